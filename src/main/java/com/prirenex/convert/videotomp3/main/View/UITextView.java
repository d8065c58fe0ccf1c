/*
 * A TextView whose three constructors each apply the shared bold typeface from Utils.fontBold, so
 * every instance, whether created in code or inflated from XML, gets that font right after
 * construction.
 */
package com.prirenex.convert.videotomp3.main.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prirenex.convert.videotomp3.main.Utils.Utils;

public class UITextView extends TextView {
    public UITextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Utils.fontBold);
    }

    public UITextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Utils.fontBold);
    }

    public UITextView(Context context) {
        super(context);
        setTypeface(Utils.fontBold);
    }
}
