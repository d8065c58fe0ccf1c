/*
 * Posts and clears the app's status-bar notifications. Conversion progress and success notices
 * open ConverterActivity, and timed reminder messages open Splash. Every notification is posted
 * under the same id, so each new one replaces whatever is showing, and cannelNotification removes
 * it. Success also plays the default notification sound unless the sound setting read through
 * Utils.isOPenSound is off. Title picks the reminder text from the time string that Utils.getHour
 * produces.
 */
package com.prirenex.convert.videotomp3.main.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.prirenex.convert.videotomp3.main.Activity.ConverterActivity;
import com.prirenex.convert.videotomp3.main.Activity.Splash;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.R;

import java.util.Random;

public class NotificationHelpers {
    /**
     * Shared by every notify and cancel call here; reusing it is what makes progress updates
     * overwrite each other instead of stacking.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 1000000;

    public static void postNotification(Context context, DataEmpty dataEmpty, String progress) {
        // Intent
        Intent resultIntent = new Intent(context, ConverterActivity.class);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier matching pending intent
        // before this one is created, so only the latest one is live.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setContentTitle(dataEmpty.titleFile)
                .setContentText(getData(context, dataEmpty, progress))
                .build();

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(DOWNLOAD_NOTIFICATION_ID, builder);

    }

    public static void SuccessfullNotification(Context context, DataEmpty dataEmpty) {
        // The sound preference defaults to true, so the tone plays until the user turns it off.
        if (Utils.isOPenSound(context)) {
            try {
                Uri notification = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The success string takes the place of the progress value, so the text reads like "...:
        // mp4 => mp3: <success text>".
        postNotification(context, dataEmpty, "" + context.getResources().getString(R.string.txt_success));

    }

    public static void PushTimerNotification(Context context, String timer) {
        // Intent
        Intent resultIntent = new Intent(context, Splash.class);
        // Tapping a reminder opens Splash rather than ConverterActivity.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(Title(context, timer))
                .build();

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(DOWNLOAD_NOTIFICATION_ID, builder);
    }

    public static void cannelNotification(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes whichever notification currently holds the shared id, progress or reminder
            // alike; any error is printed and ignored.
            manager.cancel(DOWNLOAD_NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "<waiting label>: <input extension> => <output extension>: <progress>". For pathFile
     * "/v/clip.mp4", path_out "/m/song.mp3" and progress "45%", it gives "...: mp4 => mp3: 45%".
     * Both paths must be non-null.
     */
    private static String getData(Context context, DataEmpty dataEmpty, String progress) {
        String nameOut = dataEmpty.path_out.substring(dataEmpty.path_out.lastIndexOf("/") + 1, dataEmpty.path_out.length());
        nameOut.substring(0, nameOut.lastIndexOf("."));
        // If the output name has no dot, lastIndexOf gives -1 and the whole file name is used as
        // the extension.
        String fileout = nameOut.substring(nameOut.lastIndexOf(".") + 1, nameOut.length());
        String fileConverter = dataEmpty.pathFile.substring(dataEmpty.pathFile.lastIndexOf(".") + 1, dataEmpty.pathFile.length());
        return context.getString(R.string.stt_waiting) + ": " + fileConverter + " => " + fileout + ": " + progress;
    }

    /**
     * Only the exact strings "7:30 AM" and "20:00 PM", case ignored, yield text; any other time
     * returns an empty string.
     */
    public static String Title(Context context, String timer) {
        String result = "";
        if (timer.equalsIgnoreCase("7:30 AM")) {
            String[] sss = {context.getString(R.string.txt_push_noti_help_1),context.getString(R.string.txt_push_noti_help_2)};
            Random random = new Random();
            // nextInt(2) gives 0 or 1, so each entry has an equal chance; both times share the
            // first message.
            int id = random.nextInt(2);
            result = sss[id];
        }else if (timer.equalsIgnoreCase("20:00 PM")) {
            String[] sss = {context.getString(R.string.txt_push_noti_help_1),context.getString(R.string.txt_push_noti_help_3)};
            Random random = new Random();
            int id = random.nextInt(2);
            result = sss[id];
        }
        return result;

    }

}
