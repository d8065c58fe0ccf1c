/*
 * Mutable record for one media file: source and output paths, names, size, thumbnail and duration
 * (milliseconds when the service's probe fills it).
 */
package com.prirenex.convert.videotomp3.main.Object;

public class DataEmpty {
    public int id;
    public String pathFile;
    public String nameFile;
    public String path_out;
    public String titleFile;
    public String namefile_save;
    public float SizeFile;
    public float Duration;
    public String thumnailFile;

}
