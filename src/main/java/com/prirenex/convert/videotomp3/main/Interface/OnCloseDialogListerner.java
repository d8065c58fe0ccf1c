/*
 * Callback for a dialog being dismissed, carrying an int position.
 */
package com.prirenex.convert.videotomp3.main.Interface;

public interface OnCloseDialogListerner {
    public void OnDismisDialogListerer(int posiion);

}
