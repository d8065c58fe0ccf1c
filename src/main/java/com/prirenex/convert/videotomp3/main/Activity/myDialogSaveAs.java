/*
 * Save-as dialog that edits the output file name held in HomeVideo._dataselect and shows the
 * target folder for audio or video. Saving writes the trimmed name back to that shared object. The
 * folder button hands AUDIO or VIDEO to the listener so the owner can pick a folder, then closes
 * the dialog.
 */
package com.prirenex.convert.videotomp3.main.Activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prirenex.convert.videotomp3.main.Interface.OnCloseDialogListerner;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

public class myDialogSaveAs extends myDialog {
    private EditText edit_name;
    private TextView txt_path;
    private Button btn_saveas;
    private ImageButton btn_folder, btn_close;
    private OnCloseDialogListerner onCloseDialogListerner;
    private boolean isVideo = false;

    public myDialogSaveAs(Context context, boolean isVideo, OnCloseDialogListerner onCloseDialogListerner) {
        super(context);
        setContentView(R.layout.my_save_as);
        this.isVideo = isVideo;
        txt_path = (TextView) findViewById(R.id.path_defualt_audio);
        edit_name = (EditText) findViewById(R.id.edit_filename);
        btn_folder = (ImageButton) findViewById(R.id.folder_audio);
        btn_saveas = (Button) findViewById(R.id.btn_saveanme);
        btn_close = (ImageButton) findViewById(R.id.dialog_setting_close);
        btn_saveas.setOnClickListener(this);
        btn_folder.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        // Requires HomeVideo._dataselect to be set before construction; the name is read once
        // here, so later changes to it do not appear in an open dialog.
        edit_name.setText("" + HomeVideo._dataselect.namefile_save);
        // isVideo picks the folder shown: true for the video path and false for the audio path,
        // matching the flags DialogSetting uses.
        txt_path.setText("" + Utils.getPathFile(getContext(), isVideo));
        this.onCloseDialogListerner = onCloseDialogListerner;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == btn_close) {
            this.dismiss();
        } else if (view == btn_saveas) {
            sendActionGoogleAnalytics("CHANGED_NAME_FILE", "CHANGED_FILE", "SAVE AS");
            // Only the name changes here; the path shown is left as it is, and " song " is stored
            // as "song".
            HomeVideo._dataselect.namefile_save = edit_name.getText().toString().trim();
            this.dismiss();
        } else if (view == btn_folder) {
            // As in DialogSetting, the dialog stays open when no listener was given.
            if (!isVideo) {
                if (onCloseDialogListerner != null) {
                    onCloseDialogListerner.OnDismisDialogListerer(myDialog.AUDIO);
                    this.dismiss();
                }
            } else {
                if (onCloseDialogListerner != null) {
                    onCloseDialogListerner.OnDismisDialogListerer(myDialog.VIDEO);
                    this.dismiss();
                }
            }
        }
    }
}
