/*
 * Previews the selected media file and converts it to MP3, M4A or WAV, either whole or trimmed to
 * a chosen range. A MediaPlayer loaded from HomeVideo._dataselect.pathFile drives a three-thumb
 * MultiSlider whose values are percentages (0–100) of the duration. Thumb 0 marks the range start,
 * thumb 2 the range end, and thumb 1 the playback position. A Handler-posted Runnable advances
 * thumb 1 while playing and pauses playback at thumb 2. On start, the format and quality spinners
 * choose the command built by Utils, which is handed to CommandFFmpegSingle with the shared
 * selection record; settings and save-as dialogs round-trip through DirChooserActivity under
 * request codes 1000 and 1001.
 */
package com.prirenex.convert.videotomp3.main.Activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.net.sarangnamu.common.explorer.DirChooserActivity;
import com.prirenex.convert.videotomp3.main.Adapter.SpinnerAdapter;
import com.prirenex.convert.videotomp3.main.Interface.OnCloseDialogListerner;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.Utils;
import com.prirenex.convert.videotomp3.main.View.ActionItem;
import com.prirenex.convert.videotomp3.main.View.QuickAction;

import io.apptik.widget.MultiSlider;

import java.io.IOException;

public class ConvertAudio extends BaseActivity {
    private Spinner spinner_typer, spinner_quaility;
    private ImageButton btn_setting, btn_exit, btn_help, btn_saveanme_file;
    private TextView title, timer_start, timer_end;
    private Button btn_start;
    /**
     * Order matters: spinner positions 0, 1 and 2 map to the MP3, M4A and WAV cases of both
     * switches in onClick.
     */
    private String[] typeAudio = {"MP3", "M4A", "WAV"};
    /**
     * Display labels only; the value put into the command is taken from Utils.quailty at the same
     * spinner position, so the two arrays must agree in order and length.
     */
    private String[] QuailityMp3 = {"64 Kb/s", "128 Kb/s", "192 Kb/s", "320 Kb/s"};
    private String[] QuailityM4A = {"1000 Hz", "8000 Hz", "11025 Hz", "16000 Hz", "22050 Hz", "24000 Hz",
            "32000 Hz", "44100 Hz", "48000 Hz", "9600 Hz"};
    private String[] QuailityALL = {"Good"};
    private ImageButton mediaplay_play;
    private MultiSlider seekbarMulti;
    /**
     * Playback length in milliseconds (from MediaPlayer.getDuration). It stays 0 until onPrepared
     * runs, so every percent-to-time conversion before then yields 0.
     */
    private float mDuration = 0;
    private String[] cmdStep2 = null;
    private QuickAction quickAction;
    private MediaPlayer _MediaPlayer;
    /**
     * Created on the main thread, so posted runnables run on the UI thread and can touch the
     * views.
     */
    private final Handler handler = new Handler();

    // Moves the playback thumb and stops playback once it reaches the right thumb
    private Runnable primarySeekBarProgressUpdater = new Runnable() {
        public void run() {
            if (_MediaPlayer != null) {
                // Converts the current position to a slider percentage, e.g. 30000 ms of 120000 ms
                // gives 25.
                float value = _MediaPlayer.getCurrentPosition() / mDuration * 100f;

                // Thumb 2 is the range end; reaching it ends this preview.
                int currentPos = seekbarMulti.getThumb(2).getValue();
                if (value < currentPos) {
                    seekbarMulti.getThumb(1).setValue((int) value);
                    timer_start.setText(Utils.convert2ReadalbeTime(_MediaPlayer.getCurrentPosition()));
                    // Reschedules itself every 500 ms. The chain stops only through the else
                    // branch or a removeCallbacks call elsewhere.
                    handler.postDelayed(primarySeekBarProgressUpdater, 500);
                } else {
                    _MediaPlayer.pause();
                    mediaplay_play.setBackgroundResource(R.mipmap.icon_play_bh);
                    handler.removeCallbacks(primarySeekBarProgressUpdater);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.converter_audio);
        spinner_typer = (Spinner) findViewById(R.id.convert_audio_typer);
        spinner_quaility = (Spinner) findViewById(R.id.convert_audio_quaility);
        title = (TextView) findViewById(R.id.name_file_convert);
        timer_start = (TextView) findViewById(R.id.mediaplay_timestart);
        timer_end = (TextView) findViewById(R.id.mediaplay_timeend);
        title.setTypeface(Utils.fontBold);
        btn_help = (ImageButton) findViewById(R.id.menu_help);


        mediaplay_play = (ImageButton) findViewById(R.id.mediaplay_play);

        btn_start = (Button) findViewById(R.id.convert_audio_start);
        btn_setting = (ImageButton) findViewById(R.id.menu_setting);
        btn_exit = (ImageButton) findViewById(R.id.menu_close);
        btn_saveanme_file = (ImageButton) findViewById(R.id.btn_saveanme_file);


        btn_start.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        mediaplay_play.setOnClickListener(this);
        btn_saveanme_file.setOnClickListener(this);
        btn_help.setOnClickListener(this);
        _MediaPlayer = new MediaPlayer();
        _MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // The path comes from the static selection shared with HomeVideo. An IOException is
            // only logged, which leaves the player unprepared and mDuration at 0.
            _MediaPlayer.setDataSource(HomeVideo._dataselect.pathFile);
            _MediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Registering after prepareAsync still catches the callback, because it is delivered later
        // through the main thread's event loop, after onCreate returns.
        _MediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                timer_end.setText(Utils.convert2ReadalbeTime(_MediaPlayer.getDuration()));
                timer_start.setText(Utils.convert2ReadalbeTime(0));
                // From here on, slider percentages map to real times.
                mDuration = _MediaPlayer.getDuration();

            }
        });

        title.setText("" + HomeVideo._dataselect.nameFile);
        SpinnerAdapter spiner_Format_Adapter = new SpinnerAdapter(ConvertAudio.this, R.layout.item_spinner, typeAudio, false);
        spiner_Format_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_typer.setAdapter(spiner_Format_Adapter);

        // A Spinner reports its initial selection after layout, so the quality spinner is filled
        // with the MP3 list when the screen first appears.
        spinner_typer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item = adapterView.getItemAtPosition(i).toString();

                if (item.equalsIgnoreCase("MP3")) {
                    SpinnerAdapter spinner_mp3 = new SpinnerAdapter(ConvertAudio.this, R.layout.item_spinner, QuailityMp3, false);
                    spinner_mp3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_quaility.setAdapter(spinner_mp3);
                    // Defaults to the second entry: "128 Kb/s" for MP3 and "8000 Hz" for M4A.
                    spinner_quaility.setSelection(1);

                } else if (item.equalsIgnoreCase("M4A")) {
                    SpinnerAdapter spinner_m4a = new SpinnerAdapter(ConvertAudio.this, R.layout.item_spinner, QuailityM4A, false);
                    spinner_m4a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_quaility.setAdapter(spinner_m4a);
                    spinner_quaility.setSelection(1);

                } else if (item.equalsIgnoreCase("WAV")) {
                    SpinnerAdapter spinner_wma = new SpinnerAdapter(ConvertAudio.this, R.layout.item_spinner, QuailityALL, false);
                    spinner_wma.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // WAV offers a single entry, so the quality position is always 0 here.
                    spinner_quaility.setAdapter(spinner_wma);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        sendGoogleAnalytics("CONVERT AUDIO");
        initBannerAdmod();


        seekbarMulti = (MultiSlider) findViewById(R.id.range_slider5);
        // Thumbs 1 and 2 draw the progress range drawable; thumb 0's range is transparent.
        seekbarMulti.getThumb(1).setRange(getResources().getDrawable(R.drawable.progress_value));
        seekbarMulti.getThumb(2).setRange(getResources().getDrawable(R.drawable.progress_value));
        seekbarMulti.getThumb(0).setRange(getResources().getDrawable(R.color.transparent));

        final MultiSlider.Thumb thumb = seekbarMulti.getThumb(1);
        // The playback marker starts at 5 percent.
        thumb.setValue(5);
        thumb.setThumb(getResources().getDrawable(R.drawable.seekbar_run));


        final MultiSlider.Thumb lefThum = seekbarMulti.getThumb(0);
        lefThum.setValue(0);
        lefThum.setThumb(getResources().getDrawable(R.drawable.thum_left));

        // No value is set for the right thumb here, so it keeps MultiSlider's own default; onClick
        // treats 100 as "to the end".
        final MultiSlider.Thumb rightThumb = seekbarMulti.getThumb(2);
        rightThumb.setThumb(getResources().getDrawable(R.drawable.thum_left));

        // Each thumb's percent is turned into a time label, e.g. 25 with a 120000 ms duration
        // shows 30000 ms. Thumbs 0 and 1 both write timer_start, so it shows whichever moved last.
        seekbarMulti.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                Log.e("TAG", "" + value);
                if (thumbIndex == 0) {

                    float timer = (value / 100f) * mDuration;
                    timer_start.setText(Utils.convert2ReadalbeTime((int) timer));

                } else if (thumbIndex == 1) {
                    float timer = (value / 100f) * mDuration;
                    timer_start.setText(Utils.convert2ReadalbeTime((int) timer));

                } else if (thumbIndex == 2) {
                    float timer = (value / 100f) * mDuration;
                    timer_end.setText(Utils.convert2ReadalbeTime((int) timer));
                }
            }
        });

        // Dragging the playback thumb suspends the updater so that it does not overwrite the drag.
        // On release, the player seeks to the dropped position and updates resume if it is still
        // playing.
        seekbarMulti.setOnTrackingChangeListener(new MultiSlider.OnTrackingChangeListener() {
            @Override
            public void onStartTrackingTouch(MultiSlider multiSlider, MultiSlider.Thumb thumb, int value) {
                if (thumb == seekbarMulti.getThumb(1)) {
                    if (_MediaPlayer.isPlaying()) {
                        handler.removeCallbacks(primarySeekBarProgressUpdater);
                    }

                }
            }

            @Override
            public void onStopTrackingTouch(MultiSlider multiSlider, MultiSlider.Thumb thumb, int value) {
                if (thumb == seekbarMulti.getThumb(1)) {
                    Log.e("TAG", "onStopTrackingTouch: " + thumb + " value: " + value);
                    float timer = (value / 100f) * mDuration;
                    // Example: value 50 with a 200000 ms duration seeks to 100000 ms.
                    _MediaPlayer.seekTo((int) timer);
                    if (_MediaPlayer.isPlaying()) {
                        handler.post(primarySeekBarProgressUpdater);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Thumbs at 0 and 100 mean the whole file is converted; any other range builds a trim
        // command instead.
        if (view == btn_start) {
            int valueLeft = seekbarMulti.getThumb(0).getValue();
            int valueRight = seekbarMulti.getThumb(2).getValue();
            Log.e("TAG", "valueLeft: " + valueLeft + "   valueRight: " + valueRight);
            String action = "MP3";
            if (valueLeft == 0 && valueRight == 100) {
                String pathFileinput = HomeVideo._dataselect.pathFile;
                int position = spinner_typer.getSelectedItemPosition();
                // The output is the chosen save folder plus namefile_save; each case appends the
                // extension for its format.
                String pathFileoutput = Utils.getPathFile(this, false) + "/" + HomeVideo._dataselect.namefile_save;
                String[] cmdSteps = null;


                switch (position) {
                    case 0:
                        pathFileoutput = pathFileoutput + ".mp3";
                        // path_out is stored on the shared record before the command is handed to
                        // CommandFFmpegSingle with that record.
                        HomeVideo._dataselect.path_out = pathFileoutput;
                        String[] quaity = Utils.quailty(ConvertVideo.TYPE_CONVERTER_AUDIO.MP3);
                        cmdSteps = Utils.cmdConveter(pathFileinput, pathFileoutput, quaity[spinner_quaility.getSelectedItemPosition()], ConvertVideo.TYPE_CONVERTER_AUDIO.MP3);
                        CommandFFmpegSingle(HomeVideo._dataselect, cmdSteps, false, false);
                        action = "MP3";
                        break;
                    case 1:
                        pathFileoutput = pathFileoutput + ".m4a";
                        HomeVideo._dataselect.path_out = pathFileoutput;
                        String[] quaityM4A = Utils.quailty(ConvertVideo.TYPE_CONVERTER_AUDIO.M4A);
                        cmdSteps = Utils.cmdConveter(pathFileinput, pathFileoutput, quaityM4A[spinner_quaility.getSelectedItemPosition()], ConvertVideo.TYPE_CONVERTER_AUDIO.M4A);
                        CommandFFmpegSingle(HomeVideo._dataselect, cmdSteps, false, false);
                        action = "M4A";
                        break;
                    case 2:
                        pathFileoutput = pathFileoutput + ".wav";
                        HomeVideo._dataselect.path_out = pathFileoutput;
                        String[] quaityWav = Utils.quailty(ConvertVideo.TYPE_CONVERTER_AUDIO.WAV);
                        cmdSteps = Utils.cmdConveter(pathFileinput, pathFileoutput, quaityWav[spinner_quaility.getSelectedItemPosition()], ConvertVideo.TYPE_CONVERTER_AUDIO.WAV);
                        CommandFFmpegSingle(HomeVideo._dataselect, cmdSteps, false, false);

                        action = "WAV";
                        break;
                }
                sendActionGoogleAnalytics("AUDIO TO AUDIO", action, "START CONVERTER");
            } else {
                String pathFileinput = HomeVideo._dataselect.pathFile;
                int position = spinner_typer.getSelectedItemPosition();
                String[] cmdSteps = null;


                String pathFileoutput = Utils.getPathFile(this, false) + "/" + HomeVideo._dataselect.namefile_save;
                // Start and end are in milliseconds. For example, thumbs at 10 and 60 with 120000
                // ms give a start of 12000 and a length (timeEnd - timer) of 60000.
                float timer = (seekbarMulti.getThumb(0).getValue() / 100f) * mDuration;
                float timeEnd = (seekbarMulti.getThumb(2).getValue() / 100f) * mDuration;


                switch (position) {
                    case 0:
                        pathFileoutput = pathFileoutput + ".mp3";
                        HomeVideo._dataselect.path_out = pathFileoutput;
                        String[] quaity = Utils.quailty(ConvertVideo.TYPE_CONVERTER_AUDIO.MP3);
                        cmdSteps = Utils.cmdTrimAudioToAudio(pathFileinput, pathFileoutput, (int) (timer), (int) (timeEnd - timer), quaity[spinner_quaility.getSelectedItemPosition()]);
                        CommandFFmpegSingle(HomeVideo._dataselect, cmdSteps, false, false);
                        action = "TRIM_MP3";
                        break;
                    case 1:
                        pathFileoutput = pathFileoutput + ".m4a";
                        HomeVideo._dataselect.path_out = pathFileoutput;
                        String[] quaityM4A = Utils.quailty(ConvertVideo.TYPE_CONVERTER_AUDIO.M4A);
                        cmdSteps = Utils.cmdTrimAudioToAudio(pathFileinput, pathFileoutput, (int) (timer), (int) (timeEnd - timer), quaityM4A[spinner_quaility.getSelectedItemPosition()]);
                        CommandFFmpegSingle(HomeVideo._dataselect, cmdSteps, false, false);
                        action = "TRIM_M4A";
                        break;
                    case 2:
                        pathFileoutput = pathFileoutput + ".wav";
                        HomeVideo._dataselect.path_out = pathFileoutput;
                        String[] quaityWav = Utils.quailty(ConvertVideo.TYPE_CONVERTER_AUDIO.WAV);
                        cmdSteps = Utils.cmdTrimAudioToAudio(pathFileinput, pathFileoutput, (int) (timer), (int) (timeEnd - timer), null);
                        CommandFFmpegSingle(HomeVideo._dataselect, cmdSteps, false, false);
                        action = "TRIM_WAV";
                        break;


                }
                sendActionGoogleAnalytics("AUDIO TO_AUDIO", action, "START CONVERTER");
            }
        } else if (view == mediaplay_play) {
            // Toggles playback and swaps the button between the play and pause images.
            if (_MediaPlayer.isPlaying()) {
                _MediaPlayer.pause();
                mediaplay_play.setBackgroundResource(R.mipmap.icon_play_bh);
                handler.removeCallbacks(primarySeekBarProgressUpdater);
            } else {
                // Each play restarts from the range start: thumb 1 jumps to thumb 0 and the player
                // seeks there, rather than resuming from where it paused.
                _MediaPlayer.start();
                int value = seekbarMulti.getThumb(0).getValue();
                seekbarMulti.getThumb(1).setValue(value);
                float timer = (value / 100f) * mDuration;
                _MediaPlayer.seekTo((int) timer);
                timer_start.setText(Utils.convert2ReadalbeTime((int) timer));
                mediaplay_play.setBackgroundResource(R.drawable.pause_music);
                handler.post(primarySeekBarProgressUpdater);
            }


        } else if (view == btn_exit) {
            // Finishing leads to onDestroy, which stops the updater and releases the player.
            this.finish();
        } else if (view == btn_setting) {

            // When the settings dialog closes, the folder chooser opens with the dialog's TYPER;
            // its result arrives under request code 1000.
            DialogSetting dialogSetting = new DialogSetting(this, new OnCloseDialogListerner() {
                @Override
                public void OnDismisDialogListerer(int TYPER) {
                    Intent resultIntent = new Intent(ConvertAudio.this, DirChooserActivity.class);
                    resultIntent.putExtra("TYPER", TYPER);
                    startActivityForResult(resultIntent, 1000);
                }
            });
            dialogSetting.show();
        } else if (view == btn_saveanme_file) {
            // The save-as dialog uses request code 1001, as its re-opened dialog does.
            myDialogSaveAs dialog = new myDialogSaveAs(this, false, new OnCloseDialogListerner() {
                @Override
                public void OnDismisDialogListerer(int TYPER) {
                    Intent resultIntent = new Intent(ConvertAudio.this, DirChooserActivity.class);
                    resultIntent.putExtra("TYPER", TYPER);
                    startActivityForResult(resultIntent, 1001);
                }
            });
            dialog.show();
        } else if (view == btn_help) {
            showHelp();

        }
    }


    /**
     * A chosen folder is saved as the audio path when TYPER is 1 (also the default when the extra
     * is absent) and as the video path otherwise. The same dialog is then reopened, so the user
     * returns to it after picking.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (data != null) {
                String path = data.getStringExtra("path");
                // A missing path skips saving, but the settings dialog is still shown again.
                if (path != null) {
                    int TYPER = data.getIntExtra("TYPER", 1);
                    if (TYPER == 1) {
                        Utils.SavePathAudio(this, path);
                    } else {
                        Utils.SavePathVideo(this, path);
                    }
                }
                DialogSetting dialogSetting = new DialogSetting(this, new OnCloseDialogListerner() {
                    @Override
                    public void OnDismisDialogListerer(int TYPER) {
                        Intent resultIntent = new Intent(ConvertAudio.this, DirChooserActivity.class);
                        resultIntent.putExtra("TYPER", TYPER);
                        startActivityForResult(resultIntent, 1000);
                    }
                });
                dialogSetting.show();
            }
        } else if (requestCode == 1001) {
            if (data != null) {
                String path = data.getStringExtra("path");
                int TYPER = data.getIntExtra("TYPER", 1);
                if (TYPER == 1) {
                    Utils.SavePathAudio(this, path);
                } else {
                    Utils.SavePathVideo(this, path);
                }

                myDialogSaveAs dialog = new myDialogSaveAs(this, false, new OnCloseDialogListerner() {
                    @Override
                    public void OnDismisDialogListerer(int TYPER) {
                        Intent resultIntent = new Intent(ConvertAudio.this, DirChooserActivity.class);
                        resultIntent.putExtra("TYPER", TYPER);
                        startActivityForResult(resultIntent, 1001);
                    }
                });
                dialog.show();
            }
        }
    }


    /**
     * Callbacks are removed before release so the runnable never queries a released player;
     * nulling the field makes any later run skip through its null check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_MediaPlayer != null) {
            handler.removeCallbacks(primarySeekBarProgressUpdater);
            _MediaPlayer.release();
            _MediaPlayer = null;

        }

    }

    /**
     * Builds the three-step help popup once, on first use, and reuses it on later taps, anchored
     * to the help button.
     */
    public void showHelp() {
        if (quickAction == null) {
            quickAction = new QuickAction(this, 1);
            ActionItem item_help_one = new ActionItem(1, getString(R.string.txt_step_1), null);
            ActionItem item_help_two = new ActionItem(1, getString(R.string.txt_step_2), null);
            ActionItem item_help_three = new ActionItem(1, getString(R.string.txt_help_3), null);

            quickAction.addActionItem(item_help_one);
            quickAction.addActionItem(item_help_two);
            quickAction.addActionItem(item_help_three);

        }
        quickAction.show(btn_help);
    }

}
