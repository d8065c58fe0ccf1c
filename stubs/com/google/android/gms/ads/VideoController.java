// Stand-in for Google Mobile Ads' VideoController: no video plays, so no callback is made.
package com.google.android.gms.ads;

/**
 * Video controller of an ad view.
 */
public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
