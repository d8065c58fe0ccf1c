/*
 * Checks the delete and share buttons of Home's rows. Delete opens an AlertDialog, and its
 * positive button removes the file from storage and its row from the media store, then reloads the
 * list. A file that is already gone from disk ends in an error toast instead. Home can be finished
 * right after confirming and the delete still happens. Share sends a chooser that wraps an
 * ACTION_SEND intent, and the host collects it in external.
 */
package com.prirenex.convert.videotomp3.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The delete and share buttons of Home's rows. */
public class DeleteShareTest extends AppTestBase {
    @Test
    public void deleteAsksThenRemovesTheFileAndItsRowAndReloads() {
        home();
        // AppHost copied the clip into Movies because its mime type is video.
        File clip = new File(host.storage, "Movies/clip.mp4");
        GridView grid = view(R.id.grid_video_sdcard);
        // Row 0 is the only video, so this is the clip's delete button.
        click(grid.getChildAt(0).findViewById(R.id.item_video_delete));
        AlertDialog dialog = (AlertDialog) dialog();
        // The dialog names the file without its extension.
        assertTrue(text(dialog.getWindow().getDecorView()).contains("Do you want to delete [clip] ?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 2500 ms of looper time covers the delete, its toast and the reload of the list.
        host.run(2500);
        assertFalse(clip.exists());
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        // After the delete, the media store's video table has no rows left.
        assertEquals(0, host.app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        assertEquals(0, grid.getCount());
    }

    @Test
    public void aFileThatCannotBeDeletedShowsTheError() {
        home();
        // The file is removed behind the app's back while its media store row stays, so the app's
        // delete fails.
        assertTrue(new File(host.storage, "Music/song.mp3").delete());
        ListView list = view(R.id.audio_fragment_listview);
        click(list.getChildAt(0).findViewById(R.id.item_audio_delete));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertEquals("Could not delete the file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingHomeRightAfterADeleteDropsItsReload() {
        home();
        click(((GridView) view(R.id.grid_video_sdcard)).getChildAt(0).findViewById(R.id.item_video_delete));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(((ListView) view(R.id.audio_fragment_listview)).getChildAt(0).findViewById(R.id.item_audio_delete));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing Home makes the host destroy it on its next step, while both deletes are still
        // pending.
        host.top().finish();
        host.run(2500);
        // The file is deleted anyway, even though Home was gone before its reload.
        assertFalse(new File(host.storage, "Music/song.mp3").exists());
    }

    @Test
    public void shareSendsTheFileWithTheShareText() {
        home();
        click(((GridView) view(R.id.grid_video_sdcard)).getChildAt(0).findViewById(R.id.item_video_share));
        click(((ListView) view(R.id.audio_fragment_listview)).getChildAt(0).findViewById(R.id.item_audio_share));
        // external keeps intents in the order they were sent, so index 0 is the video share and
        // index 1 is the audio share.
        assertShared(host.external.get(0), "video/*", "Movies/clip.mp4");
        assertShared(host.external.get(1), "audio/*", "Music/song.mp3");
    }

    private void assertShared(Intent chooser, String type, String file) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // The stream is a file Uri to the copy under the host's storage, not to the original
        // input.
        assertEquals(Uri.fromFile(new File(host.storage, file)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Converted with Video to MP3 Converter", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
