/*
 * Single no-argument callback; ServiesConverter uses it to continue once a duration probe has
 * ended.
 */
package com.prirenex.convert.videotomp3.main.Interface;

public interface OnCommandListerner {
    public void OnCommandSuccess();
}
