/*
 * One queued ffmpeg job: its file record, up to two command arrays, status flags and last progress
 * percent.
 */
package com.prirenex.convert.videotomp3.main.Object;

public class FfmegEmpty {
    public boolean isRunning = false;
    public boolean isVideo = false;
    public boolean isDieTemp = false;

    public String id;
    public DataEmpty empty;
    public String[] cmdStep1;
    public String[] cmdStep2;
    public int ValueProgress = 0;
}
