// Stand-in for the FFmpeg Android library's FFmpeg class: it runs the machine's own `ffmpeg`
// from the PATH instead of the bundled Android binaries.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs one `ffmpeg` command at a time on a background thread and reports it on the main thread.
 * A killed command reports nothing more.
 */
public class FFmpeg {
    private static FFmpeg instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Token of the command in progress, null when idle. */
    private Object running;
    private Process process;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Succeeds when `ffmpeg -version` exits with 0.
     */
    public void loadBinary(LoadBinaryResponseHandler responseHandler) throws FFmpegNotSupportedException {
        // Unlike the library, which checks the CPU architecture (throwing
        // FFmpegNotSupportedException when unsupported) and loads its binary asynchronously, this
        // stub never throws and calls every handler synchronously on the caller's thread.
        responseHandler.onStart();
        boolean ok;
        try {
            Process p = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
            InputStream in = p.getInputStream();
            byte[] buffer = new byte[4096];
            while (in.read(buffer) != -1) {
                // drained so the process never blocks on a full pipe
            }
            ok = p.waitFor() == 0;
        } catch (IOException e) {
            ok = false;
        } catch (InterruptedException e) {
            ok = false;
        }
        if (ok) {
            responseHandler.onSuccess();
        } else {
            responseHandler.onFailure();
        }
        responseHandler.onFinish();
    }

    public synchronized void execute(final String[] cmd, final ExecuteBinaryResponseHandler responseHandler)
            throws FFmpegCommandAlreadyRunningException {
        if (running != null) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        final Object token = new Object();
        running = token;
        post(token, new Runnable() {
            @Override
            public void run() {
                responseHandler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                runCommand(token, cmd, responseHandler);
            }
        }).start();
    }

    public synchronized boolean killRunningProcesses() {
        if (running == null) {
            return false;
        }
        running = null;
        if (process != null) {
            process.destroy();
            process = null;
        }
        return true;
    }

    /**
     * Reports each output line (ended by \r or \n) through onProgress, then the exit code.
     */
    private void runCommand(final Object token, String[] cmd, final ExecuteBinaryResponseHandler responseHandler) {
        List<String> args = new ArrayList<String>();
        args.add("ffmpeg");
        Collections.addAll(args, cmd);
        StringBuilder output = new StringBuilder();
        int exitCode;
        try {
            Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
            synchronized (this) {
                if (running != token) {
                    p.destroy();
                    return;
                }
                process = p;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            StringBuilder line = new StringBuilder();
            int c;
            do {
                c = reader.read();
                if (c == -1 || c == '\r' || c == '\n') {
                    if (line.length() > 0) {
                        final String message = line.toString();
                        line.setLength(0);
                        output.append(message).append('\n');
                        post(token, new Runnable() {
                            @Override
                            public void run() {
                                responseHandler.onProgress(message);
                            }
                        });
                    }
                } else {
                    line.append((char) c);
                }
            } while (c != -1);
            exitCode = p.waitFor();
        } catch (IOException e) {
            output.append(e.getMessage());
            exitCode = -1;
        } catch (InterruptedException e) {
            exitCode = -1;
        }
        final boolean success = exitCode == 0;
        final String message = output.toString();
        post(token, new Runnable() {
            @Override
            public void run() {
                synchronized (FFmpeg.this) {
                    running = null;
                    process = null;
                }
                if (success) {
                    responseHandler.onSuccess(message);
                } else {
                    responseHandler.onFailure(message);
                }
                responseHandler.onFinish();
            }
        });
    }

    /**
     * Posts to the main thread; dropped if the command was killed meanwhile.
     */
    private void post(final Object token, final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FFmpeg.this) {
                    if (running != token) {
                        return;
                    }
                }
                callback.run();
            }
        });
    }
}
