// Stand-in for com.bruce.videocontrollerview.ResizeSurfaceView (VideoControllerView library),
// which is not served; only the members this app calls.
package com.bruce.videocontrollerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The video surface; a plain SurfaceView.
 */
public class ResizeSurfaceView extends SurfaceView {
    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
