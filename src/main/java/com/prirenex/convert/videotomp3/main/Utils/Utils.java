/*
 * Static helpers shared across the app. They build ffmpeg-style argument arrays for trimming and
 * converting media, format times, search by title, and look up a MediaStore row for a path,
 * inserting one if it is missing. They also read and write settings stored in SharedPreferences.
 * Several settings share one preferences file: "PATH_APP" holds both output folders, and
 * "NOTIFILE_OPEN" holds both the notification and sound flags. The reminder gate ties three
 * helpers together: isDateShowNotifilcation compares today's day of month with the day stored by
 * SaveDateNotifilecation, checks the clock string from getHour, and saves today when it fires.
 * Each command builder logs its arguments joined by spaces before returning them.
 */
package com.prirenex.convert.videotomp3.main.Utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenex.convert.videotomp3.main.Activity.ConvertVideo;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.Object.MenuEmpty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Utils {
    public static float inches_Screen = 0;

    public static ArrayList<MenuEmpty> menuEmpties = new ArrayList<>();
    public static final String urlhome = "http://app-home.example/";
    public static Typeface font, fontBold;
    public static ImageLoader imageLoader;

    public static DisplayMetrics metrics;

    /**
     * Lists the choices offered for an audio format. The chosen string reaches cmdConveter and
     * cmdTrimVideoToAudio as quaility, and they append "k" to it. WAV gets the single "0", which
     * cmdConveter's WAV branch does not read.
     */
    public static String[] quailty(final ConvertVideo.TYPE_CONVERTER_AUDIO audio) {
        String[] result = null;
        switch (audio) {
            case MP3: {
                result = new String[]{"64", "128", "192", "320"};
            }break;
            case M4A: {
                result = new String[]{"1000", "8000", "11025",
                        "16000", "22050", "24000",
                        "32000", "44100", "4800", "9600"};
            }break;
            case WAV: {
                result = new String[]{"0"};
            }break;
        }

        return result;
    }
    /**
     * Returns the same three choices for every video format and does not read its argument;
     * cmdConverterVideo places the chosen value after -preset for MP4 and MKV.
     */
    public static String[] quailttyVideo(final ConvertVideo.TYPE_CONVERTER_VIDEO video){
        String[] result = {"SD_LOW","SD_HIGH","HD_720"};
        return result;
    }

    /**
     * Minutes are not wrapped at the hour: 125,000 ms gives "2:05" and 3,725,000 ms gives "62:05".
     */
    public static String convert2ReadalbeTime(int currentTimeMils) {
        int seconds = currentTimeMils % 60000 / 1000;
        int minutes = currentTimeMils / 60000;

        String min = Integer.toString(minutes);
        String sec = Integer.toString(seconds);
        if (sec.length() == 1) {
            sec = "0" + sec;
        }
        return min + ":" + sec;
    }

    /**
     * Takes seconds, not milliseconds: 3725 gives "01:02:05".
     */
    public static String getTime(int seconds) {
        int hr = seconds / 3600;
        int rem = seconds % 3600;
        int mn = rem / 60;
        int sec = rem % 60;
        return (String.format("%02d", hr) + ":" +
                String.format("%02d", mn) + ":" +
                String.format("%02d", sec));
    }

    /**
     * Compares day-of-month values, where the stored value defaults to 1. The day is saved only
     * when the hour matches and the notification is due.
     */
    public static boolean isDateShowNotifilcation(Context context) {
        int day = Calendar.getInstance().get(Calendar.DATE);
        int day2 = getDateNotifilecation(context);
        // Compares day-of-month values, not full dates. With 3 stored, today 5 gives 2 and passes,
        // while today 4 gives 1 and fails. On first run the comparison is against the default of
        // 1.
        if (Math.abs(day - day2) >= 2) {
            String hour = getHour();
            Log.e("HOUR", "HOUR: " + hour);
            // getHour's "H:mm a" format pairs a 24-hour hour with an AM/PM marker, so these
            // strings match only during the minutes 7:30 and 20:00.
            if (hour.equalsIgnoreCase("7:30 AM")||hour.equalsIgnoreCase("20:00 PM")) {
                // Saving today before returning makes a repeat call in the same minute, or on the
                // next day, return false.
                SaveDateNotifilecation(context, day);
                return true;
            }

        }
        return false;
    }

    public static String getHour() {
        // The hour is unpadded and on a 24-hour clock, so 7:30 in the morning formats as "7:30 AM"
        // and 8 in the evening as "20:00 PM"; the marker's text follows the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm a");
        String currentTimer = sdf.format(new Date());
        return currentTimer;
    }

    /**
     * Gives the seconds within the current minute only: 125,000 ms gives 5.
     */
    public static int Seconds(int currentTimeMils) {
        int seconds = currentTimeMils % 60000 / 1000;
        return seconds;
    }

    /**
     * Fields are not zero-padded, so 3,725,000 ms gives "1:2:5.000"; the milliseconds part is
     * always ".000".
     */
    public static String timerFormatHH(int currentTimeMils) {
        int seconds = currentTimeMils % 60000 / 1000;
        int minutes = currentTimeMils / 60000 % 60;
        int hours = currentTimeMils / 3600000;

        return hours + ":" + minutes + ":" + seconds + ".000";

    }

    public static boolean isOnline(Activity m) {
        ConnectivityManager cm =
                (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up counts as online.
        return netInfo != null ? netInfo.isConnectedOrConnecting() : false;
    }

    /**
     * Keeps entries whose title contains every space-separated word of newVal, ignoring case, so
     * "dance mix" matches "Mix of Dance Hits". Returns null, not an empty list, when oldVal is
     * non-null and newVal is shorter than it, so callers must check for null. An empty newVal
     * splits into one empty word and matches every entry. Entry titles must be non-null.
     */
    public static ArrayList<DataEmpty> searchByTitle(ArrayList<DataEmpty> entries,
                                                     String oldVal,
                                                     String newVal) {
        String[] parts = null;
        ArrayList<DataEmpty> subentries = null;
        if (oldVal != null) {
            if (newVal.length() < oldVal.length()) {
                return subentries;
            }
        }

        // Splits on single spaces, so two spaces in a row produce an empty part that matches any
        // title.
        parts = newVal.toUpperCase().split(" ");
        subentries = new ArrayList<DataEmpty>();

        for (DataEmpty entry : entries) {
            boolean match = true;
            String entryText = entry.titleFile;

            for (String part : parts) {
                if (!entryText.toUpperCase().contains(part)) {
                    match = false;

                    break;
                }
            }

            if (match) {
                subentries.add(entry);
            }
        }
        System.out.println("================ SREACH ALL ===============");
        for (int i = 0; i < subentries.size(); i++) {
            System.out.println("" + subentries.get(i).titleFile);
        }

        return subentries;
    }

    /**
     * Returns a content Uri in MediaStore's external Files table for a filesystem path. When
     * several rows share the path, the newest by DATE_ADDED wins. When none does, a row holding
     * only the path is inserted and its Uri is returned.
     */
    public static Uri getUriFromFile(String path, Context context) {
        Uri fileUri = null;
        ContentResolver parentResolver = context.getContentResolver();
        Cursor filecursor = parentResolver.query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.Files.FileColumns.DATA + " = ?",
                new String[]{path}, MediaStore.Files.FileColumns.DATE_ADDED + " desc");
        filecursor.moveToFirst();

        // isAfterLast right after moveToFirst means the query returned no rows.
        if (filecursor.isAfterLast()) {
            filecursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, path);
            fileUri = parentResolver.insert(MediaStore.Files.getContentUri("external"), values);
        } else {
            int imageId = filecursor.getInt(filecursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
            Uri uri = MediaStore.Files.getContentUri("external");
            fileUri = uri.buildUpon().appendPath(Integer.toString(imageId)).build();
            filecursor.close();
        }
        return fileUri;
    }

    /**
     * Overwrites the stored count; countInterstitalCout reads it back, with 0 if it was never set.
     */
    public static void setShowInterstitalCount(Context context, int i) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("interstitals", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("count_inters", i);
        editor.commit();
    }

    public static int countInterstitalCout(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("interstitals", Context.MODE_PRIVATE);
        return sharedpreferences.getInt("count_inters", 0);
    }

    public static String[] cmdTrimVideoToVideo(String pathInput, String pathOutput, int timerStart, int duration) {
        // Times arrive in milliseconds and are truncated to whole seconds: a start of 12,999 and a
        // duration of 30,500 give "-ss 12 -t 30". Output is scaled to 320x240 at 15 frames per
        // second with mpeg4 video.
        String[] cmd = {"-y", "-i", pathInput, "-ss", "" + (timerStart / 1000), "-t", "" + (duration / 1000), "-s", "320x240", "-r", "15", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", pathOutput};
        String sss = "";
        for (int i = 0; i < cmd.length; i++) {
            sss += " " + cmd[i];
        }
        Log.e("cmdTrimVideoToVideo", " " + sss);
        return cmd;
    }

    public static String[] cmdTrimVideoToAudio(String pathInput, String pathOutput, int timerStart, int duration, String quaility) {
        // -ss sets the start point and -t the length of the cut, both in seconds
        String[] cmd = {"-y", "-i", pathInput, "-ss", "" + (timerStart / 1000), "-t", "" + (duration / 1000), "-s", "320x240", "-r", "15", "-vcodec", "mpeg4", "-b:v", "2097152", "-ac", "2", "-ar", "22050", "-b:a", quaility + "k", pathOutput};
        String sss = "";
        for (int i = 0; i < cmd.length; i++) {
            sss += " " + cmd[i];
        }
        Log.e("cmdTrimVideoToAudio", " " + sss);
        return cmd;
    }

    public static String[] cmdTrimAudioToAudio(String pathInput, String pathOutinput, int timerStart, int duration, String quaility) {
        // quaility is not read here; the arguments set only the cut points and two audio channels.
        String[] cmd = {"-y", "-i", pathInput, "-ss", "" + (timerStart / 1000), "-t", "" + (duration / 1000), "-ac", "2", pathOutinput};

        String sss = "";
        for (int i = 0; i < cmd.length; i++) {
            sss += " " + cmd[i];
        }
        Log.e("cmdTrimAudioToAudio", " " + sss);
        return cmd;
    }

    /**
     * MP3 and M4A get the same arguments, with quaility as the audio bitrate plus "k"; WAV drops
     * the bitrate option and keeps two channels.
     */
    public static String[] cmdConveter(String pathInput, String pathOutput, String quaility, ConvertVideo.TYPE_CONVERTER_AUDIO audio) {
        String[] cmd = null;
        switch (audio) {
            case MP3: {
                cmd = new String[]{"-y", "-i", pathInput, "-ac", "2", "-b:a", quaility + "k", pathOutput};
            }
            break;
            case M4A: {
                cmd = new String[]{"-y", "-i", pathInput, "-ac", "2", "-b:a", quaility + "k", pathOutput};
            }
            break;
            case WAV: {
                cmd = new String[]{"-y", "-i", pathInput, "-ac", "2", pathOutput};
            }
            break;

        }

        String sss = "";
        for (int i = 0; i < cmd.length; i++) {
            sss += " " + cmd[i];
        }
        Log.e("cmdConveter", " " + sss);
        return cmd;
    }
    /**
     * AVI passes only the input and output paths. MP4 and MKV re-encode with libx264 at 320x240
     * and place quaility after -preset. Only MP4 sets aac audio.
     */
    public static String[] cmdConverterVideo(String pathInput, String pathOutput, String quaility, ConvertVideo.TYPE_CONVERTER_VIDEO video){
        String[] cmd = null;
        switch (video){
            case AVI:{
                cmd = new String[]{"-y", "-i", pathInput,pathOutput};
            }break;
            case MP4:{
                 cmd = new String[]{"-y", "-i", pathInput, "-c:v", "libx264", "-s", "320x240", "-b:v", "180k", "-maxrate", "350k", "-c:a", "aac", "-preset", quaility, "-threads", "4","-ab", "128k", pathOutput};
            }break;
            case MKV:{
                cmd = new String[]{"-y", "-i", pathInput, "-c:v", "libx264", "-s", "320x240", "-b:v", "180k", "-maxrate", "350k", "-preset", quaility,"-ab", "128k", "-ac", "2", "-threads", "4", pathOutput};
            }break;
        }
        String sss = "";
        for (int i = 0; i < cmd.length; i++) {
            sss += " " + cmd[i];
        }
        Log.e("cmdConverterVideo", " " + sss);
        return cmd;
    }

    /**
     * Default folders, computed once when the class loads; getPathAudio and getPathVideo fall back
     * to them when no folder has been saved.
     */
    public static String PathVideo = Environment.getExternalStorageDirectory().getPath() + "/Movies/Convert";
    public static String PathAudio = Environment.getExternalStorageDirectory().getPath() + "/Music/Convert";


    /**
     * Returns the saved audio or video folder and creates it if it is absent. mkdir creates only
     * the last level, so its parent must already exist.
     */
    public static String getPathFile(Context context, boolean isVideo) {
        Environment.getExternalStorageDirectory().getPath();
        String pathFolder = isVideo ? getPathVideo(context) : getPathAudio(context);
        File file = new File(pathFolder);
        Log.e("TAG", "!file.exists(): " + !file.exists());
        if (!file.exists()) {
            Log.e("TAG", "! file.mkdir(): " + file.mkdir());
            file.mkdir();
        }
        return pathFolder;
    }
    /**
     * Temp folders sit at fixed paths under external storage and ignore any saved folder setting.
     */
    public static String getPathTempFile(boolean isVideo){
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        rootPath=isVideo?rootPath+"/Movies/TempConvert":rootPath+"/Music/TempConvert";
        File file =new File(rootPath);
        Log.e("TAG", "!file.exists(): " + !file.exists());
        if (!file.exists()) {
            Log.e("TAG", "! file.mkdir(): " + file.mkdir());
            file.mkdir();
        }
        return rootPath;
    }

    public static void SaveOpenAPP(Context context) {
        SharedPreferences settings = context.getSharedPreferences("OPEN_APP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("OPEN_APP_IN", true);
        editor.commit();
    }

    /**
     * False until SaveOpenAPP has run once.
     */
    public static boolean isOPenApp(Context context) {
        SharedPreferences settings = context.getSharedPreferences("OPEN_APP", Context.MODE_PRIVATE);
        return settings.getBoolean("OPEN_APP_IN", false);
    }

    public static void SaveNotifile(Context context, boolean isTrue) {
        SharedPreferences settings = context.getSharedPreferences("NOTIFILE_OPEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("NOTIFILE_OPEN_OK", isTrue);
        editor.commit();
    }

    /**
     * Defaults to true, so notifications count as enabled until SaveNotifile(false) is stored.
     */
    public static boolean isOPenNotifiletion(Context context) {
        SharedPreferences settings = context.getSharedPreferences("NOTIFILE_OPEN", Context.MODE_PRIVATE);
        return settings.getBoolean("NOTIFILE_OPEN_OK", true);
    }

    public static void SaveSound(Context context, boolean isTrue) {
        SharedPreferences settings = context.getSharedPreferences("NOTIFILE_OPEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("NOTIFILE_OPEN_SOUND", isTrue);
        editor.commit();
    }

    /**
     * Uses the same preferences file as the notification flag under a different key; also defaults
     * to true.
     */
    public static boolean isOPenSound(Context context) {
        SharedPreferences settings = context.getSharedPreferences("NOTIFILE_OPEN", Context.MODE_PRIVATE);
        return settings.getBoolean("NOTIFILE_OPEN_SOUND", true);
    }

    public static void SavePathAudio(Context context, String path) {
        SharedPreferences settings = context.getSharedPreferences("PATH_APP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PATH_AUDIO", path);
        editor.commit();
    }

    /**
     * A stored path replaces the default, and HelperCusor.LoadFileConvertMusic reads from whatever
     * this returns.
     */
    public static String getPathAudio(Context context) {
        SharedPreferences settings = context.getSharedPreferences("PATH_APP", Context.MODE_PRIVATE);
        return settings.getString("PATH_AUDIO", PathAudio);
    }

    public static void SavePathVideo(Context context, String path) {
        SharedPreferences settings = context.getSharedPreferences("PATH_APP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PATH_VIDEO", path);
        editor.commit();
    }

    public static String getPathVideo(Context context) {
        SharedPreferences settings = context.getSharedPreferences("PATH_APP", Context.MODE_PRIVATE);
        return settings.getString("PATH_VIDEO", PathVideo);
    }

    public static void SaveDateNotifilecation(Context context, int day) {
        SharedPreferences settings = context.getSharedPreferences("NOTIFILECATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("date_notifile", day);
        editor.commit();
    }

    /**
     * Defaults to 1 when nothing has been saved; isDateShowNotifilcation compares this with the
     * current day of month.
     */
    public static int getDateNotifilecation(Context context) {
        SharedPreferences settings = context.getSharedPreferences("NOTIFILECATION", Context.MODE_PRIVATE);
        return settings.getInt("date_notifile", 1);
    }
}
