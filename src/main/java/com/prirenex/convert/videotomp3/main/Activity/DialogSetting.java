/*
 * Shows a settings dialog with the current audio and video folder paths and two checkboxes, and
 * forwards folder choices to its owner. The constructor fills every widget from Utils before it
 * attaches the checkbox listeners. onClick turns a folder button press into an
 * OnDismisDialogListerer call carrying the inherited AUDIO or VIDEO constant, then closes the
 * dialog so the caller can open a folder picker.
 */
package com.prirenex.convert.videotomp3.main.Activity;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.prirenex.convert.videotomp3.main.Interface.OnCloseDialogListerner;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.Utils;
import com.prirenex.convert.videotomp3.main.View.UIFontText;

public class DialogSetting extends myDialog {
    private ImageButton btn_folder_audio, btn_folder_video, btn_close;
    private UIFontText txt_pathAudio, txt_pathVideo;
    private CheckBox checkNoti, checkSound;
    private OnCloseDialogListerner onCloseDialogListerner;

    public DialogSetting(Context context, OnCloseDialogListerner onCloseDialogListerner) {
        super(context);
        this.onCloseDialogListerner = onCloseDialogListerner;
        setContentView(R.layout.dialog_setting);
        btn_close = (ImageButton) findViewById(R.id.dialog_setting_close);
        btn_folder_audio = (ImageButton) findViewById(R.id.folder_audio);
        btn_folder_video = (ImageButton) findViewById(R.id.folder_video);
        txt_pathAudio = (UIFontText) findViewById(R.id.path_defualt_audio);
        txt_pathVideo = (UIFontText) findViewById(R.id.path_defualt_video);
        checkNoti = (CheckBox) findViewById(R.id.folder_checkbox_notifile);
        checkSound = (CheckBox) findViewById(R.id.folder_checkbox_sound);
        btn_folder_audio.setOnClickListener(this);
        btn_folder_video.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        // The false flag reads the audio path and true reads the video path; the empty-string
        // prefix turns the result into text.
        txt_pathAudio.setText("" + Utils.getPathFile(getContext(), false));
        txt_pathVideo.setText("" + Utils.getPathFile(getContext(), true));
        checkNoti.setChecked(Utils.isOPenNotifiletion(getContext()));
        checkSound.setChecked(Utils.isOPenSound(getContext()));
        // These listeners are attached only after the setChecked calls above, so loading the
        // stored states does not call the save methods back with the value just read; each later
        // tap passes the new state straight to Utils.
        checkNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.SaveNotifile(getContext(), isChecked);
            }
        });
        checkSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.SaveSound(getContext(), isChecked);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == btn_close) {
            this.dismiss();
        } else if (view == btn_folder_audio) {
            // With no listener, the press does nothing and the dialog stays open; the listener
            // runs before dismiss, so it can start another screen while this one closes.
            if (onCloseDialogListerner != null) {
                onCloseDialogListerner.OnDismisDialogListerer(AUDIO);
                this.dismiss();
            }
        } else if (view == btn_folder_video) {
            if (onCloseDialogListerner != null) {
                onCloseDialogListerner.OnDismisDialogListerer(VIDEO);
                this.dismiss();
            }
        }
    }
}
