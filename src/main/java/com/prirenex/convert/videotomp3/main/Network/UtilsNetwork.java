package com.prirenex.convert.videotomp3.main.Network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a response body. A body that is not a JSON object throws, which UIConnectNetwork reports
 * as onErrorData.
 */
public class UtilsNetwork {
    public static JSONObject getJSonObject(InputStream is) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new JSONObject(out.toString("UTF-8"));
    }
}
