package com.prirenex.convert.videotomp3.main;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.net.sarangnamu.common.explorer.DirChooserActivity;
import com.prirenex.convert.videotomp3.main.Activity.HomeVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app as its start does, on a small video with sound and an MP3 that ffmpeg makes once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost(inputs());
    }

    @After
    public void stopHost() {
        host.stop();
    }

    protected List<File> inputs() throws Exception {
        return Arrays.asList(media("clip.mp4"), media("song.mp3"));
    }

    /** clip.mp4 (5 s of video with sound), long.mp4 (60 s), or an MP3 of 4 s under any other name. */
    protected static File media(String name) throws Exception {
        File file = new File("target/test-media", name);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            String[] cmd = name.endsWith(".mp4")
                    ? new String[]{"ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + (name.startsWith("long") ? 60 : 5)
                    + ":size=160x120:rate=10", "-f", "lavfi", "-i", "sine", "-shortest", file.getPath()}
                    : new String[]{"ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=4", "-b:a", "64k", file.getPath()};
            assertTrue(new ProcessBuilder(cmd).inheritIO().start().waitFor() == 0);
        }
        return file;
    }

    /** Starts the app from its launcher and waits for Home. */
    protected HomeVideo home() {
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof HomeVideo, 30000));
        host.run(500);
        return (HomeVideo) host.top();
    }

    /** Opens the converter for the first row of Home's video tab (0) or audio tab (1). */
    protected Activity converter(int tab) {
        home();
        ((AdapterView<?>) view(tab == 0 ? R.id.grid_video_sdcard : R.id.audio_fragment_listview)).performItemClick(null, 0, 0);
        host.run(500);
        return host.top();
    }

    /** Clicks start and runs until the service's queue is empty. */
    protected void convert(View start) {
        click(start);
        assertTrue(host.runUntil(() -> host.service.getFfmegEmpties().isEmpty(), 300000));
    }

    /** What ffprobe says of a file, e.g. probe(file, "format=duration"). */
    protected static String probe(File file, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1",
                file.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) host.top().findViewById(id);
    }

    /** Clicks and lets the app and the host run for a moment. */
    protected void click(View view) {
        view.performClick();
        host.run(200);
    }

    /** In the folder chooser on top: opens the folder of that name, then Choose. */
    @SuppressWarnings("unchecked")
    protected void choose(String folder) {
        assertTrue(host.top() instanceof DirChooserActivity);
        ViewGroup layout = (ViewGroup) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) layout.getChildAt(2);
        int position = ((ArrayAdapter<String>) list.getAdapter()).getPosition(folder);
        list.performItemClick(list.getChildAt(position), position, position);
        click(layout.getChildAt(1));
        host.run(200);
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected String text(View view) {
        return AppHost.text(view);
    }
}
