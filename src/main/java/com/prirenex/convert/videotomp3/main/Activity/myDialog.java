/*
 * Base dialog for the app: it applies the DialogSlideAnim style, defines the AUDIO (1) and VIDEO
 * (2) folder types, and gives subclasses an empty click handler to call through super plus an
 * analytics event sender.
 */
package com.prirenex.convert.videotomp3.main.Activity;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.prirenex.convert.videotomp3.main.R;

public class myDialog extends Dialog implements
        View.OnClickListener {
    public static final int AUDIO = 1;
    public static final int VIDEO = 2;

    public myDialog(@NonNull Context context) {
        super(context, R.style.DialogSlideAnim);
    }

    @Override
    public void onClick(View view) {

    }

    public void sendActionGoogleAnalytics(String category, String action, String label) {
        // Casts the application context to myApplication, so the app must run with that class as
        // its Application or this line throws ClassCastException.
        Tracker t = ((myApplication) getContext().getApplicationContext()).getTracker(
                myApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
