/*
 * Checks the home screen's sliding menu and its list of promoted apps, and the back-key dialog
 * that offers rating or closing. It also checks the help popup on a convert screen and the
 * first-run help pages on home. Each test starts from home() or converter(0), and the links that
 * taps open are read from host.external in order. The help test ends by reopening home to show
 * that closing the pages once keeps them hidden on later launches.
 */
package com.prirenex.convert.videotomp3.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prirenex.convert.videotomp3.main.Activity.HomeVideo;
import com.prirenex.convert.videotomp3.main.Fragment.HelpAdapterFragment;
import com.prirenex.convert.videotomp3.main.Fragment.HelpFragment;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's sliding menu, the exit dialog and the help. */
public class MenuTest extends AppTestBase {
    @Test
    public void menuOpensClosesAndOpensThePromotedApps() {
        HomeVideo home = home();
        // The same menu button both opens and closes the sliding menu.
        click(view(R.id.menu_menu));
        assertTrue(home.getSlidingMenu().isMenuShowing());
        click(view(R.id.menu_menu));
        assertFalse(home.getSlidingMenu().isMenuShowing());

        // About shows a dialog with the about text, and the promoted-app list lvMenu is read after
        // it.
        click(view(R.id.menu_about));
        assertTrue(text(dialog().getWindow().getDecorView()).contains(home.getString(R.string.about_game)));
        ListView apps = view(R.id.lvMenu);
        // The header, then the three apps of the server's reply.
        assertEquals(4, apps.getCount());
        // Positions 1 to 3 skip the header at 0. Each tap records one intent, so three are
        // recorded, and the third is the third app's market link.
        for (int i = 1; i < 4; i++) {
            apps.performItemClick(null, i, i);
        }
        host.run(100);
        assertEquals(3, host.external.size());
        assertEquals(Uri.parse("market://details?id=example.voice.recorder"), host.external.get(2).getData());
    }

    @Test
    public void withoutAStoreAppAPromotedAppOpensTheStorePage() {
        home();
        // With checkActivities(true), starting an intent that no activity resolves fails. The
        // market link can't open, and only the https page that the fake browser resolves gets
        // recorded, as entry 0.
        shadowOf(host.app).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=example.photo.collage"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "example.browser";
        browser.activityInfo.name = "example.browser.Browser";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(page, browser);
        ((ListView) view(R.id.lvMenu)).performItemClick(null, 1, 1);
        host.run(100);
        assertEquals(page.getData(), host.external.get(0).getData());
    }

    @Test
    public void backAsksToRateOrClose() {
        HomeVideo home = home();
        // The first back press shows the rate dialog. Its positive button opens the app's own
        // market page and leaves home running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) dialog();
        assertTrue(text(exit.getWindow().getDecorView()).contains(home.getString(R.string.mess_rateapp)));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertEquals(Uri.parse("market://details?id=com.prirenex.convert.videotomp3.main"), host.external.get(0).getData());
        assertFalse(home.isFinishing());
        // A second back press followed by the negative button finishes home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(100);
        assertTrue(home.isFinishing());
    }

    @Test
    public void convertScreensShowTheThreeStepsInAPopup() {
        converter(0);
        // On a convert screen, help opens a popup window rather than the home help pages, listing
        // the three steps checked below.
        click(view(R.id.menu_help));
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("1. Choose a video or audio file.\n2. Choose the output format and quality.\n"
                + "3. Tap Convert to start the conversion.\n", text(popup.getContentView()).replace("  ", ""));
    }

    @Test
    public void homeHelpPagesShowUntilClosedOnce() {
        HomeVideo home = home();
        // On a first launch the help frame shows over home, backed by a three-page adapter.
        assertTrue(view(R.id.frame_help).isShown());
        HelpAdapterFragment pages = (HelpAdapterFragment) ((android.support.v4.view.ViewPager) view(R.id.help_pager)).getAdapter();
        assertEquals(3, pages.getCount());
        // A page rebuilt as after a rotation, from its class and arguments, still shows its picture.
        Fragment page = Fragment.instantiate(home, HelpFragment.class.getName(), pages.getItem(1).getArguments());
        home.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
        assertNotNull(page.getView().getBackground());
        // Closing the help sets the flag that Utils.isOPenApp reads as true. A home opened after
        // finishing this one keeps the frame hidden.
        click(view(R.id.txt_help_btnclose));
        assertFalse(view(R.id.frame_help).isShown());
        assertTrue(Utils.isOPenApp(host.app));
        host.top().finish();
        home();
        assertFalse(view(R.id.frame_help).isShown());
    }
}
