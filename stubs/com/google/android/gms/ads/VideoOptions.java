// Stand-in for Google Mobile Ads' VideoOptions: the options are ignored.
package com.google.android.gms.ads;

/**
 * Video options of an ad view.
 */
public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
