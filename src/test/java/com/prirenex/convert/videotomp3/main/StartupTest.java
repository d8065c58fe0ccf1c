/*
 * Tests the Splash screen. It covers the reply that fills Utils.menuEmpties, the delay before
 * HomeVideo replaces it when the server replies, is unreachable or is skipped while offline, and
 * which replies onResultData accepts. reply() builds a ConvertEmpty of type CPI_PUT around given
 * JSON, so onResultData can be fed directly without a server.
 */
package com.prirenex.convert.videotomp3.main;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.prirenex.convert.videotomp3.main.Activity.HomeVideo;
import com.prirenex.convert.videotomp3.main.Activity.Splash;
import com.prirenex.convert.videotomp3.main.Object.ConvertEmpty;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestBase {
    @Test
    public void replyFillsTheMenuAndHomeOpensOneSecondLater() {
        host.launch();
        // runUntil is true once the condition holds within 30000.
        assertTrue(host.runUntil(() -> !Utils.menuEmpties.isEmpty(), 30000));
        // The three android apps of type "new" in the server's data, in its order.
        assertEquals(3, Utils.menuEmpties.size());
        assertEquals("Photo Collage Maker", Utils.menuEmpties.get(0).name);
        assertEquals("market://details?id=example.photo.collage", Utils.menuEmpties.get(0).market);
        assertTrue(host.top() instanceof Splash);
        // Splash is still on top when the menu fills; 1000 more brings HomeVideo.
        host.run(1000);
        assertTrue(host.top() instanceof HomeVideo);
    }

    @Test
    public void noServerOpensHomeAfterThreeSeconds() throws Exception {
        // Port 0 gives a free port, whose socket is closed when the try ends, so nothing listens
        // on the proxy port.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        host.launch();
        host.run(2500);
        assertTrue(host.top() instanceof Splash);
        // HomeVideo follows between 2500 and 5500 even with no reply, and the menu stays empty.
        assertTrue(host.runUntil(() -> host.top() instanceof HomeVideo, 3000));
        assertTrue(Utils.menuEmpties.isEmpty());
    }

    @Test
    public void onlyStatus200WithDataReplacesTheMenu() throws Exception {
        Splash splash = (Splash) host.launch();
        host.run(500);
        int apps = Utils.menuEmpties.size();
        splash.onResultData(reply("{\"status\":404,\"data\":[{\"name\":\"x\"}]}"));
        splash.onResultData(reply("{\"status\":200}"));
        // Neither a non-200 status nor a 200 without data changes the menu.
        assertEquals(apps, Utils.menuEmpties.size());
        splash.onResultData(reply("{\"status\":200,\"data\":[{\"name\":\"Only\"},\"not an object\"]}"));
        // A 200 with data replaces the whole menu: the string entry is skipped and the missing
        // market becomes "", so one entry remains.
        assertEquals(1, Utils.menuEmpties.size());
        assertEquals("Only", Utils.menuEmpties.get(0).name);
        assertEquals("", Utils.menuEmpties.get(0).market);
    }

    @Test
    public void offlineOffersSettingsOrSkip() {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        host.launch();
        host.run(100);
        AlertDialog dialog = (AlertDialog) dialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("No internet connection."));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        // The positive button starts the settings screen, recorded as the first external Intent; a
        // dialog is still showing afterwards.
        assertEquals(Settings.ACTION_SETTINGS, host.external.get(0).getAction());

        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(2900);
        assertTrue(host.top() instanceof Splash);
        // After the negative button, home comes between 2900 and 3100.
        assertTrue(host.runUntil(() -> host.top() instanceof HomeVideo, 200));
    }

    private static ConvertEmpty reply(String json) throws Exception {
        ConvertEmpty result = new ConvertEmpty();
        result.mTyper = ConvertEmpty.TYPER_NETWORK.CPI_PUT;
        result.mJson = new JSONObject(json);
        return result;
    }
}
