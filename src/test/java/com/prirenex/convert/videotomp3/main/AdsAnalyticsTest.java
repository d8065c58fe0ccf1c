/*
 * Checks what Home adds for ads and what the screens log as analytics. The first test counts
 * conversion successes and watches when the interstitial field gets filled. The second test walks
 * from Home into the video converter, renames the file and starts a conversion, then reads back
 * the log lines tagged "Tracker".
 */
package com.prirenex.convert.videotomp3.main;

import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.prirenex.convert.videotomp3.main.Activity.HomeVideo;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ads and analytics stand-ins, reached from the screens. */
public class AdsAnalyticsTest extends AppTestBase {
    @Test
    public void bannerIsAddedAndEveryOtherSuccessAsksForAnInterstitial() {
        HomeVideo home = home();
        assertTrue(((RelativeLayout) view(R.id.admod_manager_layout)).getChildAt(0) instanceof AdView);
        // No interstitial exists before any success has been reported.
        assertNull(ReflectionHelpers.getField(home, "interstitialAd"));
        // The first success, an audio one, brings the count from 0 to 1 and fills the interstitial
        // field.
        home.OnConvertSuccess(false, "/a.mp3");
        assertEquals(1, Utils.countInterstitalCout(home));
        assertNotNull(ReflectionHelpers.getField(home, "interstitialAd"));
        home.OnConvertSuccess(false, "/a.mp3");
        // Two audio successes and one video success give a count of 3, so the boolean does not
        // stop the counting.
        home.OnConvertSuccess(true, "/a.mp4");
        assertEquals(3, Utils.countInterstitalCout(home));
    }

    @Test
    public void screensAndEventsReachTheTracker() {
        converter(0);
        click(view(R.id.btn_saveanme_file));
        ((EditText) dialog().findViewById(R.id.edit_filename)).setText("x");
        click(dialog().findViewById(R.id.btn_saveanme));
        click(view(R.id.convert_runbat));
        List<String> hits = new ArrayList<>();
        // ShadowLog keeps the log lines in the order they were written, so the joined list also
        // checks the order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.add(item.msg);
        }
        // There are two screen hits, Home and then the converter opened by converter(0), followed
        // by the save-as event and the start event.
        assertEquals("[screen=HOME, screen=CONVERT VIDEO, category=CHANGED_NAME_FILE action=CHANGED_FILE label=SAVE AS,"
                + " category=Video TO AUDIO action=MP3 label=START CONVERTER]", hits.toString());
    }
}
