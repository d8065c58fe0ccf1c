package com.prirenex.convert.videotomp3.main.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear control at its end. A touch on the control calls the OnClearListener;
 * what clearing means is left to the listener.
 */
public class ClearableTextView extends EditText {
    public interface OnClearListener {
        void onClear();
    }

    private OnClearListener mOnClearListener;
    private Drawable mClear;

    public ClearableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
        setCompoundDrawables(null, null, mClear, null);
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        mOnClearListener = onClearListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The control takes the right end, from the padding inwards by the icon's width.
        if (event.getX() > getWidth() - getPaddingRight() - mClear.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP && mOnClearListener != null) {
                mOnClearListener.onClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
