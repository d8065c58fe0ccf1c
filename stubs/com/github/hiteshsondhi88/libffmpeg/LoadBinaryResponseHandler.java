// Stand-in for the FFmpeg Android library's LoadBinaryResponseHandler.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Callbacks of FFmpeg.loadBinary; the app overrides the ones it needs.
 */
public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onFailure() {
    }

    public void onSuccess() {
    }

    public void onFinish() {
    }
}
