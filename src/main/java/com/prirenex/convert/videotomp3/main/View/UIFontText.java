/*
 * A TextView that loads its typeface from an asset path given in layout XML, together with a style
 * code. Both XML constructors read the same two attributes and map the style code to a Typeface
 * style. They then recycle the attribute array and pass both values to setAssetFont, which caches
 * the loaded font. setTypefaceFont later reapplies that cached font with another style, and does
 * nothing until a font has been loaded.
 */
package com.prirenex.convert.videotomp3.main.View;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.prirenex.convert.videotomp3.main.R;

public class UIFontText extends TextView {

    /**
     * Set only by setAssetFont, so it stays null when no font attribute was given or the
     * one-argument constructor was used.
     */
    private Typeface font = null;
    /**
     * Style codes compared with the second attribute and with setTypefaceFont's argument; any
     * other value, NORMAL included, yields Typeface.NORMAL.
     */
    public static final int NORMAL = 1;
    public static final int BOLD = 2;
    public static final int ITALIC = 3;

    public UIFontText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources resources = getResources();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIFontText, defStyle, 0);

        String assetFont = null;
        int style = Typeface.NORMAL;

        TypedValue typedValue = new TypedValue();
        // Index 0 holds the font path: a resource reference is resolved to its string, a literal
        // string is used directly, and any other type leaves the path null.
        if (a.getValue(0, typedValue)) {
            if (typedValue.type == TypedValue.TYPE_REFERENCE)
                assetFont = resources.getString(typedValue.resourceId);
            else if (typedValue.type == TypedValue.TYPE_STRING)
                assetFont = typedValue.string.toString();
        }

        if (a.getValue(1, typedValue)) {
            // For example, a data value of 2 selects Typeface.BOLD and 3 selects Typeface.ITALIC.
            if (typedValue.data == BOLD)
                style = Typeface.BOLD;
            else if (typedValue.data == ITALIC)
                style = Typeface.ITALIC;
        }
        a.recycle();

        setAssetFont(assetFont, style);
    }

    public UIFontText(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIFontText);

        String assetFont = null;
        int style = Typeface.NORMAL;

        TypedValue typedValue = new TypedValue();
        if (a.getValue(0, typedValue)) {
            if (typedValue.type == TypedValue.TYPE_REFERENCE)
                assetFont = resources.getString(typedValue.resourceId);
            else if (typedValue.type == TypedValue.TYPE_STRING)
                assetFont = typedValue.string.toString();
        }

        if (a.getValue(1, typedValue)) {
            if (typedValue.data == BOLD)
                style = Typeface.BOLD;
            else if (typedValue.data == ITALIC)
                style = Typeface.ITALIC;
        }
        a.recycle();

        setAssetFont(assetFont, style);
    }

    public UIFontText(Context context) {
        super(context);
    }

    /**
     * A null path leaves both the current typeface and the cached font unchanged.
     */
    public void setAssetFont(String assetFont, int style) {
        if (assetFont != null) {
            font = Typeface.createFromAsset(getContext().getAssets(), assetFont);
            setTypeface(font, style);
        }
    }

    public void setTypefaceFont(int style) {
        if(font != null) {
            int typefaceStyle = Typeface.NORMAL;
            if(style == BOLD) typefaceStyle = Typeface.BOLD;
            else if(style == ITALIC) typefaceStyle = Typeface.ITALIC;
            setTypeface(font, typefaceStyle);
        }
    }
}
