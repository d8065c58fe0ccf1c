// Stand-in for Google Mobile Ads' AdView: a View of zero size that never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Banner view that shows nothing.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
