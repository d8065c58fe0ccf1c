/*
 * Fetches one JSON document over HTTP GET on an AsyncTask and hands it to an INetworkCallback.
 * Callers set the callback with setOnNetWorkCallBack and a non-NODE network type with setTyper,
 * then call execute with the query string as the first parameter. doInBackground builds the URL,
 * reads and parses the body, and wraps the JSON together with the type in a ConvertEmpty.
 * onPostExecute then calls onResultData, or onErrorData when the result is null.
 */
package com.prirenex.convert.videotomp3.main.Network;

import android.content.Context;
import android.os.AsyncTask;

import com.prirenex.convert.videotomp3.main.Object.ConvertEmpty;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UIConnectNetwork extends AsyncTask<String, Void, ConvertEmpty> {
    private INetworkCallback iNetWorkCallback;
    /**
     * Defaults to NODE, which doInBackground treats as unset: no result is built and the callback
     * gets onErrorData.
     */
    private ConvertEmpty.TYPER_NETWORK mTyper = ConvertEmpty.TYPER_NETWORK.NODE;
    private int type = 0;
    private Context mContext;

    public UIConnectNetwork(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (iNetWorkCallback != null) {
            iNetWorkCallback.onLoadStart();
        }
    }

    @Override
    protected void onPostExecute(ConvertEmpty result) {
        if (iNetWorkCallback != null) {
            if (result == null) {
                iNetWorkCallback.onErrorData();
            } else {
                iNetWorkCallback.onResultData(result);
            }
        }
    }

    @Override
    protected ConvertEmpty doInBackground(String... params) {
        InputStream is = null;
        ConvertEmpty result = null;
        try {
            // params[0] is appended unchanged after the '?', so it must already be an encoded
            // query string such as key=value&x=y.
            String myUrl = "http://api.example/api/ads/getData?" + params[0];
            URL url = new URL(myUrl);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A 10 s read timeout and a 15 s connect timeout; either timeout throws and ends in a
            // null result.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            // The status code is only logged; for error codes the getInputStream call below
            // throws, so the task ends with a null result.
            int response = conn.getResponseCode();
            LogUtils.debug("The response is: " + response);
            is = conn.getInputStream();
            JSONObject obj = UtilsNetwork.getJSonObject(is);
            if (mTyper == ConvertEmpty.TYPER_NETWORK.NODE) {
                LogUtils.infor("Error: Bạn chưa set Typer cho connection này");
            } else {
                result = new ConvertEmpty();
                result.mJson = obj;
                result.mTyper = mTyper;
            }
        } catch (Exception e1) {
            // Any exception, such as a network failure or unparsable JSON, leaves result null,
            // which onPostExecute reports as onErrorData.
            e1.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return result;
    }

    public void setOnNetWorkCallBack(INetworkCallback iNetWork) {
        this.iNetWorkCallback = iNetWork;
    }

    public void setTyper(ConvertEmpty.TYPER_NETWORK typer) {
        this.mTyper = typer;
    }
}
