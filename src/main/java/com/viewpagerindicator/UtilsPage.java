/*
 * Holds one process-wide Typeface slot, which is null until other code assigns it.
 */
package com.viewpagerindicator;

import android.graphics.Typeface;

public class UtilsPage {
    public static Typeface tf = null;
}
