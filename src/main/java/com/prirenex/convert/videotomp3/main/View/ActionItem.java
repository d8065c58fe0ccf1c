package com.prirenex.convert.videotomp3.main.View;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: its title and an optional icon.
 */
public class ActionItem {
    private int actionId;
    private String title;
    private Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
