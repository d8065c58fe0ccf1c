/*
 * Result holder that pairs parsed JSON with the network type that produced it.
 */
package com.prirenex.convert.videotomp3.main.Object;

import org.json.JSONObject;

public class ConvertEmpty {
    public enum TYPER_NETWORK {NODE, CPI_PUT}

    public TYPER_NETWORK mTyper;
    public JSONObject mJson;
}
