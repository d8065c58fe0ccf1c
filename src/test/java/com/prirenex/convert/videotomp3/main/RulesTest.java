/*
 * Exercises, under the Robolectric runner, helpers that the screens rely on and parts without a
 * screen of their own. These are the ffmpeg argument builders, the quality tables, time formatting
 * and title search. They also cover the service's duplicate check, the text of waiting rows and
 * notifications, the reminder date logic, MimeTypes lookups and the application's setup. The tests
 * share only app, the Robolectric application cast to myApplication, and the job helper that
 * builds an FfmegEmpty for /in/clip.mp4.
 */
package com.prirenex.convert.videotomp3.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.com.ipaulpro.afilechooser.utils.MimeTypes;
import com.google.android.gms.analytics.Tracker;
import com.prirenex.convert.videotomp3.main.Activity.ConvertVideo.TYPE_CONVERTER_AUDIO;
import com.prirenex.convert.videotomp3.main.Activity.ConvertVideo.TYPE_CONVERTER_VIDEO;
import com.prirenex.convert.videotomp3.main.Activity.myApplication;
import com.prirenex.convert.videotomp3.main.Adapter.WaitingAdapter;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.Object.FfmegEmpty;
import com.prirenex.convert.videotomp3.main.Servies.ServiesConverter;
import com.prirenex.convert.videotomp3.main.Utils.NotificationHelpers;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import host.AppHost;

import net.tallavel.common.BkApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the screens rest on, and the parts of the app that have no screen of their own. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Robolectric builds this application from the manifest, so its setup has already run when
     * each test starts.
     */
    private final myApplication app = (myApplication) RuntimeEnvironment.getApplication();

    @Test
    public void commandBuildersMatchEachFormat() {
        // MP3 and M4A pass the quality as -b:a with "k" appended, so "192" becomes 192k and "8000"
        // becomes 8000k.
        assertArrayEquals(new String[]{"-y", "-i", "in", "-ac", "2", "-b:a", "192k", "out"},
                Utils.cmdConveter("in", "out", "192", TYPE_CONVERTER_AUDIO.MP3));
        assertArrayEquals(new String[]{"-y", "-i", "in", "-ac", "2", "-b:a", "8000k", "out"},
                Utils.cmdConveter("in", "out", "8000", TYPE_CONVERTER_AUDIO.M4A));
        // WAV drops the bitrate argument entirely, whatever quality string is passed.
        assertArrayEquals(new String[]{"-y", "-i", "in", "-ac", "2", "out"}, Utils.cmdConveter("in", "out", "0", TYPE_CONVERTER_AUDIO.WAV));
        // AVI gets no codec options. MP4 and MKV add codec settings around the preset.
        assertArrayEquals(new String[]{"-y", "-i", "in", "out"}, Utils.cmdConverterVideo("in", "out", "slow", TYPE_CONVERTER_VIDEO.AVI));
        assertTrue(String.join(" ", Utils.cmdConverterVideo("in", "out", "slow", TYPE_CONVERTER_VIDEO.MP4)).contains("-c:a aac -preset slow"));
        assertTrue(String.join(" ", Utils.cmdConverterVideo("in", "out", "slow", TYPE_CONVERTER_VIDEO.MKV)).contains("-preset slow -ab 128k"));
        // Trims take whole seconds: 12.5 s from the start, for 0.999 s.
        assertEquals("-y -i in -ss 12 -t 0 -s 320x240 -r 15 -vcodec mpeg4 -b:v 2097152 -b:a 48000 -ac 2 -ar 22050 out",
                String.join(" ", Utils.cmdTrimVideoToVideo("in", "out", 12500, 999)));
        // Milliseconds become whole seconds: 1000 becomes -ss 1 and 3000 becomes -t 3. The quality
        // "128" closes the arguments as -b:a 128k.
        assertTrue(String.join(" ", Utils.cmdTrimVideoToAudio("in", "out", 1000, 3000, "128")).endsWith("-ss 1 -t 3 -s 320x240 -r 15 -vcodec mpeg4 -b:v 2097152 -ac 2 -ar 22050 -b:a 128k out"));
        // Audio-to-audio trims ignore the quality and keep only the trim and the channel count.
        assertArrayEquals(new String[]{"-y", "-i", "in", "-ss", "1", "-t", "3", "-ac", "2", "out"},
                Utils.cmdTrimAudioToAudio("in", "out", 1000, 3000, "128"));
    }

    @Test
    public void qualityTablesHaveAnEntryForEachLabel() {
        assertArrayEquals(new String[]{"64", "128", "192", "320"}, Utils.quailty(TYPE_CONVERTER_AUDIO.MP3));
        // M4A's table holds ten entries, and WAV's holds the single "0" that cmdConveter then
        // drops.
        assertEquals(10, Utils.quailty(TYPE_CONVERTER_AUDIO.M4A).length);
        assertArrayEquals(new String[]{"0"}, Utils.quailty(TYPE_CONVERTER_AUDIO.WAV));
    }

    @Test
    public void timesReadAsMinutesAndSeconds() {
        assertEquals("0:00", Utils.convert2ReadalbeTime(0));
        // 125000 ms is 2 min 5 s. 3725000 ms reads 62:05, because minutes are not wrapped into
        // hours, while timerFormatHH gives unpadded 1:2:5.000.
        assertEquals("2:05", Utils.convert2ReadalbeTime(125000));
        assertEquals("62:05", Utils.convert2ReadalbeTime(3725000));
        assertEquals("1:2:5.000", Utils.timerFormatHH(3725000));
    }

    @Test
    public void searchKeepsTitlesWithEveryWordInAnyOrder() {
        ArrayList<DataEmpty> entries = new ArrayList<>();
        for (String title : Arrays.asList("Dog and Cat", "Cat", "Bird")) {
            DataEmpty entry = new DataEmpty();
            entry.titleFile = title;
            entries.add(entry);
        }
        // Matching ignores case and word order, so only "Dog and Cat" holds both "cat" and "dog".
        ArrayList<DataEmpty> found = Utils.searchByTitle(entries, "c", "cat dog");
        assertEquals(1, found.size());
        assertSame(entries.get(0), found.get(0));
        // With a null second argument, "CAT" keeps both titles containing cat.
        assertEquals(2, Utils.searchByTitle(entries, null, "CAT").size());
        // When the second argument is "cat dog" and the third "cat", the result is null rather
        // than a list.
        assertNull(Utils.searchByTitle(entries, "cat dog", "cat"));
    }

    @Test
    public void theServiceRefusesTheSameCommandsTwice() {
        ServiesConverter service = Robolectric.buildService(ServiesConverter.class).create().get();
        service.AddFFmegCommand(job(new String[]{"-y", "-i", "A.mp4", "a.mp3"}, null));
        service.AddFFmegCommand(job(new String[]{"-i", "b"}, new String[]{"-i", "c"}));
        // Commands compare argument by argument, ignoring case, so "-Y -I a.MP4 A.mp3" matches the
        // first job. A different output file is not a match.
        assertTrue(service.isCheckFfmegEmpty(job(new String[]{"-Y", "-I", "a.MP4", "A.mp3"}, null)));
        assertFalse(service.isCheckFfmegEmpty(job(new String[]{"-y", "-i", "A.mp4", "a.wav"}, null)));
        // Both steps must match. A second step that differs, or one present on only one side,
        // makes a new job.
        assertTrue(service.isCheckFfmegEmpty(job(new String[]{"-i", "b"}, new String[]{"-i", "c"})));
        assertFalse(service.isCheckFfmegEmpty(job(new String[]{"-i", "b"}, new String[]{"-i", "d"})));
        assertFalse(service.isCheckFfmegEmpty(job(new String[]{"-y", "-i", "A.mp4", "a.mp3"}, new String[]{"-i", "c"})));
        // onDestroy is called on the service, which was only created.
        service.onDestroy();
    }

    @Test
    public void waitingRowsAndNotificationsNameBothFormats() {
        // mp4 => mp3 comes from the input path's extension and path_out's extension, and the
        // progress is shown as 42/100.
        FfmegEmpty job = job(null, null);
        job.empty.path_out = "/out/clip.mp3";
        job.ValueProgress = 42;
        WaitingAdapter adapter = new WaitingAdapter(app, R.layout.item_waiting_convert, Arrays.asList(job), null);
        View row = adapter.getView(0, null, new FrameLayout(app));
        assertEquals("  clip\n  Waiting: mp4 => mp3\n  42/100\n", AppHost.text(row));
        // The row's progress view stays invisible while the job waits. The same row, passed back
        // as convertView, switches to "Converting" once isRunning is set.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.item_waiting_progress).getVisibility());
        job.isRunning = true;
        row = adapter.getView(0, row, new FrameLayout(app));
        assertEquals("  clip\n  Converting: mp4 => mp3\n  42/100\n", AppHost.text(row));

        NotificationHelpers.postNotification(app, job.empty, "42/100%");
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("clip", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Converting: mp4 => mp3: 42/100%", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void reminderComesAtItsHoursTwoDaysAfterTheLastOne() {
        // Utils.getHour must match the "H:mm a" pattern, giving 24-hour values such as "20:00 PM".
        String hour = new SimpleDateFormat("H:mm a").format(new Date());
        assertEquals(hour, Utils.getHour());
        int today = Calendar.getInstance().get(Calendar.DATE);
        // Saving yesterday's day number means no reminder is due, and the saved day is kept.
        Utils.SaveDateNotifilecation(app, today - 1);
        assertFalse(Utils.isDateShowNotifilcation(app));
        assertEquals(today - 1, Utils.getDateNotifilecation(app));
        Utils.SaveDateNotifilecation(app, today + 2);
        // With today + 2 saved, the reminder shows only at "7:30 AM" or "20:00 PM", and showing it
        // stores today as the last day.
        boolean shown = hour.equals("7:30 AM") || hour.equals("20:00 PM");
        assertEquals(shown, Utils.isDateShowNotifilcation(app));
        // A check at another hour keeps the last day, so the next hour that matches still shows it.
        assertEquals(shown ? today : today + 2, Utils.getDateNotifilecation(app));

        // The evening slot's text is one of help texts 1 or 3, and the morning slot's title one of
        // 1 or 2.
        NotificationHelpers.PushTimerNotification(app, "20:00 PM");
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Video to MP3 Converter", posted.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(Arrays.asList(app.getString(R.string.txt_push_noti_help_1), app.getString(R.string.txt_push_noti_help_3))
                .contains(posted.extras.getString(Notification.EXTRA_TEXT)));
        assertTrue(Arrays.asList(app.getString(R.string.txt_push_noti_help_1), app.getString(R.string.txt_push_noti_help_2))
                .contains(NotificationHelpers.Title(app, "7:30 AM")));
        // "07:30 AM", with a leading zero, matches neither slot and gives an empty title.
        assertEquals("", NotificationHelpers.Title(app, "07:30 AM"));
    }

    @Test
    public void mimeTypesFallBackToTheirOwnTableThenAnyType() {
        MimeTypes types = new MimeTypes();
        // Extensions match without regard to case, and a type added by put comes back in
        // lowercase.
        types.put(".zqx", "Application/X-Test");
        assertEquals("audio/mpeg", types.getMimeType("/music/a.mp3"));
        assertEquals("video/mp4", types.getMimeType(Uri.fromFile(new File("/movies/b.mp4"))));
        assertEquals("application/x-test", types.getMimeType("/c.ZQX"));
        assertEquals("*/*", types.getMimeType("/d.unknown"));
        assertEquals("*/*", types.getMimeType("/no.dot/e"));
    }

    @Test
    public void applicationSetsUpBkAppAndKeepsOneTrackerPerName() {
        // The application hands itself to BkApp and sets positive screen sizes.
        assertSame(app, BkApp.context());
        assertTrue(BkApp.screenX() > 0 && BkApp.screenY() > 0);
        // Asking twice for the same tracker name returns the same Tracker object.
        Tracker tracker = app.getTracker(myApplication.TrackerName.APP_TRACKER);
        assertSame(tracker, app.getTracker(myApplication.TrackerName.APP_TRACKER));
    }

    /**
     * Builds a bare job for clip.mp4 with the given ffmpeg steps, either of which may be null.
     */
    private static FfmegEmpty job(String[] step1, String[] step2) {
        FfmegEmpty job = new FfmegEmpty();
        job.cmdStep1 = step1;
        job.cmdStep2 = step2;
        job.empty = new DataEmpty();
        job.empty.pathFile = "/in/clip.mp4";
        job.empty.titleFile = "clip";
        return job;
    }
}
