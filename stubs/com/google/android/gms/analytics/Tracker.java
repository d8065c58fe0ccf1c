// Stand-in for Google Analytics' Tracker: hits are logged, not sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Logs each hit under the tag "Tracker" as "screen=NAME" or "category=C action=A label=L".
 */
public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        if ("event".equals(hit.get("t"))) {
            Log.i("Tracker", "category=" + hit.get("category") + " action=" + hit.get("action")
                    + " label=" + hit.get("label"));
        } else {
            Log.i("Tracker", "screen=" + screenName);
        }
    }
}
