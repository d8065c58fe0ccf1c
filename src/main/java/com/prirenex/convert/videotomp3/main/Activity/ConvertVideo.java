/*
 * Lets the user preview a selected video, mark a time range on a three-thumb slider, pick an
 * output format and quality, and start a conversion to audio or to another video container. The
 * source file comes from the shared HomeVideo._dataselect object. Before calling
 * CommandFFmpegSingle, this screen fills that object with the output path and the duration to
 * process. A MediaPlayer on a resizable surface gives the preview; it is prepared asynchronously
 * in onCreate, and its duration drives every conversion from slider value to time. Output folders
 * are picked through dialogs that open a directory chooser and reappear when it returns.
 */
package com.prirenex.convert.videotomp3.main.Activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bruce.videocontrollerview.ResizeSurfaceView;
import com.bruce.videocontrollerview.VideoControllerView;
import com.net.sarangnamu.common.explorer.DirChooserActivity;
import com.prirenex.convert.videotomp3.main.Adapter.SpinnerAdapter;
import com.prirenex.convert.videotomp3.main.Interface.OnCloseDialogListerner;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.Utils;
import com.prirenex.convert.videotomp3.main.View.ActionItem;
import com.prirenex.convert.videotomp3.main.View.QuickAction;
import com.prirenex.convert.videotomp3.main.View.UIFontText;

import io.apptik.widget.MultiSlider;

import java.io.IOException;

/**
 * Implements SurfaceHolder.Callback to attach the player to the video surface once that surface
 * exists. Clicks arrive through onClick, because each button registers this activity with
 * setOnClickListener(this).
 */
public class ConvertVideo extends BaseActivity implements SurfaceHolder.Callback {


    private TextView txt_namevideo;
    private Spinner spiner_Format;
    private Spinner spiner_Quaility;
    /**
     * Format labels for video mode. Positions 0, 1 and 2 are the switch cases in onClick that
     * choose .avi, .mp4 and .mkv, so this order must stay in step with them.
     */
    private String[] typeVideo = new String[]{"AVI", "MP4", "MKV"};
    /**
     * Filled in onCreate with localized labels, one for each entry of QuailityVideoCode at the
     * same index.
     */
    private String[] QuailityVideo = new String[]{};
    /**
     * In video mode the quality spinner position indexes this array directly, giving the string
     * passed to Utils.cmdConverterVideo. initVideo preselects index 4, which is medium.
     */
    private String[] QuailityVideoCode = new String[]{"ultrafast",
            "veryfast",
            "faster",
            "fast",
            "medium",
            "slow",
            "slower",
            "veryslow"};


    /**
     * Same index contract as typeVideo: positions 0, 1 and 2 map to MP3, M4A and WAV in onClick.
     */
    private String[] typeAudio = new String[]{"MP3", "M4A", "WAV"};
    /**
     * Display labels only. onClick uses the spinner position to index the array Utils.quailty
     * returns for the chosen format, so that array must line up with these labels.
     */
    private String[] QuailityMp3 = new String[]{"64 Kb/s", "128 Kb/s", "192 Kb/s", "320 Kb/s"};
    private String[] QuailityM4A = new String[]{"1000 Hz",
            "8000 Hz",
            "11025 Hz",
            "16000 Hz",
            "22050 Hz",
            "24000 Hz",
            "32000 Hz",
            "44100 Hz",
            "48000 Hz",
            "9600 Hz"};
    /**
     * The single quality entry shown for WAV, so the quality spinner position is always 0 in that
     * case.
     */
    private String[] QuailityALL = new String[]{"Good"};

    /**
     * Compared by identity in onClick to tell which button was pressed.
     */
    private ImageButton btn_savename, btn_close, btn_setting, btn_help, btn_playvideo, btn_type_videoaudio;
    private Button btn_start;


    /**
     * False means audio output. The screen starts in audio mode, since onCreate calls initAudio,
     * and the type button toggles it.
     */
    private boolean isVideo = false;
    private UIFontText txt_start, txt_end;
    private MultiSlider seekbarMulti;
    /**
     * Length of the file in milliseconds, 0 until onPrepared sets it. Every slider value becomes a
     * time as value / 100 × mDuration.
     */
    private float mDuration = 0;

    /**
     * Reported to the controller through isComplete. Set when playback reaches the end, and
     * cleared on prepare and on start.
     */
    private boolean mIsComplete;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity, the UI thread, where the slider and labels can be changed.
     */
    private final Handler handler = new Handler();

    /**
     * Moves the playhead (thumb 1) while the video plays. It turns the player position into a
     * percentage. Below the right thumb it moves the playhead, updates the start label and reposts
     * itself every 500 ms. Example: 30000 ms of 120000 ms gives 25, so with the right thumb at 80
     * the loop continues.
     */
    private Runnable primarySeekBarProgressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                int timerun = mMediaPlayer.getCurrentPosition();

                float process = (timerun / mDuration) * 100;
                int end = seekbarMulti.getThumb(2).getValue();
                if (process < end) {

                    seekbarMulti.getThumb(1).setValue((int) process);
                    txt_start.setText(Utils.convert2ReadalbeTime(mMediaPlayer.getCurrentPosition()));

                    handler.postDelayed(primarySeekBarProgressUpdater, 500);
                } else {
                    // Reaching the right thumb ends the preview of the selected range, so playback
                    // stops here instead of running on to the end of the file.
                    mMediaPlayer.pause();
                    btn_playvideo.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(primarySeekBarProgressUpdater);
                }
            }
        }
    };

    /**
     * Runs once the prepareAsync call in onCreate finishes. Until then mDuration is 0 and the
     * slider labels show zero times.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // video duration is available now
            mVideoSurface.setVisibility(View.VISIBLE);
            mDuration = mp.getDuration();

            // The full file duration is shared through HomeVideo._dataselect. A trim conversion
            // later replaces it with the segment length, and a full-range one puts it back.
            HomeVideo._dataselect.Duration = mDuration;
            txt_start.setText(Utils.convert2ReadalbeTime(0));
            txt_end.setText(Utils.convert2ReadalbeTime(mp.getDuration()));
            mIsComplete = false;
        }
    };
    /**
     * Records the end of playback so the controller can report it through isComplete.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mIsComplete = true;
        }
    };
    /**
     * The preview player, created in onCreate, then released and set to null in onDestroy.
     */
    MediaPlayer mMediaPlayer;
    ResizeSurfaceView mVideoSurface;
    /**
     * Overlay controls built in onCreate over the surface container. They reach the player only
     * through mediaPlayerControlListener.
     */
    VideoControllerView controller;
    /**
     * Connects the VideoControllerView to mMediaPlayer. Each call checks for a null player,
     * because onDestroy clears the field, and returns 0 or false in that case. start and pause
     * also show or hide the central play button to match the controller.
     */
    private VideoControllerView.MediaPlayerControlListener mediaPlayerControlListener = new VideoControllerView.MediaPlayerControlListener() {
        @Override
        public void start() {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
                mIsComplete = false;
                btn_playvideo.setVisibility(View.GONE);
            }

        }

        @Override
        public void pause() {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
                btn_playvideo.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getDuration() {
            return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
        }

        @Override
        public int getCurrentPosition() {
            return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public void seekTo(int pos) {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(pos);
            }
        }

        @Override
        public boolean isPlaying() {
            return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
        }

        // Constant answers: no buffering progress and never full screen. toggleFullScreen and exit
        // below do nothing.
        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean isFullScreen() {
            return false;
        }

        @Override
        public boolean isComplete() {
            return mIsComplete;
        }

        @Override
        public void toggleFullScreen() {

        }

        @Override
        public void exit() {

        }
    };

    /**
     * Hands the new surface to the player so video frames have somewhere to render. The player is
     * assigned in onCreate, right after this callback is registered.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {


    }

    /**
     * Builds the whole screen in order: localized quality labels, view lookups and click wiring,
     * audio-mode spinners, the preview player and its controller, the range slider with its
     * listeners, and finally the banner and a screen event.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.converter_video);

        // Built here rather than in the field initializer because the resources are read through
        // the activity. The order matches QuailityVideoCode index for index.
        QuailityVideo = new String[]{getResources().getString(R.string.ultrafast),
                getResources().getString(R.string.veryfast),
                getResources().getString(R.string.faster),
                getResources().getString(R.string.fast),
                getResources().getString(R.string.medium),
                getResources().getString(R.string.slow),
                getResources().getString(R.string.slower),
                getResources().getString(R.string.veryslow)};
        txt_start = (UIFontText) findViewById(R.id.mediaplay_timestart);
        btn_help = (ImageButton) findViewById(R.id.menu_help);
        txt_end = (UIFontText) findViewById(R.id.mediaplay_timeend);
        seekbarMulti = (MultiSlider) findViewById(R.id.range_slider5);
        txt_namevideo = (TextView) findViewById(R.id.name_file_convert);
        spiner_Format = (Spinner) findViewById(R.id.convert_typerfile);
        spiner_Quaility = (Spinner) findViewById(R.id.convert_quality);
        mVideoSurface = (ResizeSurfaceView) findViewById(R.id.videoSurface);
        btn_savename = (ImageButton) findViewById(R.id.btn_saveanme_file);
        btn_playvideo = (ImageButton) findViewById(R.id.playvideo_button);
        btn_type_videoaudio = (ImageButton) findViewById(R.id.conveter_video_audio);
        btn_start = (Button) findViewById(R.id.convert_runbat);
        btn_close = (ImageButton) findViewById(R.id.menu_close);
        btn_setting = (ImageButton) findViewById(R.id.menu_setting);
        txt_namevideo.setTypeface(Utils.fontBold);
        btn_start.setTypeface(Utils.fontBold);
        btn_savename.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_start.setOnClickListener(this);
        btn_playvideo.setOnClickListener(this);
        btn_type_videoaudio.setOnClickListener(this);
        btn_help.setOnClickListener(this);
        // The empty-string prefix turns a null title into the text "null" instead of passing null
        // to setText.
        txt_namevideo.setText("" + HomeVideo._dataselect.titleFile);

        // Audio mode is the starting state, matching isVideo = false.
        initAudio();


        SurfaceHolder videoHolder = mVideoSurface.getHolder();
        videoHolder.addCallback(this);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            }
        });
        // Enables brightness, volume and seek gestures. Every action still goes to the player
        // through mediaPlayerControlListener.
        controller = new VideoControllerView.Builder(this, mediaPlayerControlListener)
                .withVideoTitle(HomeVideo._dataselect.titleFile)
                .withVideoSurfaceView(mVideoSurface)
                .canControlBrightness(true)
                .canControlVolume(true)
                .canSeekVideo(true)
                .pauseIcon(R.drawable.ic_media_pause)
                .playIcon(R.drawable.ic_media_play)
                .build((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        // prepareAsync returns at once, and onPreparedListener fills in mDuration and the end
        // label later. Any exception is only printed, which leaves the player unprepared and
        // mDuration at 0.
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(HomeVideo._dataselect.pathFile);
            mMediaPlayer.setOnPreparedListener(onPreparedListener);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.prepareAsync();


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Three thumbs are used throughout: 0 marks the start of the range to convert, 1 the
        // playback position and 2 the end of the range.
        seekbarMulti.getThumb(1).setRange(getResources().getDrawable(R.drawable.progress_value));
        seekbarMulti.getThumb(2).setRange(getResources().getDrawable(R.drawable.progress_value));

        seekbarMulti.getThumb(0).setRange(getResources().getDrawable(R.color.transparent));

        MultiSlider.Thumb thumb4 = seekbarMulti.getThumb(1);
        thumb4.setValue(5);
        thumb4.setThumb(getResources().getDrawable(R.drawable.seekbar_run));

        MultiSlider.Thumb thumb3 = seekbarMulti.getThumb(0);
        thumb3.setValue(0);
        thumb3.setThumb(getResources().getDrawable(R.drawable.thum_left));

        MultiSlider.Thumb thumb2 = seekbarMulti.getThumb(2);

        thumb2.setThumb(getResources().getDrawable(R.drawable.thum_left));

        // Keeps the time labels in step while a thumb moves. Thumbs 0 and 1 both write the start
        // label, and thumb 2 writes the end label. Example: with mDuration at 200000 ms, a value
        // of 25 reads as 50000 ms.
        seekbarMulti.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                if (thumbIndex == 0) {
                    float process = (value / 100f) * mDuration;

                    txt_start.setText(Utils.convert2ReadalbeTime((int) process));
                } else if (thumbIndex == 1) {
                    float process = (value / 100f) * mDuration;
                    Log.e("TAG", "timer: " + process + " value: " + value);
                    txt_start.setText(Utils.convert2ReadalbeTime((int) process));
                } else if (thumbIndex == 2) {
                    float process = (value / 100f) * mDuration;

                    txt_end.setText(Utils.convert2ReadalbeTime((int) process));
                }
            }
        });

        // Only the playhead thumb is handled. Dragging it during playback stops the updater so it
        // does not move the thumb under the finger. Releasing it seeks the player and restarts the
        // updater if playback is still running. Example: releasing at 40 of 90000 ms seeks to
        // 36000 ms.
        seekbarMulti.setOnTrackingChangeListener(new MultiSlider.OnTrackingChangeListener() {
            @Override
            public void onStartTrackingTouch(MultiSlider multiSlider, MultiSlider.Thumb thumb, int value) {
                Log.e("TAG", "onStartTrackingTouch: " + thumb + " value: " + value);
                if (thumb == seekbarMulti.getThumb(1)) {
                    if (mMediaPlayer.isPlaying())
                        handler.removeCallbacks(primarySeekBarProgressUpdater);
                }

            }

            @Override
            public void onStopTrackingTouch(MultiSlider multiSlider, MultiSlider.Thumb thumb, int value) {
                if (thumb == seekbarMulti.getThumb(1)) {
                    Log.e("TAG", "onStopTrackingTouch: " + thumb + " value: " + value);
                    int timer = (int) ((value / 100f) * mDuration);
                    mMediaPlayer.seekTo(timer);
                    if (mMediaPlayer.isPlaying()) {
                        handler.post(primarySeekBarProgressUpdater);
                    }

                }
            }


        });

        initBannerAdmod();
        sendGoogleAnalytics("CONVERT VIDEO");
    }


    /**
     * Tells the buttons apart by comparing the view with the fields set in onCreate.
     */
    @Override
    public void onClick(View v) {


        // Starts a conversion. Playback is paused first. Then the left and right thumbs decide
        // between converting the whole file (values 0 and 100) and trimming the segment between
        // them, and isVideo picks audio or video output.
        if (v == btn_start) {
            mMediaPlayer.pause();
            int valueLeft = seekbarMulti.getThumb(0).getValue();
            int valueRight = seekbarMulti.getThumb(2).getValue();
            if (valueLeft == 0 && valueRight == 100) {
                // The whole file: the full duration again, after any earlier trim.
                HomeVideo._dataselect.Duration = mDuration;


                // Audio output: the format spinner position picks the extension and the
                // TYPE_CONVERTER_AUDIO value. The quality spinner position indexes the array
                // Utils.quailty returns for that type.
                if (!isVideo) {
                    int typerFile = spiner_Format.getSelectedItemPosition();
                    String pathVideo = HomeVideo._dataselect.pathFile;
                    // The audio folder from Utils.getPathFile(false) plus the chosen save name.
                    // Each case below appends its extension.
                    String pathOut = Utils.getPathFile(ConvertVideo.this, false) + "/" + HomeVideo._dataselect.namefile_save;


                    // Used only as the label of the event sent after the switch.
                    String action = "MP3";
                    switch (typerFile) {
                        case 0:
                            pathOut = pathOut + ".mp3";
                            HomeVideo._dataselect.path_out = pathOut;
                            String[] quaity = Utils.quailty(TYPE_CONVERTER_AUDIO.MP3);

                            // Every audio branch passes false as the third argument, while every
                            // video branch passes true.
                            CommandFFmpegSingle(HomeVideo._dataselect, Utils.cmdConveter(pathVideo, pathOut, quaity[spiner_Quaility.getSelectedItemPosition()], TYPE_CONVERTER_AUDIO.MP3), false, false);
                            break;
                        case 1:
                            pathOut = pathOut + ".m4a";
                            action = "M4A";
                            String[] quaityM4a = Utils.quailty(TYPE_CONVERTER_AUDIO.M4A);

                            HomeVideo._dataselect.path_out = pathOut;
                            CommandFFmpegSingle(HomeVideo._dataselect, Utils.cmdConveter(pathVideo, pathOut, quaityM4a[spiner_Quaility.getSelectedItemPosition()], TYPE_CONVERTER_AUDIO.M4A), false, false);
                            break;
                        case 2:
                            pathOut = pathOut + ".wav";
                            action = "WAV";
                            String[] quaitywav = Utils.quailty(TYPE_CONVERTER_AUDIO.WAV);

                            HomeVideo._dataselect.path_out = pathOut;
                            CommandFFmpegSingle(HomeVideo._dataselect, Utils.cmdConveter(pathVideo, pathOut, quaitywav[spiner_Quaility.getSelectedItemPosition()], TYPE_CONVERTER_AUDIO.WAV), false, false);
                            break;
                    }
                    sendActionGoogleAnalytics("Video TO AUDIO", action, "START CONVERTER");

                } else {
                    // Video output follows the same pattern. The folder comes from
                    // Utils.getPathFile(true), and the quality comes from QuailityVideoCode at the
                    // spinner position, so all three containers share one quality string.
                    int typerFile = spiner_Format.getSelectedItemPosition();
                    String pathVideo = HomeVideo._dataselect.pathFile;
                    String pathOut = Utils.getPathFile(ConvertVideo.this, true) + "/" + HomeVideo._dataselect.namefile_save;
                    // Example: the default selection, 4, yields medium.
                    String quaility = QuailityVideoCode[spiner_Quaility.getSelectedItemPosition()];


                    String action = "AVI";
                    switch (typerFile) {
                        case 0:
                            pathOut = pathOut + ".avi";
                            // Each case stores path_out before the call, so the shared object
                            // carries the output path into CommandFFmpegSingle.
                            HomeVideo._dataselect.path_out = pathOut;
                            CommandFFmpegSingle(HomeVideo._dataselect, Utils.cmdConverterVideo(pathVideo, pathOut, quaility, TYPE_CONVERTER_VIDEO.AVI), true, false);
                            action = "AVI";


                            break;
                        case 1:
                            pathOut = pathOut + ".mp4";
                            HomeVideo._dataselect.path_out = pathOut;
                            CommandFFmpegSingle(HomeVideo._dataselect, Utils.cmdConverterVideo(pathVideo, pathOut, quaility, TYPE_CONVERTER_VIDEO.MP4), true, false);
                            action = "MP4";

                            break;
                        case 2:
                            pathOut = pathOut + ".mkv";
                            HomeVideo._dataselect.path_out = pathOut;
                            CommandFFmpegSingle(HomeVideo._dataselect, Utils.cmdConverterVideo(pathVideo, pathOut, quaility, TYPE_CONVERTER_VIDEO.MKV), true, false);
                            action = "MKV";

                            break;
                    }

                    sendActionGoogleAnalytics("Video TO VIDEO", action, "START CONVERTER");
                }


            } else {


                // Trim to audio. The switch only sets the extension, path_out, quality and label,
                // and the command is built once after it from the thumb times.
                if (!isVideo) {
                    int typerFile = spiner_Format.getSelectedItemPosition();
                    String pathVideo = HomeVideo._dataselect.pathFile;
                    String pathOut = Utils.getPathFile(ConvertVideo.this, false) + "/" + HomeVideo._dataselect.namefile_save;
                    String quaility = "";

                    String action = "MP3";
                    switch (typerFile) {
                        case 0:
                            pathOut = pathOut + ".mp3";
                            HomeVideo._dataselect.path_out = pathOut;
                            String[] quaity = Utils.quailty(TYPE_CONVERTER_AUDIO.MP3);
                            quaility = quaity[spiner_Quaility.getSelectedItemPosition()];
                            action = "TRIM_MP3";
                            break;
                        case 1:
                            pathOut = pathOut + ".m4a";
                            action = "TRIM_M4A";


                            HomeVideo._dataselect.path_out = pathOut;
                            String[] quaityM4a = Utils.quailty(TYPE_CONVERTER_AUDIO.M4A);
                            quaility = quaityM4a[spiner_Quaility.getSelectedItemPosition()];
                            break;
                        case 2:
                            pathOut = pathOut + ".wav";
                            action = "TRIM_WAV";

                            String[] quaitywav = Utils.quailty(TYPE_CONVERTER_AUDIO.WAV);
                            HomeVideo._dataselect.path_out = pathOut;
                            quaility = quaitywav[spiner_Quaility.getSelectedItemPosition()];
                            break;
                    }
                    // Thumb percentages become milliseconds of the source. Example: thumbs at 20
                    // and 70 of 100000 ms give a start of 20000 and an end of 70000. Duration
                    // becomes 50000, and the command receives 20000 and 50000.
                    float timer = (seekbarMulti.getThumb(0).getValue() / 100f) * mDuration;
                    float timeEnd = (seekbarMulti.getThumb(2).getValue() / 100f) * mDuration;

                    HomeVideo._dataselect.Duration = timeEnd - timer;
                    // The int casts truncate start and length to whole milliseconds.
                    String[] cmdStep1 = Utils.cmdTrimVideoToAudio(pathVideo, HomeVideo._dataselect.path_out, (int) (timer), (int) (timeEnd - timer), quaility);


                    CommandFFmpegSingle(HomeVideo._dataselect, cmdStep1, false, false);
                    sendActionGoogleAnalytics("Video TO AUDIO", action, "START CONVERTER");
                } else {
                    // Trim to video. The extension is chosen per format, but
                    // Utils.cmdTrimVideoToVideo receives no quality value, only the source,
                    // output, start and length.
                    int typerFile = spiner_Format.getSelectedItemPosition();
                    String pathVideo = HomeVideo._dataselect.pathFile;
                    String pathOut = Utils.getPathFile(ConvertVideo.this, true) + "/" + HomeVideo._dataselect.namefile_save;

                    String action = "AVI";
                    switch (typerFile) {
                        case 0:
                            pathOut = pathOut + ".avi";
                            HomeVideo._dataselect.path_out = pathOut;
                            action = "Trim_AVI";
                            break;
                        case 1:
                            pathOut = pathOut + ".mp4";
                            HomeVideo._dataselect.path_out = pathOut;
                            action = "Trim_MP4";

                            break;
                        case 2:
                            pathOut = pathOut + ".mkv";
                            HomeVideo._dataselect.path_out = pathOut;
                            action = "Trim_MKV";
                            break;

                    }


                    // Same conversion as the audio trim: start and end in milliseconds, taken from
                    // thumbs 0 and 2.
                    float timer = (seekbarMulti.getThumb(0).getValue() / 100f) * mDuration;
                    float timeEnd = (seekbarMulti.getThumb(2).getValue() / 100f) * mDuration;

                    HomeVideo._dataselect.Duration = timeEnd - timer;
                    String[] cmdStep1 = Utils.cmdTrimVideoToVideo(pathVideo, HomeVideo._dataselect.path_out, (int) (timer), (int) (timeEnd - timer));


                    CommandFFmpegSingle(HomeVideo._dataselect, cmdStep1, true, false);
                    sendActionGoogleAnalytics("Video TO VIDEO", action, "START CONVERTER");

                }
            }
        } else if (v == btn_playvideo) {

            // Playback starts from the left thumb, not from where it last stopped: the playhead
            // thumb moves there, the player seeks to it, and the updater loop begins. Example: a
            // left thumb at 10 of 60000 ms seeks to 6000 ms. Nothing happens if the video is
            // already playing.
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                btn_playvideo.setVisibility(View.GONE);

                int value = seekbarMulti.getThumb(0).getValue();
                seekbarMulti.getThumb(1).setValue(value);
                float timer = (value / 100f) * mDuration;
                mMediaPlayer.seekTo((int) timer);
                txt_start.setText(Utils.convert2ReadalbeTime((int) timer));
                handler.post(primarySeekBarProgressUpdater);

            }

        } else if (v == btn_type_videoaudio) {
            // Switching mode swaps the icon and rebuilds the format spinner, whose selection
            // listener then rebuilds the quality spinner.
            if (isVideo) {
                isVideo = false;
                btn_type_videoaudio.setBackgroundResource(R.mipmap.spinner_audio);
                initAudio();
            } else {
                isVideo = true;
                btn_type_videoaudio.setBackgroundResource(R.mipmap.spinner_video);
                initVideo();
            }
        } else if (v == btn_close) {
            this.finish();
        } else if (v == btn_setting) {

            // When the settings dialog is dismissed, its callback opens the directory chooser with
            // request code 1000 and the type it reports. onActivityResult stores the chosen folder
            // and shows the dialog again.
            new DialogSetting(ConvertVideo.this, new OnCloseDialogListerner() {
                @Override
                public void OnDismisDialogListerer(int TYPER) {
                    Intent intent1 = new Intent(ConvertVideo.this, DirChooserActivity.class);
                    intent1.putExtra("TYPER", TYPER);
                    ConvertVideo.this.startActivityForResult(intent1, 1000);
                }
            }).show();

        } else if (v == btn_savename) {
            // Save-as works the same way with request code 1001, and also passes along the current
            // isVideo.
            new myDialogSaveAs(ConvertVideo.this, isVideo, new OnCloseDialogListerner() {
                @Override
                public void OnDismisDialogListerer(int TYPER) {
                    Intent intent1 = new Intent(ConvertVideo.this, DirChooserActivity.class);
                    intent1.putExtra("TYPER", TYPER);
                    ConvertVideo.this.startActivityForResult(intent1, 1001);
                }
            }).show();
        } else if (v == btn_help) {
            showHelp();
        }
    }


    /**
     * Handles the directory chooser's result for both dialogs. TYPER 1, also the default when the
     * extra is missing, saves the path as the audio folder; any other value saves it as the video
     * folder. The dialog that started the request is then shown again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1000 came from DialogSetting. A null path is not saved, but the dialog is still
        // reopened.
        if (requestCode == 1000) {
            if (data != null) {
                String path = data.getStringExtra("path");
                if (path != null) {
                    int TYPER = data.getIntExtra("TYPER", 1);
                    if (TYPER == 1)
                        Utils.SavePathAudio(this, path);
                    else
                        Utils.SavePathVideo(this, path);

                }
                DialogSetting dialogSetting = new DialogSetting(ConvertVideo.this, new OnCloseDialogListerner() {
                    @Override
                    public void OnDismisDialogListerer(int TYPER) {
                        Intent intent1 = new Intent(ConvertVideo.this, DirChooserActivity.class);
                        intent1.putExtra("TYPER", TYPER);
                        ConvertVideo.this.startActivityForResult(intent1, 1000);
                    }
                });
                dialogSetting.show();
            }
        } else if (requestCode == 1001) {

            // Request 1001 came from myDialogSaveAs. A new dialog, built with the current isVideo,
            // is shown after the path is stored.
            if (data != null) {
                String path = data.getStringExtra("path");
                int TYPER = data.getIntExtra("TYPER", 1);
                if (TYPER == 1)
                    Utils.SavePathAudio(this, path);
                else
                    Utils.SavePathVideo(this, path);

                myDialogSaveAs dialog = new myDialogSaveAs(ConvertVideo.this, isVideo, new OnCloseDialogListerner() {
                    @Override
                    public void OnDismisDialogListerer(int TYPER) {
                        Intent intent1 = new Intent(ConvertVideo.this, DirChooserActivity.class);
                        intent1.putExtra("TYPER", TYPER);
                        ConvertVideo.this.startActivityForResult(intent1, 1001);
                    }
                });
                dialog.show();
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Releases the preview player and sets the field to null, so the null checks in the controller
     * listener and the play button treat the player as gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // The updater is removed first, so it never reads a released player.
            handler.removeCallbacks(primarySeekBarProgressUpdater);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    /**
     * Video container chosen in onClick and passed to Utils.cmdConverterVideo. The declaration
     * order matches typeVideo.
     */
    public enum TYPE_CONVERTER_VIDEO{
        AVI,
        MP4,
        MKV
    }
    /**
     * Audio format passed to Utils.quailty and Utils.cmdConveter. The declaration order matches
     * typeAudio.
     */
    public enum TYPE_CONVERTER_AUDIO{
        MP3,
        M4A,
        WAV
    }

    /**
     * Fills the format spinner with the video containers. Each selection rebuilds the quality
     * spinner with the same localized labels and selects index 4, so changing the container resets
     * the quality choice.
     */
    private void initVideo() {
        SpinnerAdapter spiner_Format_Adapter = new SpinnerAdapter(this, R.layout.item_spinner, typeVideo, true);
        spiner_Format_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spiner_Format.setAdapter(spiner_Format_Adapter);
        spiner_Format.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                adapterView.getItemAtPosition(i).toString();


                SpinnerAdapter spinner_mp3 = new SpinnerAdapter(ConvertVideo.this, R.layout.item_spinner, ConvertVideo.this.QuailityVideo, true);
                spinner_mp3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spiner_Quaility.setAdapter(spinner_mp3);
                spiner_Quaility.setSelection(4);


            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }


    /**
     * Fills the format spinner with the audio formats. Each selection swaps in that format's
     * quality labels: index 1 is preselected for MP3 (128 Kb/s) and for M4A (its second rate), and
     * WAV gets its single entry.
     */
    private void initAudio() {
        SpinnerAdapter spiner_Format_Adapter = new SpinnerAdapter(this, R.layout.item_spinner, typeAudio, false);
        spiner_Format_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spiner_Format.setAdapter(spiner_Format_Adapter);
        spiner_Format.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item = adapterView.getItemAtPosition(i).toString();
                if (item.equalsIgnoreCase("MP3")) {
                    SpinnerAdapter spinner_mp3 = new SpinnerAdapter(ConvertVideo.this, R.layout.item_spinner, ConvertVideo.this.QuailityMp3, false);
                    spinner_mp3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spiner_Quaility.setAdapter(spinner_mp3);
                    spiner_Quaility.setSelection(1);


                } else if (item.equalsIgnoreCase("M4A")) {
                    SpinnerAdapter spinner_m4a = new SpinnerAdapter(ConvertVideo.this, R.layout.item_spinner, ConvertVideo.this.QuailityM4A, false);
                    spinner_m4a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spiner_Quaility.setAdapter(spinner_m4a);
                    spiner_Quaility.setSelection(1);
                } else if (item.equalsIgnoreCase("WAV")) {
                    SpinnerAdapter spinner_wma = new SpinnerAdapter(ConvertVideo.this, R.layout.item_spinner, ConvertVideo.this.QuailityALL, false);
                    spinner_wma.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spiner_Quaility.setAdapter(spinner_wma);

                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    /**
     * Built on first use by showHelp and reused after that.
     */
    private QuickAction quickAction;

    /**
     * Shows three help steps anchored to the help button. The popup and its items are created only
     * once.
     */
    public void showHelp() {

        if (quickAction == null) {
            quickAction = new QuickAction(this, 1);
            ActionItem item1 = new ActionItem(1, getString(R.string.txt_step_1), null);
            ActionItem item2 = new ActionItem(1, getString(R.string.txt_step_2), null);
            ActionItem item3 = new ActionItem(1, getString(R.string.txt_help_3), null);

            quickAction.addActionItem(item1);
            quickAction.addActionItem(item2);
            quickAction.addActionItem(item3);


        }
        quickAction.show(btn_help);
    }

}
