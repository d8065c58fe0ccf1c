/*
 * Launch screen that fetches a menu list from the network and then opens HomeVideo. onResume
 * starts the request when the device is online, or shows a prompt when it is not. Both result
 * callbacks post the shared runnable, after 1 second on data and 3 seconds on error, and the data
 * callback first fills Utils.menuEmpties on success. The runnable opens HomeVideo and finishes
 * this activity, and onDestroy removes any pending post.
 */
package com.prirenex.convert.videotomp3.main.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Window;

import com.prirenex.convert.videotomp3.main.Network.INetworkCallback;
import com.prirenex.convert.videotomp3.main.Network.UIConnectNetwork;
import com.prirenex.convert.videotomp3.main.Object.ConvertEmpty;
import com.prirenex.convert.videotomp3.main.Object.MenuEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends FragmentActivity implements INetworkCallback {
    private Handler handler;
    /**
     * The runnable removes its own pending posts first, so if two posts are queued, for example
     * from two finished requests, only the first opens HomeVideo. finish() keeps Back from
     * returning to the splash.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);
            Intent homeIntent = new Intent(Splash.this, HomeVideo.class);
            startActivity(homeIntent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            Splash.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        handler = new Handler();
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onResultData(ConvertEmpty result) {
        Log.e("TAG", " " + result.mJson.toString());
        // A missing status reads as 0 and counts as failure; only status 200 with a "data" array
        // replaces the list, so in any other case the previous menuEmpties content is kept.
        int status = result.mJson.optInt("status", 0);
        if (status == 200) {
            JSONArray array = result.mJson.optJSONArray("data");
            if (array != null) {
                Utils.menuEmpties.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJS = array.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped; missing keys become
                    // empty strings through optString.
                    if (itemJS != null) {
                        MenuEmpty empty = new MenuEmpty();
                        empty.id = itemJS.optString("content_id");
                        empty.avatar = itemJS.optString("avatar");
                        empty.name = itemJS.optString("name");
                        empty.market = itemJS.optString("link_file");
                        empty.slide = itemJS.optString("link_slide");
                        empty.des = itemJS.optString("content");
                        Utils.menuEmpties.add(empty);
                    }
                }
            }
        }
        // Posted whatever the status was, so Home opens one second after any answer, including an
        // unsuccessful one.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onErrorData() {
        // A failed request waits three seconds instead of one before moving on.
        handler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the Settings screen opened by showExit; only a RESULT_OK return retries
        // the request, and otherwise nothing further happens here.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (Utils.isOnline(Splash.this)) {
                UIConnectNetwork mConnectNetwork = new UIConnectNetwork(Splash.this);
                mConnectNetwork.setTyper(ConvertEmpty.TYPER_NETWORK.CPI_PUT);
                mConnectNetwork.setOnNetWorkCallBack(Splash.this);
                mConnectNetwork.execute(new String[]{"type=new&mid=6&os=android&limit=10&page=1"});
            } else {
                handler.postDelayed(runnable, 3000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first start and again whenever the activity comes back to the front, so
        // each return starts a new request or shows the prompt again.
        if (Utils.isOnline(Splash.this)) {
            UIConnectNetwork mConnectNetwork = new UIConnectNetwork(Splash.this);
            mConnectNetwork.setTyper(ConvertEmpty.TYPER_NETWORK.CPI_PUT);
            mConnectNetwork.setOnNetWorkCallBack(Splash.this);
            mConnectNetwork.execute(new String[]{"type=new&mid=6&os=android&limit=10&page=1"});
        } else {
            showExit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left during the delay: Home must not open after the user left.
        handler.removeCallbacks(runnable);
    }

    private void showExit() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Splash.this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.messenger));
        // setCancelable(false) forces a choice: open the system Settings screen and return through
        // onActivityResult with code 1000, or skip and open HomeVideo after three seconds with no
        // network data.
        alertDialogBuilder.setMessage(getResources().getString(R.string.wifi)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.open_wifi),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Intent wifiIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                startActivityForResult(wifiIntent, 1000);
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.skip), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        handler.postDelayed(runnable, 3000);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
