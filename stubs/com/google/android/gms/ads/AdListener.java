// Stand-in for Google Mobile Ads' AdListener: no ad ever loads, so onAdLoaded is never called.
package com.google.android.gms.ads;

/**
 * Ad events; the app overrides onAdLoaded.
 */
public class AdListener {
    public void onAdLoaded() {
    }
}
