/*
 * Base screen for the converter's activities: it loads shared fonts and a static image loader
 * once, builds the sliding side menu, and posts a bind to ServiesConverter. Once connected it
 * registers itself as the service's convert listener, and registers again on every resume, so the
 * screen in front gets the success report, shows a share/play dialog and may show an interstitial.
 * Subclasses queue jobs through CommandFFmpegSingle or CommandFFmegTwo, which wrap a copy of the
 * selected file's DataEmpty in a FfmegEmpty and let the service refuse a job that
 * isCheckFfmegEmpty flags. The rest is shared dialogs, analytics hits and ad views placed in a
 * layout the subclass supplies.
 */
package com.prirenex.convert.videotomp3.main.Activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.prirenex.convert.videotomp3.main.Adapter.MenuAdapter;
import com.prirenex.convert.videotomp3.main.Interface.OnConvertListerner;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.Object.FfmegEmpty;
import com.prirenex.convert.videotomp3.main.Object.MenuEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Servies.ServiesConverter;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class BaseActivity extends SlidingFragmentActivity implements View.OnClickListener, ServiceConnection, OnConvertListerner {

    /**
     * Null until onServiceConnected runs; both Command methods do nothing while it is null, so a
     * job requested before the bind completes is dropped without any dialog.
     */
    protected ServiesConverter serviesConverter;
    /**
     * True only between onServiceConnected and either onServiceDisconnected or onDestroy.
     */
    private boolean bound2Service;
    /**
     * Created only when isServiceRequired() is true; runServies uses it to remove itself.
     */
    private Handler handler;
    // ----------- MENUS ------------------------
    protected int hMenu;// ---view truot den day
    protected SlidingMenu menu;// ---menu
    protected ListView lvmenu; // ---listview menu
    private MenuAdapter menuadapter;// ---adpater Menu
    private ArrayList<MenuEmpty> mArrMenu;// --list du lieu
    private DataEmpty data;
    protected Button btn_about, btn_manager_convert;
    /**
     * Created on the first showDialogProgress call and reused after that; setProgressDialog and
     * dissmisDialogProgress do nothing before that call.
     */
    private ProgressDialog progressDialog;
    /**
     * Created on the first showInterstital call and kept, so later calls can show an ad that has
     * already loaded.
     */
    private InterstitialAd interstitialAd;
    /**
     * Posted from onCreate, so the bind runs on the main thread after onCreate returns;
     * BIND_AUTO_CREATE creates the service if it is not running. The result of bindService goes
     * only to the log.
     */
    private Runnable runServies = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(BaseActivity.this, ServiesConverter.class);
            boolean isSucces = bindService(intent, BaseActivity.this, Context.BIND_AUTO_CREATE);
            if (isSucces) {
                Log.e("SERVIES", "Khởi tạo thành công");
            } else {
                Log.e("SERVIES", "Thất bại");
            }
            // Clears any copies of this runnable still queued on the handler; the run in progress
            // is not affected.
            handler.removeCallbacks(runServies);
        }
    };

    // khoiran bang service
    protected boolean isServiceRequired() {
        // Both onCreate and onDestroy call this, so an override must return the same value for the
        // activity's whole life, or a bind would have no matching unbind.
        return true;
    }

    float totalDuration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs this before any content is set, so it stays ahead of iniMenu and of any
        // layout a subclass sets.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // init font
        if (Utils.font == null) {
            // Utils.font and Utils.fontBold are shared statics, loaded from assets only by the
            // first activity that finds them null.
            Utils.font = Typeface.createFromAsset(getAssets(), "fonts/fontRegular.ttf");
        }
        if (Utils.fontBold == null) {
            Utils.fontBold = Typeface.createFromAsset(getAssets(), "fonts/fontBold.ttf");
        }
        // init static imageLoader
        if (Utils.imageLoader == null) {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading().build();
            // Create global configuration and initialize ImageLoader with this
            // configuration
            File cacheDir;
            // External storage is used when it is mounted; otherwise the app's internal cache
            // directory is used. Either directory is created if it is missing.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDir = new File(Environment.getExternalStorageDirectory(), "com.converter.videotomp3.data");
            } else {
                cacheDir = getCacheDir();
            }
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                    BaseActivity.this);
            // NORM_PRIORITY - 2 = 3, below the default priority of 5.
            config.threadPriority(Thread.NORM_PRIORITY - 2);
            config.denyCacheImageMultipleSizesInMemory();
            config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            // 50 * 1024 * 1024 = 52,428,800 bytes.
            config.diskCacheSize(50 * 1024 * 1024);
            // With LIFO, the image requested most recently loads first.
            config.tasksProcessingOrder(QueueProcessingType.LIFO);
            config.writeDebugLogs();
            config.build();
            // ImageLoader is a process-wide singleton. Caching it in Utils makes the null check
            // above skip this whole block for later activities.
            Utils.imageLoader = ImageLoader.getInstance();
            Utils.imageLoader.init(config.build());
        }
        // ini Menu
        iniMenu();
        // Binding is posted rather than done inline, so serviesConverter is still null when a
        // subclass's onCreate runs after super.
        if (isServiceRequired()) {
            bound2Service = false;
            handler = new Handler();
            handler.post(runServies);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; serviesConverter keeps its old reference.
        bound2Service = false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        bound2Service = true;
        // The cast throws ClassCastException for a binder of any other type.
        ServiesConverter.ServiesBinder binder = (ServiesConverter.ServiesBinder) service;
        serviesConverter = binder.getService();
        // From here on the service reports start, progress, failure and success to this activity,
        // until another screen binds; onResume takes the reports back.
        serviesConverter.setConvertListerner(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null on the first resume, because the posted bind has not completed yet;
        // onServiceConnected does the registration in that case.
        if (serviesConverter != null) {
            serviesConverter.setConvertListerner(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the bind from onCreate. Android's unbindService throws IllegalArgumentException
        // for a connection that was never registered, for example when bindService returned false.
        if (isServiceRequired()) {
            bound2Service = false;
            unbindService(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the two header buttons made in iniMenu; clicks on any other
        // view a subclass registers are not handled here.
        if (v == btn_about) {
            showInfor();
        } else if (v == btn_manager_convert) {
            Intent intent = new Intent(BaseActivity.this, ConverterActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Start, failure and progress are ignored at this level; only success has base behaviour.
     */
    @Override
    public void OnConvertStart() {

    }

    @Override
    public void OnConvertFailure() {

    }

    @Override
    public void OnConvertProgress(int progress) {

    }

    /**
     * isVideo picks the video or audio dialog, and empty is the output path handed to it. No
     * dialog is built while the activity is finishing, but the ad counter below still advances.
     */
    @Override
    public void OnConvertSuccess(boolean isVideo, String empty) {
        if (!isFinishing()) {
            if (isVideo) {
                showSuccessfullVideo(empty);
            } else {
                showSuccessfullAudio(empty);

            }
        }


        // If countInterstitalCout returns the last value stored, an ad is tried on every other
        // success: a read of 0 shows and stores 1, a read of 1 stores 2, a read of 2 shows and
        // stores 3. The write of count + 1 replaces the 0 written just before it.
        final int count = Utils.countInterstitalCout(BaseActivity.this);
        if (count % 2 == 0) {
            Utils.setShowInterstitalCount(BaseActivity.this, 0);
            showInterstital();
        }
        Utils.setShowInterstitalCount(BaseActivity.this, count + 1);

    }

    /**
     * The bar runs from 0 to 100 and the back key can't dismiss it. Later calls reuse the same
     * dialog, so the bar keeps its last value instead of restarting at 0.
     */
    public void showDialogProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getResources().getString(R.string.waiting_converter));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
        }
        progressDialog.show();
    }

    public void dissmisDialogProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setProgressDialog(float progress) {
        if (progressDialog != null) {
            // The cast truncates, so 42.9 shows as 42.
            progressDialog.setProgress((int) progress);
        }
    }

    /**
     * Queues a one-step job, with cmdStep2 left null. If isCheckFfmegEmpty returns true the job is
     * not added and the failure dialog shows. The success dialog reads the caller's data; the
     * queued job holds a copy.
     */
    protected void CommandFFmpegSingle(DataEmpty data, String[] cmdrun, boolean isVideo, boolean isDieTemp) {
        if (serviesConverter != null) {
            FfmegEmpty ffmegEmpty = new FfmegEmpty();
            ffmegEmpty.empty = copyOf(data);
            ffmegEmpty.cmdStep1 = cmdrun;
            ffmegEmpty.cmdStep2 = null;
            ffmegEmpty.isVideo = isVideo;
            ffmegEmpty.isDieTemp = isDieTemp;
            if (!serviesConverter.isCheckFfmegEmpty(ffmegEmpty)) {
                serviesConverter.AddFFmegCommand(ffmegEmpty);
                showDialogAddSuccess(data);
            } else {
                showDialogFailure();
            }
        }
    }

    /**
     * Same flow as CommandFFmpegSingle with a second command; isDieTemp is not set here, so it
     * keeps FfmegEmpty's default.
     */
    protected void CommandFFmegTwo(DataEmpty data, String[] cmdStep1, String[] cmdStep2, boolean isVideo) {
        if (serviesConverter != null) {
            FfmegEmpty ffmegEmpty = new FfmegEmpty();
            ffmegEmpty.empty = copyOf(data);
            ffmegEmpty.cmdStep1 = cmdStep1;
            ffmegEmpty.cmdStep2 = cmdStep2;
            ffmegEmpty.isVideo = isVideo;
            if (!serviesConverter.isCheckFfmegEmpty(ffmegEmpty)) {
                serviesConverter.AddFFmegCommand(ffmegEmpty);
                showDialogAddSuccess(data);
            } else {
                showDialogFailure();
            }
        }
    }

    /**
     * The screens go on changing the selected file's output path and duration for the next job, so
     * each queued job keeps its own copy.
     */
    private static DataEmpty copyOf(DataEmpty data) {
        // Field values are copied one by one, so any field added to DataEmpty must be added here
        // too or queued jobs lose it. Referenced objects are shared, not duplicated.
        DataEmpty copy = new DataEmpty();
        copy.id = data.id;
        copy.pathFile = data.pathFile;
        copy.nameFile = data.nameFile;
        copy.path_out = data.path_out;
        copy.titleFile = data.titleFile;
        copy.namefile_save = data.namefile_save;
        copy.SizeFile = data.SizeFile;
        copy.Duration = data.Duration;
        copy.thumnailFile = data.thumnailFile;
        return copy;
    }

    /**
     * Not cancelable, so only the close button dismisses the message.
     */
    public void showAlertDialog(String mess) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.messenger));
        alertDialogBuilder
                .setMessage(mess)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Cancelable: back or a tap outside only closes the dialog, close also finishes the activity,
     * and rate opens this app's store listing.
     */
    public void AlertExitApp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.messenger));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.mess_rateapp))
                .setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.rate_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String appPackageName = getPackageName(); // getPackageName()
                        // from Context
                        // or Activity
                        // object
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id="
                                            + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + appPackageName)));
                        }
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void showSuccessfullAudio(final String path) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.messenger));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.mess_success))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.share), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Uri uri = Uri.fromFile(new File(path));
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("audio/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_content));
                        startActivity(Intent.createChooser(share, "Share using"));
                    }
                }).setNeutralButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        }).setNegativeButton(getResources().getString(R.string.play_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(path);
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
                startActivity(intent);
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void showSuccessfullVideo(final String path) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.messenger));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.mess_success))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.share), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Uri uri = Uri.fromFile(new File(path));
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_content));
                        startActivity(Intent.createChooser(share, "Share using"));
                    }
                }).setNeutralButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                // Unlike the audio dialog, closing here also finishes the activity.
                BaseActivity.this.finish();
            }
        }).setNegativeButton(getResources().getString(R.string.xemvideo), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(path);
                intent.setDataAndType(Uri.fromFile(file), "video/*");
                startActivity(intent);
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Reports a queued job by file names alone and offers a jump to ConverterActivity.
     */
    public void showDialogAddSuccess(DataEmpty dataEmpty) {
        String nameIn, nameOut;
        // Keeps the text after the last "/": "/sdcard/Movies/a.mp4" gives "a.mp4". A name with no
        // "/" is kept whole, since lastIndexOf returns -1 and substring starts at 0. A null
        // nameFile or path_out throws NullPointerException.
        nameIn = dataEmpty.nameFile.substring(dataEmpty.nameFile.lastIndexOf("/") + 1, dataEmpty.nameFile.length());
        nameOut = dataEmpty.path_out.substring(dataEmpty.path_out.lastIndexOf("/") + 1, dataEmpty.path_out.length());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.messenger));
        // The format string's placeholders get nameIn, then nameOut.
        alertDialogBuilder
                .setMessage(String.format(getResources().getString(R.string.mess_add_cmd), nameIn, nameOut))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.btn_converter_dialog), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the same screen as the menu's converter-manager button, with the
                        // same slide animation.
                        Intent intent = new Intent(BaseActivity.this, ConverterActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shown by both Command methods when isCheckFfmegEmpty returns true.
     */
    public void showDialogFailure() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.messenger));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.mess_add_cmd_remove))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void showInfor() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.messenger));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.about_game))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Inflates the behind view, sizes the menu, adds the header buttons and fills the list from
     * the shared Utils.menuEmpties.
     */
    public void iniMenu() {
        setBehindContentView(R.layout.layout_menu);
        // Utils.metrics and Utils.inches_Screen are statics, measured once per process.
        if (Utils.metrics == null) {
            Display display = getWindowManager().getDefaultDisplay();
            Utils.metrics = new DisplayMetrics();
            display.getMetrics(Utils.metrics);
            int mWidthPixels = Utils.metrics.widthPixels;
            int mHeightPixels = Utils.metrics.heightPixels;
            // The diagonal in inches is sqrt((w/xdpi)^2 + (h/ydpi)^2). The division is float
            // because xdpi is a float: 1080x1920 at 480 dpi gives sqrt(2.25^2 + 4.0^2) ≈ 4.59.
            double x = Math.pow(mWidthPixels / Utils.metrics.xdpi, 2);
            double y = Math.pow(mHeightPixels / Utils.metrics.ydpi, 2);
            double screenInches = Math.sqrt(x + y);
            Utils.inches_Screen = (float) screenInches;
        }
        // At 5 inches or less the offset is 60 dp, e.g. 180 px at density 3. Above 5 it is a third
        // of the width, e.g. 400 px on a 1200 px screen.
        if (Utils.inches_Screen <= 5) {
            hMenu = (int) ((120 * Utils.metrics.density) / 2);
        } else {
            hMenu = Utils.metrics.widthPixels / 3;
        }
        menu = getSlidingMenu();
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.menushadow);
        // In SlidingMenu this is the width of content left visible when the menu is open.
        menu.setBehindOffset(hMenu);
        menu.setFadeDegree(0.35f);
        lvmenu = (ListView) findViewById(R.id.lvMenu);
        // Inflated with lvmenu as parent but not attached, so it gets list layout params;
        // addHeaderView then adds it.
        View vHeader = getLayoutInflater().inflate(R.layout.header_menu, lvmenu, false);
        btn_about = (Button) vHeader.findViewById(R.id.menu_about);
        btn_manager_convert = (Button) vHeader.findViewById(R.id.menu_converter_manager);
        btn_about.setOnClickListener(this);
        btn_manager_convert.setOnClickListener(this);
        // Added before setAdapter, which older Android releases require for header views.
        lvmenu.addHeaderView(vHeader);
        menuadapter = new MenuAdapter(this, R.layout.list_menu_item, Utils.menuEmpties);
        // ---set adapter cho listview
        lvmenu.setAdapter(menuadapter);
        lvmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header, whose data is null, so the null check skips header
                // clicks.
                MenuEmpty temp = (MenuEmpty) adapterView.getItemAtPosition(position);
                if (temp != null) {
                    try {
                        sendActionGoogleAnalytics("ADS-GAME", "CLICK-MENU", temp.name);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(temp.market)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        // The click is logged on this path as well, so each tap sends exactly one
                        // event.
                        sendActionGoogleAnalytics("ADS-GAME", "CLICK-MENU", temp.name);
                        // No store app: the store web page, as in AlertExitApp.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(temp.market.replace("market://", "https://play.google.com/store/apps/"))));
                    }
                }
            }
        });
    }

    public void sendGoogleAnalytics(String screenName) {
        // The cast requires the Application to be myApplication and throws ClassCastException
        // otherwise; one screen-view hit is sent under screenName.
        Tracker t = ((myApplication) getApplication()).getTracker(
                myApplication.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Sends one event hit with the three labels, on the same tracker as sendGoogleAnalytics.
     */
    public void sendActionGoogleAnalytics(String category, String action, String label) {
        Tracker t = ((myApplication) getApplication()).getTracker(
                myApplication.TrackerName.APP_TRACKER);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).setLabel(label);
        t.send(builder.build());
    }


    private String keyBanner = "ca-app-pub-0000000000000000/0000000001";
    private String keyInterstital = "ca-app-pub-0000000000000000/0000000002";
    private String keyNativeExpreess = "ca-app-pub-0000000000000000/0000000003";

    /**
     * Needs a RelativeLayout with id admod_manager_layout in the current layout; without one,
     * findViewById returns null and addView throws. Each call adds another banner, centred by the
     * params set after addView.
     */
    public void initBannerAdmod() {
        AdView adView = new AdView(BaseActivity.this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(keyBanner);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.admod_manager_layout);
        layout.addView(adView);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adView.setLayoutParams(layoutParams);
        adView.loadAd(getRequest());
    }

    public void initNativeExpressAdview() {
        NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(this);
        nativeExpressAdView.setAdUnitId(keyNativeExpreess.trim());
        // AdSize takes width and height in dp: 360 x 132.
        nativeExpressAdView.setAdSize(new AdSize(360, 132));
        // Video creatives start muted.
        nativeExpressAdView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());
        // Obtain the media controller for this NativeExpressAdView.
        VideoController mVideoController = nativeExpressAdView.getVideoController();

        // Set up a VideoLifecycleCallbacks instance to listen for the media controller's events.
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.d("OK", "Video playback is finished.");
                super.onVideoEnd();
            }
        });
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.admod_manager_layout);
        layout.addView(nativeExpressAdView);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        nativeExpressAdView.setLayoutParams(layoutParams);
        nativeExpressAdView.loadAd(getRequest());
    }

    /**
     * An ad is shown only once one has loaded; until then the listener shows it when it arrives,
     * once.
     */
    public void showInterstital() {
        // First call: creates the ad, starts a request and attaches a listener that shows the ad
        // once it loads. The listener attached right after loadAd still gets the result, because
        // loading finishes asynchronously.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(BaseActivity.this);
            interstitialAd.setAdUnitId(keyInterstital);
            interstitialAd.loadAd(getRequest());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A plain listener, so the ad reloaded below waits for the next call to show it.
                    interstitialAd.setAdListener(new AdListener() {
                    });
                    interstitialAd.show();
                    // Starts loading the next ad so a later call can show it at once.
                    interstitialAd.loadAd(getRequest());
                }
            });
        } else {
            // Later calls show a preloaded ad at once; otherwise they request again and show the
            // ad from a one-time listener.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.loadAd(getRequest());
            } else {
                interstitialAd.loadAd(getRequest());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitialAd.setAdListener(new AdListener() {
                        });
                        interstitialAd.show();
                        interstitialAd.loadAd(getRequest());
                    }
                });
            }
        }
    }

    private AdRequest getRequest() {
        // A new request with no extra targeting each time, shared by the banner, native and
        // interstitial loads.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        return adRequest;
    }
}
