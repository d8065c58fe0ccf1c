/*
 * Drives the converter manager screen through the host that AppTestBase provides, and waits on the
 * host's clock between steps. The first test queues a video job, checks its queue row after a
 * recreate, opens the job and then stops it. It ends by checking that leaving the screen stops the
 * queue's polling. The second test puts one file in each output folder and checks listing,
 * opening, sharing, recreating and deleting on the manager's converted tabs. Both tests read
 * launched intents from host.external in the order they were started.
 */
package com.prirenex.convert.videotomp3.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.prirenex.convert.videotomp3.main.Activity.ConvertAudio;
import com.prirenex.convert.videotomp3.main.Activity.ConverterActivity;
import com.prirenex.convert.videotomp3.main.Activity.HomeVideo;
import com.prirenex.convert.videotomp3.main.Fragment.WaitingConvertFragment;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.Object.FfmegEmpty;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The conversion manager: the waiting queue and the converted files. */
public class ManagerTest extends AppTestBase {
    /**
     * Supplies the two input files these tests work from, in place of the base class's default
     * inputs.
     */
    @Override
    protected List<File> inputs() throws Exception {
        return Arrays.asList(media("long.mp4"), media("song.mp3"));
    }

    @Test
    public void managerShowsTheWaitingJobAndCancelsIt() {
        // Opens the first convert screen. With output type index 2 and quality index 7 chosen
        // below, the queued row later reads "mp4 => mkv".
        converter(0);
        click(view(R.id.conveter_video_audio));
        ((Spinner) view(R.id.convert_typerfile)).setSelection(2);
        // Runs the host so the type spinner's selection is handled before the quality spinner is
        // set.
        host.run(100);
        ((Spinner) view(R.id.convert_quality)).setSelection(7);
        click(view(R.id.convert_runbat));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof ConverterActivity, 1000));
        host.run(500);
        // Removing the double-space indents from text() leaves one tab title per line: Queue,
        // Video, Audio.
        assertEquals("Queue\nVideo\nAudio\n", text(view(R.id.indicator)).replace("  ", ""));
        FfmegEmpty job = host.service.getFfmegEmpties().get(0);
        // Allows up to 300000 ms of host time for the first job to report progress, so the row
        // checked after the recreate shows a nonzero count.
        assertTrue(host.runUntil(() -> job.ValueProgress > 0, 300000));
        // A rotation: the retained queue fragment fills its new list view.
        host.top().recreate();
        host.run(1500);
        ListView queue = view(R.id.fragment_listview);
        // (?s) lets the pattern run across the row's lines, and [1-9][0-9]* accepts only nonzero
        // progress, such as "37/100".
        assertTrue(text(queue.getChildAt(0)).matches("(?s)  long\n  Converting: mp4 => mkv\n  [1-9][0-9]*/100\n"));

        // Tapping the row opens ConvertAudio for that job, with the job's DataEmpty placed in
        // HomeVideo._dataselect.
        queue.performItemClick(queue.getChildAt(0), 0, 0);
        host.run(500);
        assertTrue(host.top() instanceof ConvertAudio);
        assertEquals(job.empty, HomeVideo._dataselect);
        host.top().finish();
        host.run(200);

        // The row's close icon asks for confirmation before anything is stopped, and the dialog
        // names the file's title.
        click(((ListView) view(R.id.fragment_listview)).getChildAt(0).findViewById(R.id.item_waiting_close));
        AlertDialog stop = (AlertDialog) dialog();
        assertTrue(text(stop.getWindow().getDecorView()).contains("Stop converting long?"));
        // Confirming removes the job. After 2000 ms the service list, the list view and the dialog
        // must all be empty or closed.
        stop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(2000);
        assertTrue(host.service.getFfmegEmpties().isEmpty());
        assertEquals(0, ((ListView) view(R.id.fragment_listview)).getCount());
        assertFalse(dialog().isShowing());

        // Leaving the screen stops the queue's polling.
        WaitingConvertFragment waiting = (WaitingConvertFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof WaitingConvertFragment).findFirst().get();
        host.top().finish();
        host.run(200);
        // Both the handler and its runnable are read by reflection. Once the activity finishes, no
        // updateAdapter callback may stay posted.
        assertFalse(((Handler) ReflectionHelpers.getField(waiting, "handler")).hasCallbacks(ReflectionHelpers.getField(waiting, "updateAdapter")));
    }

    @Test
    public void convertedTabsListTheOutputFolders() throws Exception {
        // Each file is copied under host.storage and then scanned, so the converted tabs find it
        // through the media scan rather than by being handed the file.
        home();
        File audio = new File(host.storage, "Music/Convert");
        File video = new File(host.storage, "Movies/Convert");
        audio.mkdirs();
        video.mkdirs();
        Files.copy(media("song.mp3").toPath(), new File(audio, "tune.mp3").toPath());
        Files.copy(media("clip.mp4").toPath(), new File(video, "film.mp4").toPath());
        host.media.scan(audio);
        host.media.scan(video);
        click(view(R.id.menu_converter_manager));
        host.run(500);
        assertTrue(host.top() instanceof ConverterActivity);
        ((ViewPager) view(R.id.pager)).setCurrentItem(2);
        host.run(200);

        ListView converted = view(R.id.audio_fragment_listview);
        // The row shows 0.0Mb while the DataEmpty keeps the exact megabytes, bytes / 1048576,
        // which the next line checks to within 0.0001.
        assertEquals("MP3\ntune\n0:04s\n0.0Mb\n", text(converted.getChildAt(0)).replace("  ", ""));
        assertEquals(new File(audio, "tune.mp3").length() / 1048576f, ((DataEmpty) converted.getItemAtPosition(0)).SizeFile, 0.0001);
        GridView videos = view(R.id.grid_video_sdcard);
        assertEquals("film", ((DataEmpty) videos.getItemAtPosition(0)).titleFile);
        converted.performItemClick(converted.getChildAt(0), 0, 0);
        // The grid is clicked with a null view. Each open adds one intent, so entries 0 and 1 of
        // host.external are the two opens.
        videos.performItemClick(null, 0, 0);
        host.run(100);
        assertEquals(Uri.fromFile(new File(audio, "tune.mp3")), host.external.get(0).getData());
        assertEquals("audio/*", host.external.get(0).getType());
        assertEquals(Uri.fromFile(new File(video, "film.mp4")), host.external.get(1).getData());
        assertEquals("video/*", host.external.get(1).getType());
        click(converted.getChildAt(0).findViewById(R.id.item_audio_share));
        click(videos.getChildAt(0).findViewById(R.id.item_video_share));
        // The share buttons add entries 2 and 3, chooser intents whose inner intent carries the
        // file.
        assertEquals(Uri.fromFile(new File(audio, "tune.mp3")), stream(host.external.get(2)));
        assertEquals(Uri.fromFile(new File(video, "film.mp4")), stream(host.external.get(3)));

        // A rotation: the retained video tab fills its new grid.
        host.top().recreate();
        host.run(500);
        converted = view(R.id.audio_fragment_listview);
        videos = view(R.id.grid_video_sdcard);
        assertEquals("film", ((DataEmpty) videos.getItemAtPosition(0)).titleFile);

        // Deleting the last file of each tab leaves both empty, without the spinner.
        click(converted.getChildAt(0).findViewById(R.id.item_audio_delete));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(videos.getChildAt(0).findViewById(R.id.item_video_delete));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 2500 ms covers both delete confirmations before the counts are read.
        host.run(2500);
        assertEquals(0, converted.getCount());
        assertEquals(0, videos.getCount());
        // The loading spinner sits two parents above each list and must be GONE once the list is
        // empty.
        assertEquals(View.GONE, ((View) converted.getParent().getParent()).findViewById(R.id.progress_center).getVisibility());
        assertEquals(View.GONE, ((View) videos.getParent().getParent()).findViewById(R.id.progress_center).getVisibility());
    }

    /**
     * A chooser wraps the share intent in EXTRA_INTENT, and the shared file's Uri is that inner
     * intent's EXTRA_STREAM.
     */
    private static Uri stream(Intent chooser) {
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }
}
