/*
 * Builds a popup menu that drops below its anchor and lists entries as text rows in one padded
 * LinearLayout. Each addActionItem call appends one more TextView to that layout, so entries
 * appear in the order they were added. show() only places the popup; the entries must already have
 * been added.
 */
package com.prirenex.convert.videotomp3.main.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup under its anchor that lists the titles of its items. The orientation takes
 * LinearLayout's values: 0 horizontal, 1 vertical.
 */
public class QuickAction extends PopupWindow {
    private LinearLayout mTrack;

    public QuickAction(Context context, int orientation) {
        super(context);
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation);
        mTrack.setPadding(16, 16, 16, 16);
        setContentView(mTrack);
        // Wrap content on both sides lets the popup grow with each added row instead of taking a
        // fixed size.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // A touch outside closes the popup.
        setOutsideTouchable(true);
        // Being focusable lets the popup take focus away from the screen under it.
        setFocusable(true);
    }

    public void addActionItem(ActionItem action) {
        TextView item = new TextView(mTrack.getContext());
        item.setText(action.getTitle());
        item.setTextColor(Color.DKGRAY);
        item.setPadding(8, 8, 8, 8);
        // Any icon goes to the left of the title at its own size; a null icon leaves the row as
        // text only.
        item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
        mTrack.addView(item);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
