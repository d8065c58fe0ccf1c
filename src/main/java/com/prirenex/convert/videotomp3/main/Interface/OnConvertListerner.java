/*
 * Listener for a conversion's start, integer percent progress and failure, and for its success
 * with a video flag and the output path.
 */
package com.prirenex.convert.videotomp3.main.Interface;

public interface OnConvertListerner {
    public void OnConvertStart();

    public void OnConvertSuccess(final boolean isVideo, String Path);

    public void OnConvertProgress(int progress);

    public void OnConvertFailure();
}
