// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (SlidingMenu library), which is
// not served; only the members this app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a "behind" frame with the menu and an "above" frame with the screen. Opening slides the
 * above frame right so that behindOffset pixels of it stay visible; no animation.
 */
public class SlidingMenu extends FrameLayout {
    private final FrameLayout behind;
    private final FrameLayout above;
    private final Paint fadePaint = new Paint();
    private Drawable shadow;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    private boolean showing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the given layout into the behind frame. */
    public void setMenu(int res) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, behind, true);
    }

    /** Puts the given layout into the above frame. */
    public void setContent(int res) {
        above.removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, above, true);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setBehindOffset(int px) {
        behindOffset = px;
        ((LayoutParams) behind.getLayoutParams()).rightMargin = px;
        behind.requestLayout();
        apply();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        invalidate();
    }

    public boolean isMenuShowing() {
        return showing;
    }

    /** Opens the menu if it is closed, closes it otherwise. */
    public void toggle() {
        showing = !showing;
        apply();
    }

    private void apply() {
        behind.setVisibility(showing ? VISIBLE : INVISIBLE);
        above.setTranslationX(showing ? getWidth() - behindOffset : 0);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        int open = getWidth() - behindOffset;
        if (child == behind && open > 0 && fadeDegree > 0) {
            float percent = Math.min(1f, above.getX() / open);
            fadePaint.setColor(Color.argb((int) (fadeDegree * 255 * (1 - percent)), 0, 0, 0));
            canvas.drawRect(behind.getLeft(), behind.getTop(), behind.getRight(), behind.getBottom(), fadePaint);
        } else if (child == above && shadow != null && behind.getVisibility() == VISIBLE) {
            int left = (int) above.getX();
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
        return more;
    }
}
