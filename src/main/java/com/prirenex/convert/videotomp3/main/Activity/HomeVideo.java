/*
 * Main screen: a two-tab pager of video and audio lists, a toolbar with menu, search and settings
 * buttons, and a one-time help overlay. Search input is routed by the pager's current page, with
 * index 0 going to the video fragment and any other index to the audio one, either as a query or
 * as a reset to the default list. The settings button opens DialogSetting, whose folder buttons
 * launch DirChooserActivity with request code 1000; onActivityResult stores the result and reopens
 * the dialog. The static _dataselect is shared with myDialogSaveAs, which reads and writes its
 * file name.
 */
package com.prirenex.convert.videotomp3.main.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.sarangnamu.common.explorer.DirChooserActivity;
import com.prirenex.convert.videotomp3.main.Fragment.HelpAdapterFragment;
import com.prirenex.convert.videotomp3.main.Fragment.HomeAdapterFragment;
import com.prirenex.convert.videotomp3.main.Interface.OnCloseDialogListerner;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.Utils;
import com.prirenex.convert.videotomp3.main.View.ClearableTextView;
import com.viewpagerindicator.TabPageIndicator;

public class HomeVideo extends BaseActivity {
    private TextView txt_title;
    private ImageButton btn_menu, btn_setting, btn_search;
    private ClearableTextView editText_Search;
    private RelativeLayout frameSearch, frame_help;
    private ImageButton btn_close_help;
    /**
     * Static, so dialogs can reach the selected item without a reference to this activity;
     * myDialogSaveAs reads it in its constructor, so it must be set before that dialog is created.
     */
    public static DataEmpty _dataselect;
    private ViewPager viewpage;
    private HomeAdapterFragment converFragment;
    private TabPageIndicator mIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_home);
        viewpage = (ViewPager) findViewById(R.id.pager);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // Order matters: page 0 is Video and page 1 is Audio, which every getCurrentItem() == 0
        // test below relies on.
        String[] title = {"Video", "Audio"};
        converFragment = new HomeAdapterFragment(getSupportFragmentManager(), title);
        viewpage.setAdapter(converFragment);
        // With two pages, a limit of 2 keeps both page fragments alive instead of destroying the
        // one off screen.
        viewpage.setOffscreenPageLimit(2);
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setPadding(0, 5, 0, 5);
        mIndicator.setViewPager(viewpage);
        txt_title = (TextView) findViewById(R.id.name_file_convert);
        frameSearch = (RelativeLayout) findViewById(R.id.frame_txt_search);
        btn_setting = (ImageButton) findViewById(R.id.menu_setting);
        editText_Search = (ClearableTextView) findViewById(R.id.txt_search);
        btn_menu = (ImageButton) findViewById(R.id.menu_menu);
        btn_search = (ImageButton) findViewById(R.id.menu_search);
        frame_help = (RelativeLayout) findViewById(R.id.frame_help);
        btn_close_help = (ImageButton) findViewById(R.id.txt_help_btnclose);
        // The help pages show until they are closed once.
        ViewPager helpPager = (ViewPager) findViewById(R.id.help_pager);
        helpPager.setAdapter(new HelpAdapterFragment(getSupportFragmentManager(), new int[]{R.drawable.help_1, R.drawable.help_2, R.drawable.help_3}));
        frame_help.setVisibility(Utils.isOPenApp(this) ? View.GONE : View.VISIBLE);
        btn_search.setOnClickListener(this);
        btn_menu.setOnClickListener(this);
        btn_close_help.setOnClickListener(this);
        btn_setting.setOnClickListener(this);

        editText_Search.setOnClearListener(new ClearableTextView.OnClearListener() {
            @Override
            public void onClear() {
                // Two-step clear: the first press empties the text, and a press on text that is
                // already empty closes the search bar and brings the title back. Either way, the
                // current tab's list is reset.
                if (editText_Search.getText().length() > 0) {
                    editText_Search.setText("");
                } else {
                    frameSearch.setVisibility(View.GONE);
                    txt_title.setVisibility(View.VISIBLE);
                }
                if (viewpage.getCurrentItem() == 0)
                    converFragment._videoFragment.resetDefualtSDcard();
                else
                    converFragment._autioFragment.resetDefualtSDcard();
            }
        });
        editText_Search.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, and only for trimmed text of at
                // least two characters: "ab" searches, while " a " trims to "a" and does not.
                // Returning true consumes that Enter press so the view's default handling does not
                // see it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String txt = editText_Search.getText().toString().trim();
                    if (txt.length() > 1) {
                        if (viewpage.getCurrentItem() == 0)
                            converFragment._videoFragment.searchVideoofSDcard(txt);
                        else
                            converFragment._autioFragment.searchAudioofSDcard(txt);
                    }
                    return true;
                }
                return false;
            }
        });
        editText_Search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.e("Text", "charSequence: " + s);
                // Live search runs on the raw, untrimmed text once it has two or more characters;
                // one character or none restores the default list, so deleting from "mp" back to
                // "m" resets the tab.
                if (s.length() > 1) {
                    if (viewpage.getCurrentItem() == 0)
                        converFragment._videoFragment.searchVideoofSDcard(s.toString());
                    else
                        converFragment._autioFragment.searchAudioofSDcard(s.toString());
                } else {
                    if (viewpage.getCurrentItem() == 0)
                        converFragment._videoFragment.resetDefualtSDcard();
                    else
                        converFragment._autioFragment.resetDefualtSDcard();
                }
            }
        });
        initBannerAdmod();
        sendGoogleAnalytics("HOME");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_menu) {
            toggle();
        } else if (v == btn_search) {
            if (frameSearch.getVisibility() == View.GONE) {
                txt_title.setVisibility(View.GONE);
                frameSearch.setVisibility(View.VISIBLE);
            }
        } else if (v == btn_setting) {
            // The dialog's folder buttons pass AUDIO or VIDEO here, and that value is sent to the
            // picker as the TYPER extra under request code 1000.
            DialogSetting setting = new DialogSetting(HomeVideo.this, new OnCloseDialogListerner() {
                @Override
                public void OnDismisDialogListerer(int TYPER) {
                    Intent in = new Intent(HomeVideo.this, DirChooserActivity.class);
                    in.putExtra("TYPER", TYPER);
                    startActivityForResult(in, 1000);
                }
            });
            setting.show();
        } else if (btn_close_help == v) {
            frame_help.setVisibility(View.GONE);
            Utils.SaveOpenAPP(HomeVideo.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return that carries a data intent reopens settings; a path is stored only when the
        // "path" extra is present.
        if (requestCode == 1000) {
            if (data != null) {
                String path = data.getStringExtra("path");
                if (path != null) {
                    // A missing TYPER defaults to 1, the value of myDialog.AUDIO, so such a result
                    // is saved as the audio path; any other value, including VIDEO (2), goes to
                    // the video path.
                    int TYPER = data.getIntExtra("TYPER", 1);
                    if (TYPER == myDialog.AUDIO)
                        Utils.SavePathAudio(HomeVideo.this, path);
                    else
                        Utils.SavePathVideo(HomeVideo.this, path);
                }
                // A new dialog is built because DialogSetting reads the stored paths only in its
                // constructor; this way it shows the path just saved and can launch the picker
                // again.
                DialogSetting setting = new DialogSetting(HomeVideo.this, new OnCloseDialogListerner() {
                    @Override
                    public void OnDismisDialogListerer(int TYPER) {
                        Intent in = new Intent(HomeVideo.this, DirChooserActivity.class);
                        in.putExtra("TYPER", TYPER);
                        startActivityForResult(in, 1000);
                    }
                });
                setting.show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by the exit prompt, so the default back handling does not
        // finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertExitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
