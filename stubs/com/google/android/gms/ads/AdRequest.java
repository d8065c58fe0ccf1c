// Stand-in for Google Mobile Ads' AdRequest: an empty request.
package com.google.android.gms.ads;

/**
 * Request passed to loadAd, which ignores it.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
