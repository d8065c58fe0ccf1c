// Stand-in for Google Mobile Ads' AdSize: the size is ignored, as no ad is shown.
package com.google.android.gms.ads;

/**
 * Ad size in dp.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
