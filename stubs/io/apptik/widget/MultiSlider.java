// Stand-in for io.apptik.widget.MultiSlider (MultiSlider library), which is not served; only the
// members this app calls.
package io.apptik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal slider with several thumbs valued 0 to 100. The thumb count comes from the layout
 * attribute thumbNumber (default 2); the first thumb starts at 0, the others at 100.
 */
public class MultiSlider extends View {
    /**
     * The scale is fixed at 0 to 100 in this stub, unlike the library's MultiSlider, which lets
     * its min and max be changed through setMin and setMax.
     */
    private static final int MAX = 100;
    private final List<Thumb> thumbs = new ArrayList<Thumb>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private OnThumbValueChangeListener valueListener;
    private OnTrackingChangeListener trackingListener;
    private Thumb dragged;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        int id = context.getResources().getIdentifier("thumbNumber", "attr", context.getPackageName());
        int count = 2;
        if (attrs != null && id != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
            count = a.getInt(0, 2);
            a.recycle();
        }
        for (int i = 0; i < count; i++) {
            thumbs.add(new Thumb(i == 0 ? 0 : MAX));
        }
    }

    public Thumb getThumb(int index) {
        return thumbs.get(index);
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        valueListener = listener;
    }

    public void setOnTrackingChangeListener(OnTrackingChangeListener listener) {
        trackingListener = listener;
    }

    /** Half the widest thumb, so thumbs at 0 and 100 stay inside the view. */
    private int inset() {
        int w = (int) (20 * density);
        for (Thumb t : thumbs) {
            if (t.thumb != null) {
                w = Math.max(w, t.thumb.getIntrinsicWidth());
            }
        }
        return w / 2;
    }

    private float xOf(int value) {
        int left = getPaddingLeft() + inset();
        int width = getWidth() - getPaddingRight() - inset() - left;
        return left + width * value / (float) MAX;
    }

    private int valueOf(float x) {
        int left = getPaddingLeft() + inset();
        int width = Math.max(1, getWidth() - getPaddingRight() - inset() - left);
        return Math.round((x - left) * MAX / width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (20 * density);
        for (Thumb t : thumbs) {
            if (t.thumb != null) {
                h = Math.max(h, t.thumb.getIntrinsicHeight());
            }
        }
        h += getPaddingTop() + getPaddingBottom();
        int w = (int) (200 * density) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int line = Math.max(1, (int) (2 * density));
        paint.setColor(0xFFBDBDBD);
        canvas.drawRect(xOf(0), cy - line / 2, xOf(MAX), cy - line / 2 + line, paint);
        float prev = xOf(0);
        for (Thumb t : thumbs) {
            float x = xOf(t.value);
            if (t.range != null) {
                int rh = t.range.getIntrinsicHeight() > 0 ? t.range.getIntrinsicHeight() : 2 * line;
                t.range.setBounds((int) Math.min(prev, x), cy - rh / 2, (int) Math.max(prev, x), cy - rh / 2 + rh);
                t.range.draw(canvas);
            }
            prev = x;
        }
        for (Thumb t : thumbs) {
            float x = xOf(t.value);
            if (t.thumb != null) {
                int w = t.thumb.getIntrinsicWidth() > 0 ? t.thumb.getIntrinsicWidth() : (int) (20 * density);
                int h = t.thumb.getIntrinsicHeight() > 0 ? t.thumb.getIntrinsicHeight() : (int) (20 * density);
                t.thumb.setBounds((int) x - w / 2, cy - h / 2, (int) x - w / 2 + w, cy - h / 2 + h);
                t.thumb.draw(canvas);
            } else {
                paint.setColor(0xFF3F51B5);
                canvas.drawCircle(x, cy, 10 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float best = Float.MAX_VALUE;
                for (Thumb t : thumbs) {
                    float d = Math.abs(xOf(t.value) - event.getX());
                    if (d < best) {
                        best = d;
                        dragged = t;
                    }
                }
                if (dragged == null) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (trackingListener != null) {
                    trackingListener.onStartTrackingTouch(this, dragged, dragged.value);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.setValue(valueOf(event.getX()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged != null && trackingListener != null) {
                    trackingListener.onStopTrackingTouch(this, dragged, dragged.value);
                }
                dragged = null;
                return true;
            default:
                return true;
        }
    }

    /** One thumb: its value, its drawable and the drawable of the range before it. */
    public class Thumb {
        private int value;
        private Drawable thumb;
        private Drawable range;

        Thumb(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            // In this stub the value is clamped only to 0..100, so a thumb can be set or dragged
            // past its neighbours. The library's MultiSlider also keeps each thumb within the
            // values of the thumbs beside it.
            value = Math.max(0, Math.min(MAX, value));
            if (value == this.value) {
                return;
            }
            this.value = value;
            invalidate();
            if (valueListener != null) {
                valueListener.onValueChanged(MultiSlider.this, this, thumbs.indexOf(this), value);
            }
        }

        public void setThumb(Drawable drawable) {
            thumb = drawable;
            requestLayout();
            invalidate();
        }

        public void setRange(Drawable drawable) {
            range = drawable;
            invalidate();
        }
    }

    /** Told when a thumb's value changes. */
    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    /** Told when the user starts and stops dragging a thumb. */
    public interface OnTrackingChangeListener {
        void onStartTrackingTouch(MultiSlider multiSlider, Thumb thumb, int value);

        void onStopTrackingTouch(MultiSlider multiSlider, Thumb thumb, int value);
    }
}
