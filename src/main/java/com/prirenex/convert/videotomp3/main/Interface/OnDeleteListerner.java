/*
 * Callbacks that carry a DataEmpty for a delete result or a finished share, and a FfmegEmpty when
 * a queued command is deleted.
 */
package com.prirenex.convert.videotomp3.main.Interface;

import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.Object.FfmegEmpty;

public interface OnDeleteListerner {
    public void OnResultDelete(DataEmpty dataEmpty);
    public void OnShareConplete(DataEmpty dataEmpty);
    public void OnDeleteListerner(FfmegEmpty ffmegEmpty);

}
