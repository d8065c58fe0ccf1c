/*
 * Tests the folder settings. It covers the settings dialog on home, the save-as dialog on the
 * convert screen, and the folder results that home receives. Folder paths and the notification and
 * sound switches are read back through Utils on the app context, and the chosen name through the
 * static HomeVideo._dataselect. result() calls onActivityResult by reflection, because it is
 * protected, always passing RESULT_OK.
 */
package com.prirenex.convert.videotomp3.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.prirenex.convert.videotomp3.main.Activity.ConvertVideo;
import com.prirenex.convert.videotomp3.main.Activity.HomeVideo;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The settings dialog, the save-as dialog and the folder chooser they open. */
public class SettingsTest extends AppTestBase {
    @Test
    public void settingsShowsBothFoldersAndSavesTheChosenOne() {
        home();
        click(view(R.id.menu_setting));
        // The dialog's whole text holds both default folders: storage/Music/Convert for audio and
        // storage/Movies/Convert for video.
        String shown = text(dialog().getWindow().getDecorView());
        assertTrue(shown.contains(host.storage + "/Music/Convert"));
        assertTrue(shown.contains(host.storage + "/Movies/Convert"));

        click(dialog().findViewById(R.id.folder_video));
        choose("Music");
        assertTrue(host.top() instanceof HomeVideo);
        // Choosing Music for video changes only the video path; audio stays storage/Music/Convert.
        assertEquals(host.storage + "/Music", Utils.getPathVideo(host.app));
        assertEquals(host.storage + "/Music/Convert", Utils.getPathAudio(host.app));
        assertTrue(dialog().isShowing());
        // The trailing "\n" checks that an entry reads exactly storage/Music and not merely the
        // start of storage/Music/Convert.
        assertTrue(text(dialog().getWindow().getDecorView()).contains(host.storage + "/Music\n"));

        click(dialog().findViewById(R.id.folder_checkbox_notifile));
        click(dialog().findViewById(R.id.folder_checkbox_sound));
        // One click each turns both switches off, so both start on.
        assertFalse(Utils.isOPenNotifiletion(host.app));
        assertFalse(Utils.isOPenSound(host.app));
        assertFalse(((CheckBox) dialog().findViewById(R.id.folder_checkbox_sound)).isChecked());
    }

    @Test
    public void folderResultsSaveByTyperAndNeedAPath() {
        HomeVideo home = home();
        result(home, 1000, new Intent().putExtra("path", "/a").putExtra("TYPER", 2));
        result(home, 1000, new Intent().putExtra("path", "/b"));
        // TYPER 2 stores the path as the video folder; with no TYPER it goes to the audio folder.
        assertEquals("/a", Utils.getPathVideo(home));
        assertEquals("/b", Utils.getPathAudio(home));
        Dialog before = dialog();
        result(home, 1000, new Intent().putExtra("TYPER", 2));
        assertEquals("/a", Utils.getPathVideo(home));
        // A result without a path leaves "/a" unchanged, yet a different dialog is then showing.
        assertNotSame(before, dialog());
        before = dialog();
        result(home, 1000, null);
        // A null Intent changes nothing; the same dialog stays on top.
        assertSame(before, dialog());
    }

    @Test
    public void saveAsRenamesTheOutputAndChangesItsFolder() {
        home();
        ((android.widget.GridView) view(R.id.grid_video_sdcard)).performItemClick(null, 0, 0);
        host.run(500);
        assertTrue(host.top() instanceof ConvertVideo);
        click(view(R.id.btn_saveanme_file));
        // The name field starts with the clicked item's title, "clip"; the typed " my song " is
        // saved trimmed.
        assertEquals("clip", text(dialog().findViewById(R.id.edit_filename)).trim());
        ((android.widget.EditText) dialog().findViewById(R.id.edit_filename)).setText(" my song ");
        click(dialog().findViewById(R.id.btn_saveanme));
        assertEquals("my song", HomeVideo._dataselect.namefile_save);

        click(view(R.id.btn_saveanme_file));
        click(dialog().findViewById(R.id.folder_audio));
        choose("Music");
        assertTrue(host.top() instanceof ConvertVideo);
        assertEquals(host.storage + "/Music", Utils.getPathAudio(host.app));
        assertTrue(text(dialog().getWindow().getDecorView()).contains(host.storage + "/Music\n"));
        // Choosing a folder from the save-as dialog sets the audio path, keeps the convert screen
        // on top and creates the folder on disk.
        assertTrue(new File(host.storage, "Music").isDirectory());
    }

    private void result(Activity activity, int requestCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data));
        host.run(100);
    }
}
