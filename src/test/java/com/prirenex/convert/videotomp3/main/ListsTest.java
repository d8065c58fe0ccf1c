/*
 * Checks Home's two tabs, which show the media store's rows. The video grid and the audio list
 * each show the one file that AppHost scanned in. A click opens the matching converter and fills
 * HomeVideo._dataselect with that file's path, title and duration. A swipe refresh makes the grid
 * query the store again, picking up newly scanned videos and any thumbnail rows. Each refresh must
 * also close the thumbnail cursors.
 */
package com.prirenex.convert.videotomp3.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenex.convert.videotomp3.main.Activity.ConvertAudio;
import com.prirenex.convert.videotomp3.main.Activity.ConvertVideo;
import com.prirenex.convert.videotomp3.main.Activity.HomeVideo;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's two tabs: the media store's videos and audio. */
public class ListsTest extends AppTestBase {
    @Test
    public void videoTabListsEachVideoAndOpensTheConverter() throws Exception {
        home();
        GridView grid = view(R.id.grid_video_sdcard);
        // Only clip.mp4 was copied into Movies, so the grid has one row.
        assertEquals(1, grid.getCount());
        View row = grid.getChildAt(0);
        assertEquals("clip", text(row.findViewById(R.id.item_video_name)).trim());
        // The size is the byte count divided by 1048576, shown with one decimal; for example,
        // 2097152 bytes shows as "2.0Mb".
        assertEquals(String.format("%.1f", media("clip.mp4").length() / 1048576f) + "Mb",
                ((TextView) row.findViewById(R.id.item_video_size)).getText().toString());
        // With no thumbnail row yet, the row shows the placeholder.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_video_ava_defualt).getVisibility());

        grid.performItemClick(row, 0, 0);
        host.run(500);
        assertTrue(host.top() instanceof ConvertVideo);
        // The click stores the selected file in the static _dataselect, which the converter then
        // reads.
        assertEquals(new File(host.storage, "Movies/clip.mp4").getPath(), HomeVideo._dataselect.pathFile);
    }

    @Test
    public void swipeReloadsWithANewVideoAndItsThumbnail() throws Exception {
        home();
        File movies = new File(host.storage, "Movies/more");
        movies.mkdirs();
        // A second video in a subfolder of Movies is scanned in, so the next refresh should list
        // two rows.
        Files.copy(media("clip.mp4").toPath(), new File(movies, "second.mp4").toPath());
        host.media.scan(movies);
        File thumb = new File(movies, "thumb.png");
        Files.copy(new File("src/main/res/drawable/help_1.png").toPath(), thumb.toPath());
        // This adds a thumbnail row that links the PNG to the clip's _id, looked up from its _data
        // path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Thumbnails.DATA, thumb.getPath());
        Cursor clip = host.app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "_data = ?", new String[]{new File(host.storage, "Movies/clip.mp4").getPath()}, null);
        clip.moveToFirst();
        values.put(MediaStore.Video.Thumbnails.VIDEO_ID, clip.getInt(0));
        host.app.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);

        // The grid's parent is the SwipeRefreshLayout, and its listener is read from mListener and
        // called directly, as a swipe would.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.grid_video_sdcard).getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        host.run(200);
        GridView grid = view(R.id.grid_video_sdcard);
        // Both videos are listed now.
        assertEquals(2, grid.getCount());
        View first = grid.getChildAt(0);
        // The clip's row shows the linked thumbnail and hides the placeholder.
        assertNotNull(((ImageView) first.findViewById(R.id.item_video_avatar)).getDrawable());
        assertEquals(View.GONE, first.findViewById(R.id.item_video_ava_defualt).getVisibility());
        // The second video has no thumbnail row, so it keeps the placeholder.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.item_video_ava_defualt).getVisibility());

        // Without its thumbnail file, the recycled first row shows the placeholder, not the old bitmap.
        assertTrue(thumb.delete());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        host.run(200);
        assertNull(((ImageView) grid.getChildAt(0).findViewById(R.id.item_video_avatar)).getDrawable());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.item_video_ava_defualt).getVisibility());
        // The thumbnail cursors of the reloads are closed, not left to the activity.
        assertTrue(shadowOf(host.top()).getManagedCursors().isEmpty());
    }

    @Test
    public void audioTabListsEachAudioRowAndOpensTheConverter() {
        home();
        ListView list = view(R.id.audio_fragment_listview);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        // The row reads type, title, duration and size, with the two-space indent of AppHost.text
        // removed. A 4 s MP3 at 64 kb/s is about 32000 bytes, roughly 0.03 MB, which rounds to
        // "0.0Mb".
        assertEquals("MP3\nsong\n0:04s\n0.0Mb\n", text(row).replace("  ", ""));

        list.performItemClick(row, 0, 0);
        host.run(500);
        assertTrue(host.top() instanceof ConvertAudio);
        assertEquals("song", HomeVideo._dataselect.titleFile);
        // The duration is in milliseconds: 4000 for the 4 s song, allowing 100 ms either way.
        assertEquals(4000, HomeVideo._dataselect.Duration, 100);
    }
}
