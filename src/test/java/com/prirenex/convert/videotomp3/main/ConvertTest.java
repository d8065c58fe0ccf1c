/*
 * Checks the output files of both convert screens. Each test opens a converter from Home's video
 * or audio tab and sets the output type, the quality or the trim thumbs. convert() clicks start
 * and waits until the service's ffmpeg queue is empty. ffprobe then reads codec, size and duration
 * from the file written under Movies/Convert or Music/Convert. Because probe prints one value per
 * line, each expected string joins the values of a stream with newlines.
 */
package com.prirenex.convert.videotomp3.main;

import android.widget.Spinner;

import org.junit.Test;

import io.apptik.widget.MultiSlider;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The conversions of the two convert screens, each written by ffmpeg through the service. */
public class ConvertTest extends AppTestBase {
    @Test
    public void videoToAudioWritesAnMp3OfTheChosenQuality() throws Exception {
        converter(0);
        Spinner quality = view(R.id.convert_quality);
        // Index 3 of the quality list is the 320 Kb/s entry, as the next assertion confirms.
        quality.setSelection(3);
        host.run(100);
        assertEquals("320 Kb/s", quality.getSelectedItem());
        convert(view(R.id.convert_runbat));
        File out = new File(host.storage, "Music/Convert/clip.mp3");
        // A bit rate of 320000 b/s is the chosen 320 Kb/s.
        assertEquals("mp3\n320000", probe(out, "stream=codec_name,bit_rate"));
        // The clip lasts 5 s, so untouched thumbs keep the whole clip, to within 0.1 s.
        assertEquals(5.0, Double.parseDouble(probe(out, "format=duration")), 0.1);
    }

    @Test
    public void videoToVideoWritesAnMp4() throws Exception {
        converter(0);
        // This switches the screen to video output, which then offers its own type and quality
        // spinners.
        click(view(R.id.conveter_video_audio));
        ((Spinner) view(R.id.convert_typerfile)).setSelection(1);
        host.run(100);
        assertEquals("Medium", ((Spinner) view(R.id.convert_quality)).getSelectedItem());
        convert(view(R.id.convert_runbat));
        File out = new File(host.storage, "Movies/Convert/clip.mp4");
        // The 160x120 source comes out as 320x240 h264 with an aac sound stream.
        assertEquals("h264\n320\n240\naac", probe(out, "stream=codec_name,width,height"));
    }

    @Test
    public void movedThumbsTrimTheVideo() throws Exception {
        converter(0);
        MultiSlider slider = view(R.id.range_slider5);
        slider.getThumb(0).setValue(20);
        slider.getThumb(2).setValue(80);
        convert(view(R.id.convert_runbat));
        // 20% to 80% of 5 s: from 1 s, for 3 s.
        File out = new File(host.storage, "Music/Convert/clip.mp3");
        assertEquals(3.0, Double.parseDouble(probe(out, "format=duration")), 0.1);

        click(view(R.id.conveter_video_audio));
        convert(view(R.id.convert_runbat));
        // With the type spinner left alone, video mode writes an AVI.
        out = new File(host.storage, "Movies/Convert/clip.avi");
        assertEquals(3.0, Double.parseDouble(probe(out, "format=duration")), 0.1);
        // Removing the audio stream's "mp3" line leaves only the video stream's values to compare.
        assertEquals("mpeg4\n320\n240", probe(out, "stream=codec_name,width,height").replace("\nmp3", ""));
    }

    @Test
    public void audioToAudioWritesTheWholeFileOrTheTrimmedPart() throws Exception {
        converter(1);
        ((Spinner) view(R.id.convert_audio_typer)).setSelection(1);
        host.run(100);
        convert(view(R.id.convert_audio_start));
        File m4a = new File(host.storage, "Music/Convert/song.m4a");
        assertEquals("aac", probe(m4a, "stream=codec_name"));
        // With no trim, the m4a keeps the whole 4 s of the song.
        assertEquals(4.0, Double.parseDouble(probe(m4a, "format=duration")), 0.1);

        ((Spinner) view(R.id.convert_audio_typer)).setSelection(2);
        MultiSlider slider = view(R.id.range_slider5);
        // 25% to 75% of 4 s runs from 1 s to 3 s, which gives the 2 s checked below.
        slider.getThumb(0).setValue(25);
        slider.getThumb(2).setValue(75);
        host.run(100);
        convert(view(R.id.convert_audio_start));
        File wav = new File(host.storage, "Music/Convert/song.wav");
        assertEquals("pcm_s16le\n2", probe(wav, "stream=codec_name,channels"));
        assertEquals(2.0, Double.parseDouble(probe(wav, "format=duration")), 0.1);
        // The second conversion writes a separate file, so the m4a is still there.
        assertTrue(m4a.exists());
    }
}
