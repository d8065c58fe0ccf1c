/*
 * Checks that the play buttons on both convert screens play only the stretch between slider thumbs
 * 0 and 2, with thumb 1 and the start-time label following playback. It also checks that closing
 * the video screen ends its player. Each screen's player is read by reflection from a field under
 * that screen's own name.
 */
package com.prirenex.convert.videotomp3.main;

import android.app.Activity;
import android.media.MediaPlayer;

import com.prirenex.convert.videotomp3.main.Utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import io.apptik.widget.MultiSlider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The play buttons of the convert screens: from the trim start to the trim end. */
public class PreviewTest extends AppTestBase {
    @Test
    public void audioPreviewPlaysTheTrimmedPart() {
        Activity screen = converter(1);
        preview(screen, (MediaPlayer) ReflectionHelpers.getField(screen, "_MediaPlayer"), R.id.mediaplay_play);
    }

    @Test
    public void videoPreviewPlaysTheTrimmedPart() {
        Activity screen = converter(0);
        preview(screen, (MediaPlayer) ReflectionHelpers.getField(screen, "mMediaPlayer"), R.id.playvideo_button);
    }

    @Test
    public void closingTheVideoScreenReleasesItsPlayer() {
        Activity screen = converter(0);
        MediaPlayer player = (MediaPlayer) ReflectionHelpers.getField(screen, "mMediaPlayer");
        click(view(R.id.playvideo_button));
        assertTrue(player.isPlaying());
        click(view(R.id.menu_close));
        // The END state means the player was released when the screen closed, not merely paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * Thumb values are percents of the player's duration. For a 10000 ms file, with start 20 and
     * end 60, playback begins near 2000 ms within 250 ms and stops near 6000 ms within 600 ms.
     */
    private void preview(Activity screen, MediaPlayer player, int play) {
        MultiSlider slider = view(R.id.range_slider5);
        slider.getThumb(0).setValue(20);
        slider.getThumb(2).setValue(60);
        int duration = player.getDuration();
        click(view(play));
        assertTrue(player.isPlaying());
        assertEquals(duration / 5, player.getCurrentPosition(), 250);
        host.run(600);
        // After 600 ms, thumb 1 must lie strictly between the two trim thumbs.
        int playing = slider.getThumb(1).getValue();
        assertTrue(playing > 20 && playing < 60);
        // The label shows the thumb's percent turned back into time: duration * playing / 100,
        // formatted by convert2ReadalbeTime.
        assertEquals(Utils.convert2ReadalbeTime(duration * playing / 100), text(view(R.id.mediaplay_timestart)).trim());
        // Running one whole duration is enough to reach the end thumb, where playback must have
        // stopped.
        host.run(duration);
        assertFalse(player.isPlaying());
        assertEquals(duration * 0.6, player.getCurrentPosition(), 600);
    }
}
