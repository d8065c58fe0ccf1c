// Stand-in for the FFmpeg Android library's ExecuteBinaryResponseHandler.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Callbacks of FFmpeg.execute, all on the main thread; the app overrides the ones it needs.
 */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFinish() {
    }
}
