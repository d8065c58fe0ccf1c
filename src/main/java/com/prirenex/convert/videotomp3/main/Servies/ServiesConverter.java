/*
 * Runs queued ffmpeg conversions one at a time inside a bound, sticky Android service. Clients
 * bind, take the instance through ServiesBinder, register an OnConvertListerner and add FfmegEmpty
 * entries; a Handler poll, started once the ffmpeg binary loads, picks the head of the list
 * whenever no entry is flagged running. Each run first makes sure the source duration is known,
 * executes cmdStep1, and reports start, percent progress, failure or success to the listener and
 * an optional notification; on success it registers the output in MediaStore. The isRunning flag
 * on each entry is the shared lock between the poll and the ffmpeg callbacks, and removing a
 * finished entry lets the next one start. A Timer separately checks every 15 minutes whether to
 * post a reminder notification.
 */
package com.prirenex.convert.videotomp3.main.Servies;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.com.ipaulpro.afilechooser.utils.MimeTypes;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.prirenex.convert.videotomp3.main.Interface.OnCommandListerner;
import com.prirenex.convert.videotomp3.main.Interface.OnConvertListerner;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.Object.FfmegEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.NotificationHelpers;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class ServiesConverter extends Service {
    /**
     * Set by the binary loader callbacks and read by clients through isLoader().
     */
    private boolean isLoader = false;
    /**
     * A single optional listener; each callback below checks it for null, so conversions proceed
     * with no listener set.
     */
    private OnConvertListerner onConvertListerner;
    /**
     * Created in onCreate on the service's main thread, so updateRunCommand and its 1000 ms
     * reposts run on that thread.
     */
    private Handler handler;
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder hands back this same service instance.
        return new ServiesBinder();
    }

    public class ServiesBinder extends Binder {
        public ServiesConverter getService() {
            return ServiesConverter.this;
        }
    }

    /**
     * Queue of pending and running conversions in arrival order; index 0 is the next to run. It
     * becomes null in onDestroy, which ends the poll loop.
     */
    private ArrayList<FfmegEmpty> ffmegEmpties;

    @Override
    public void onCreate() {
        super.onCreate();
        ffmegEmpties = new ArrayList<FfmegEmpty>();
        handler = new Handler();
        // initFFmpeg also starts the queue poll, but only from its load-success callback.
        if (mFFmpeg == null) {
            try {
                initFFmpeg();
            } catch (FFmpegNotSupportedException e) {
                e.printStackTrace();
            }
        }
        timer = new Timer();
        // Fixed rate of 3600000 / 4 = 900000 ms, i.e. every 15 minutes, with the first run
        // immediately.
        timer.scheduleAtFixedRate(new TimeTaskNotifilcation(), 0, 3600000 / 4);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed; the queue then
        // starts over empty because onCreate builds a new list.
        return START_STICKY;
    }


    /**
     * Runs on the Timer's own thread, not the Handler's, and posts a notification with the current
     * hour only when Utils.isDateShowNotifilcation returns true.
     */
    private class TimeTaskNotifilcation extends TimerTask {

        @Override
        public void run() {
            if (Utils.isDateShowNotifilcation(getBaseContext())) {
                NotificationHelpers.PushTimerNotification(getBaseContext(), Utils.getHour());
            }
        }
    }

    /**
     * Polls the queue once a second. When entries exist and none is flagged running, it marks the
     * head running before calling CommandFFmpegSingle: the duration probe is asynchronous, and
     * without the flag the next poll would start the same entry again.
     */
    private Runnable updateRunCommand = new Runnable() {
        @Override
        public void run() {
            if (ffmegEmpties != null) {
                if (ffmegEmpties.size() > 0) {
                    if (!isCheckRunCommand()) {
                        FfmegEmpty selectFFmeg = ffmegEmpties.get(0);
                        selectFFmeg.isRunning = true;
                        CommandFFmpegSingle(selectFFmeg);
                    }
                }
                // Reposts itself while the list exists; once onDestroy nulls the list, the loop
                // stops.
                handler.postDelayed(updateRunCommand, 1000);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the list to null is what stops updateRunCommand from rescheduling itself.
        ffmegEmpties.clear();
        ffmegEmpties = null;
        timer.cancel();
        mFFmpeg.killRunningProcesses();
        mFFmpeg = null;
    }

    /**
     * Appends to the end, so entries run first in, first out; isCheckFfmegEmpty can be called
     * first to skip a duplicate.
     */
    public void AddFFmegCommand(FfmegEmpty ffmegEmpty) {
        ffmegEmpties.add(ffmegEmpty);
    }

    /**
     * Removes by object identity, since FfmegEmpty does not override equals; dequeuing a finished
     * or failed entry frees the queue for the next poll.
     */
    public void RemoveFmegObject(FfmegEmpty empty) {
        ffmegEmpties.remove(empty);
    }

    /**
     * Cancels from the client side: drops the entry, kills whatever ffmpeg process is currently
     * running whether or not it belongs to this entry, then clears the notification when
     * Utils.isOPenNotifiletion returns true.
     */
    public void DeleteObjectFFmeg(FfmegEmpty empty) {
        ffmegEmpties.remove(empty);
        mFFmpeg.killRunningProcesses();
        if (Utils.isOPenNotifiletion(getBaseContext())){
            NotificationHelpers.cannelNotification(getApplicationContext());
        }
    }

    /**
     * True when any entry has isRunning set and false for an empty queue; this flag is what keeps
     * runs serial.
     */
    public boolean isCheckRunCommand() {
        boolean result = false;
        for (FfmegEmpty item : ffmegEmpties) {
            if (item.isRunning) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Duplicate check on command text, case-insensitive. When only cmdStep1 is set, any entry
     * whose cmdStep1 joins to the same string matches; when both steps are set, an entry needs a
     * non-null cmdStep2 and both joined strings equal. A candidate with no cmdStep1 never matches,
     * and an empty queue returns false. Example: {"-i","a.mp4","a.mp3"} matches an entry holding
     * {"-I","A.mp4","a.MP3"}.
     */
    public boolean isCheckFfmegEmpty(FfmegEmpty empty) {
        boolean result = false;
        for (FfmegEmpty item : ffmegEmpties) {
            if (empty.cmdStep1 != null && empty.cmdStep2 == null) {
                if (getCMD(item.cmdStep1).equalsIgnoreCase(getCMD(empty.cmdStep1))) {
                    result = true;
                    break;
                }
            } else {
                if (empty.cmdStep1 != null && empty.cmdStep2 != null && item.cmdStep2 != null) {
                    if (getCMD(item.cmdStep1).equalsIgnoreCase(getCMD(empty.cmdStep1)) && getCMD(item.cmdStep2).equalsIgnoreCase(getCMD(empty.cmdStep2))) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Skips probing when Duration is already positive. Otherwise MediaPlayer measures it
     * asynchronously. When the player can't open the file, the command still runs with Duration
     * left at 0 (no progress), and ffmpeg reports whether it can convert it. A null dataEmpty does
     * nothing.
     */
    private void LoadDurationFilePath(final DataEmpty dataEmpty, final OnCommandListerner onCommandListerner) {
        if (dataEmpty != null) {
            if (dataEmpty.Duration > 0) {
                onCommandListerner.OnCommandSuccess();
            } else {
                // Opened only to read the duration; it is released in the prepared, error and
                // IOException paths.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(dataEmpty.pathFile);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // getDuration is in milliseconds, and onProgress divides by this
                            // value, so the unit matters there.
                            dataEmpty.Duration = mediaPlayer.getDuration();
                            mediaPlayer.release();
                            onCommandListerner.OnCommandSuccess();
                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            mediaPlayer.release();
                            onCommandListerner.OnCommandSuccess();
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // go on to call a completion listener.
                            return true;
                        }
                    });
                    // Preparation happens without blocking this thread; the result arrives through
                    // the two listeners above.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                    onCommandListerner.OnCommandSuccess();
                }
            }
        }
    }

    /**
     * Joins the arguments with single spaces and trims the leading one: {"-i","a.mp4","b.mp3"}
     * gives "-i a.mp4 b.mp3".
     */
    private String getCMD(String[] str) {
        String sss = "";
        for (int i = 0; i < str.length; i++) {
            sss += " " + str[i];
        }
        Log.e("CMD", " " + sss);
        return sss.trim();
    }

    /**
     * Obtained in initFFmpeg and set to null in onDestroy; shared by the queue runner and
     * DeleteObjectFFmeg.
     */
    protected FFmpeg mFFmpeg;

    public boolean isLoader() {
        return isLoader;
    }

    /**
     * Returns the live list, not a copy, so callers see the queue and can change it directly.
     */
    public ArrayList<FfmegEmpty> getFfmegEmpties() {
        return ffmegEmpties;
    }

    public void setConvertListerner(OnConvertListerner convertListerner) {
        this.onConvertListerner = convertListerner;
    }

    /**
     * Deletes the file at the given path and shows a long toast saying whether the delete worked.
     */
    private void deleteFileOnsdCard(String files) {
        File file = new File(files);
        boolean deleted = file.delete();
        if (deleted) {
            Toast.makeText(ServiesConverter.this, getString(R.string.delete), Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(ServiesConverter.this, getString(R.string.delete_error), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Registers a finished audio file in the shared external audio collection. The display name is
     * the text after the last '/': "/sdcard/Music/a.mp3" gives "a.mp3", and with no '/'
     * lastIndexOf returns -1, so the whole path is used. The MIME type is looked up from path_out.
     */
    private Uri AddAudioToMediaStore(DataEmpty file) {
        String nameFile = file.path_out.substring(file.path_out.lastIndexOf("/") + 1, file.path_out.length());
        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Audio.Media.TITLE, file.titleFile);
        values.put(MediaStore.Audio.Media.MIME_TYPE, new MimeTypes().getMimeType(file.path_out));
        values.put(MediaStore.Audio.Media.DATA, file.path_out);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, nameFile);
        return getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Same steps as AddAudioToMediaStore, but inserts into the external video collection using the
     * Video column names.
     */
    private Uri AddVideoToMediaStore(DataEmpty file) {
        String nameFile = file.path_out.substring(file.path_out.lastIndexOf("/") + 1, file.path_out.length());
        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Video.Media.TITLE, file.titleFile);
        values.put(MediaStore.Video.Media.MIME_TYPE, new MimeTypes().getMimeType(file.path_out));
        values.put(MediaStore.Video.Media.DATA, file.path_out);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, nameFile);
        return getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * Runs one queue entry: waits for LoadDurationFilePath to settle Duration, then executes
     * cmdStep1 with ffmpeg. The handler's callbacks keep isRunning, the queue, the notification
     * and the listener in step, and the entry leaves the queue on failure or after a successful
     * finish.
     */
    private void CommandFFmpegSingle(final FfmegEmpty ffmegEmpty) {
        Log.e("CMD", "" + ffmegEmpty.cmdStep1.toString());
        LoadDurationFilePath(ffmegEmpty.empty, new OnCommandListerner() {
            @Override
            public void OnCommandSuccess() {
                try {
                    mFFmpeg.execute(ffmegEmpty.cmdStep1, new ExecuteBinaryResponseHandler() {
                        // onFinish follows onFailure, which has already reported the failure.
                        private boolean isFailure = false;

                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.e("CMD", "onStart");
                            // Marks this entry, which updateRunCommand selected, as running and so
                            // blocks further starts.
                            ffmegEmpty.isRunning = true;
                            if (onConvertListerner != null) {
                                onConvertListerner.OnConvertStart();
                            }
                            if (Utils.isOPenNotifiletion(getBaseContext())){
                                NotificationHelpers.postNotification(getApplicationContext(),ffmegEmpty.empty,"0/100%");
                            }
                        }

                        @Override
                        public void onProgress(String message) {
                            super.onProgress(message);
                            Log.e("CMD", "onProgress: " + message);
                            Pattern timePattern;
                            // Matches the digits, colons and dots right after "time=" in an ffmpeg
                            // progress line, e.g. "00:01:30.50".
                            timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                            Scanner sc = new Scanner(message);
                            String match = sc.findWithinHorizon(timePattern, 0);

                            // Lines without a time field produce no progress update.
                            if (match != null) {
                                String[] matchSplit = match.split(":");
                                // Skipped when Duration is 0, e.g. after a failed probe, which
                                // would give an infinite percent. Example: time=00:01:30.50 gives
                                // 0*3600 + 1*60 + 30.5 = 90.5 s; with Duration 181000 ms that is
                                // 90.5 / 181000 * 100000 = 50 percent.
                                if (ffmegEmpty.empty.Duration != 0) {
                                    // elapsed seconds against a duration in milliseconds, scaled to percent
                                    float showProgress = ((Integer.parseInt(matchSplit[0]) * (60 * 60) + (Integer.parseInt(matchSplit[1]) * 60) + Float.parseFloat(matchSplit[2])) / ffmegEmpty.empty.Duration) * (100 * 1000);
                                    if (onConvertListerner != null) {
                                        onConvertListerner.OnConvertProgress((int) showProgress);
                                    }

                                    if (ffmegEmpty != null) {
                                        // Also kept on the entry, where readers of getFfmegEmpties
                                        // can see it.
                                        ffmegEmpty.ValueProgress = (int) showProgress;
                                    }
                                    Log.e("CMD", "onProgress: " + showProgress);
                                    if (Utils.isOPenNotifiletion(getBaseContext())){
                                        NotificationHelpers.postNotification(getApplicationContext(),ffmegEmpty.empty,(int)showProgress+"/100%");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            super.onFailure(message);
                            Log.e("CMD", "onFailure: " + message);
                            isFailure = true;
                            // Clearing the flag and removing the entry below lets the poll move on
                            // to the next queued command.
                            ffmegEmpty.isRunning = false;
                            if (onConvertListerner != null) {
                                onConvertListerner.OnConvertFailure();
                            }
                            RemoveFmegObject(ffmegEmpty);
                            if (Utils.isOPenNotifiletion(getBaseContext())){
                                NotificationHelpers.cannelNotification(getApplicationContext());
                            }
                        }

                        @Override
                        public void onSuccess(String message) {
                            super.onSuccess(message);
                            Log.e("CMD", "onSuccess: " + message);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            Log.e("CMD", "onFinish: " + " isVideo" + ffmegEmpty.isVideo);
                            // Runs before the failure check, so the file named by the first
                            // command argument is deleted whether the conversion succeeded or
                            // failed.
                            if (ffmegEmpty.isDieTemp) {
                                deleteFileOnsdCard(ffmegEmpty.cmdStep1[0]);
                            }
                            if (isFailure) {
                                return;
                            }
                            // Only the success path reaches this point.
                            if (ffmegEmpty.isVideo) {
                                AddVideoToMediaStore(ffmegEmpty.empty);
                            } else {
                                AddAudioToMediaStore(ffmegEmpty.empty);
                            }
                            // Clearing isRunning and dequeuing here lets the poll start the next
                            // entry within about a second.
                            ffmegEmpty.isRunning = false;
                            RemoveFmegObject(ffmegEmpty);
                            if (Utils.isOPenNotifiletion(getBaseContext())){
                                NotificationHelpers.cannelNotification(getApplicationContext());
                                NotificationHelpers.SuccessfullNotification(getApplicationContext(),ffmegEmpty.empty);
                            }
                            if (onConvertListerner != null) {
                                // The output path reported is the last argument of cmdStep1.
                                onConvertListerner.OnConvertSuccess(ffmegEmpty.isVideo, ffmegEmpty.cmdStep1[ffmegEmpty.cmdStep1.length - 1]);
                            }

                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    // Handle if FFmpeg is already running: the next poll tries again
                    e.printStackTrace();
                    // The entry keeps its place in the queue; clearing the flag is what lets
                    // isCheckRunCommand return false again.
                    ffmegEmpty.isRunning = false;
                }
            }
        });


    }

    /**
     * Loads the ffmpeg binary once. The queue poll begins only in the load-success callback, so
     * entries added earlier wait until then and never start if loading fails.
     */
    private void initFFmpeg() throws FFmpegNotSupportedException {
        Log.e("MFFPEG ", "FFmpeg: " + mFFmpeg);
        if (mFFmpeg == null) {
            mFFmpeg = FFmpeg.getInstance(this);
            mFFmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    super.onFailure();
                    Log.e("MFFPEG", "loadBinary : onFailure");
                    isLoader = false;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.e("MFFPEG", "loadBinary : onFinish");
                    isLoader = true;
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.e("MFFPEG", "loadBinary : onSuccess");
                    isLoader = true;
                    // First post of updateRunCommand; from here on it reposts itself.
                    handler.post(updateRunCommand);
                }
            });
        }
    }
}
