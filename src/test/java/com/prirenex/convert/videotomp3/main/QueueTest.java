/*
 * Checks the converter service's queue, driven through the convert screens and read back through
 * host.service. Jobs are added from the screens and an identical one is refused. The queue runs
 * one job at a time and finishes with a notification, a media store row and a success dialog. The
 * tests also check that success is still reported on home after the convert screen closes, and
 * that a job ffmpeg fails gets neither notification, row nor success dialog.
 */
package com.prirenex.convert.videotomp3.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.prirenex.convert.videotomp3.main.Activity.HomeVideo;
import com.prirenex.convert.videotomp3.main.Object.FfmegEmpty;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The converter service's queue: one job at a time, each reported and added to the media store. */
public class QueueTest extends AppTestBase {
    /**
     * Supplies the two input files these tests work from, in place of the base class's default
     * inputs.
     */
    @Override
    protected List<File> inputs() throws Exception {
        return Arrays.asList(media("long.mp4"), media("song.mp3"));
    }

    @Test
    public void queuedJobsRunOneAtATimeAndEachEndsInTheMediaStore() throws Exception {
        converter(0);
        click(view(R.id.conveter_video_audio));
        ((Spinner) view(R.id.convert_typerfile)).setSelection(2);
        host.run(100);
        ((Spinner) view(R.id.convert_quality)).setSelection(7);
        View start = view(R.id.convert_runbat);
        click(start);
        // The first start queues the job and names both the input and the output file.
        assertTrue(text(dialog().getWindow().getDecorView()).contains("long.mp4 was added to the queue and will be saved as long.mkv."));
        // A second tap with unchanged settings is refused as a duplicate.
        click(start);
        assertTrue(text(dialog().getWindow().getDecorView()).contains("This conversion is already in the queue."));
        // Closing returns to a screen whose first audio row opens the audio convert screen, where
        // start queues a second job.
        click(view(R.id.menu_close));
        ((ListView) view(R.id.audio_fragment_listview)).performItemClick(null, 0, 0);
        host.run(500);
        click(view(R.id.convert_audio_start));
        // Copied, because the service's own list shrinks as jobs end, while the indices here must
        // stay fixed.
        List<FfmegEmpty> jobs = new ArrayList<>(host.service.getFfmegEmpties());
        assertEquals(2, jobs.size());

        // The slow video job runs; the audio job waits until it is stopped.
        assertTrue(host.runUntil(() -> jobs.get(0).isRunning, 5000));
        host.run(1000);
        assertTrue(jobs.get(0).isRunning);
        assertFalse(jobs.get(1).isRunning);
        // Removing the running job lets the waiting audio job start, and the test waits for the
        // whole queue to empty.
        host.service.DeleteObjectFFmeg(jobs.get(0));
        assertTrue(host.runUntil(() -> host.service.getFfmegEmpties().isEmpty(), 300000));
        // ffmpeg's last time= line is the whole 4 s.
        assertEquals(100, jobs.get(1).ValueProgress, 5);
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The done notification reuses the "Converting: in => out" text with ": Done" appended.
        assertEquals("Converting: mp3 => mp3: Done", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // The audio output lands in Music/Convert under the input's base name and must appear once
        // in the media store as audio/mpeg.
        File out = new File(host.storage, "Music/Convert/song.mp3");
        assertEquals(1, host.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                "_data = ? AND mime_type = ?", new String[]{out.getPath(), "audio/mpeg"}, null).getCount());

        AlertDialog success = (AlertDialog) dialog();
        // The success dialog offers Close, Play now and Share.
        assertEquals("Message\nThe conversion is finished.\nClose\nPlay now\nShare\n", text(success.getWindow().getDecorView()).replace("  ", ""));
        success.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        Intent play = host.external.get(0);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(out), play.getData());
        assertEquals("audio/*", play.getType());
        assertEquals(Intent.ACTION_CHOOSER, host.external.get(1).getAction());
        assertEquals(Uri.fromFile(out), ((Intent) host.external.get(1).getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void twoJobsOfOneFileEachEndInTheMediaStore() {
        converter(0);
        // Two jobs are queued from one input, before and after the type change. Each must get its
        // own media store row under Music/Convert: long.mp3 and long.wav.
        click(view(R.id.convert_runbat));
        ((Spinner) view(R.id.convert_typerfile)).setSelection(2);
        host.run(100);
        convert(view(R.id.convert_runbat));
        for (String name : new String[]{"long.mp3", "long.wav"}) {
            assertEquals(1, host.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    "_data = ?", new String[]{new File(host.storage, "Music/Convert/" + name).getPath()}, null).getCount());
        }
    }

    @Test
    public void homeReportsTheSuccessOfAJobFromAClosedScreen() {
        converter(1);
        click(view(R.id.convert_audio_start));
        // The screen closes while its job still runs, so the finished dialog must come up on
        // HomeVideo instead.
        click(view(R.id.menu_close));
        assertTrue(host.runUntil(() -> host.service.getFfmegEmpties().isEmpty(), 300000));
        assertTrue(host.top() instanceof HomeVideo);
        assertTrue(text(dialog().getWindow().getDecorView()).contains("The conversion is finished."));
    }

    @Test
    public void aJobThatFfmpegFailsIsNotReportedAsDone() throws Exception {
        converter(1);
        // Deleting the input before converting makes ffmpeg fail. No media row, success dialog or
        // notification may follow.
        assertTrue(new File(host.storage, "Music/song.mp3").delete());
        convert(view(R.id.convert_audio_start));
        assertEquals(0, host.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                "_data = ?", new String[]{new File(host.storage, "Music/Convert/song.mp3").getPath()}, null).getCount());
        assertFalse(text(dialog().getWindow().getDecorView()).contains("The conversion is finished."));
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
