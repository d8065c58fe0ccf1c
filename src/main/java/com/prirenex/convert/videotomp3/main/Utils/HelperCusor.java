/*
 * Builds lists of DataEmpty entries from two sources. The first is the files in the app's saved
 * audio folder, with metadata read through SongMetadataReader. The second is every video row in
 * the device's external MediaStore, each paired with its stored thumbnail path when one exists.
 * The audio folder comes from Utils.getPathAudio, so a folder saved through Utils.SavePathAudio
 * changes what LoadFileConvertMusic reads. Both lists copy the title into namefile_save and report
 * size in megabytes.
 */
package com.prirenex.convert.videotomp3.main.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.prirenex.convert.videotomp3.main.Object.DataEmpty;

import java.io.File;
import java.util.ArrayList;

public class HelperCusor {
    /**
     * Used both to read the saved folder setting and to reach the content resolver; held for the
     * helper's lifetime.
     */
    private Context mContext;

    public HelperCusor(Context context) {
        mContext = context;
    }

    /**
     * Returns one entry per file in the saved audio folder and creates the folder first if it is
     * missing. Returns null, not an empty list, when the folder holds no files or can't be read, so callers must
     * check for null.
     */
    public ArrayList<DataEmpty> LoadFileConvertMusic() {
        String path = Utils.getPathAudio(mContext);
        File file = new File(path);
        if (file != null) {
            if (!file.exists()) {
                file.mkdirs();
            }
            // listFiles returns null when the path is not a readable directory, which falls
            // through to the null return at the end.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                ArrayList<DataEmpty> mList = new ArrayList<>();
                for (File item : files) {
                    // The path is rebuilt from the folder's absolute path plus the entry name, so
                    // a folder saved as a relative path still yields an absolute pathFile.
                    String url = file.getAbsolutePath() + "/" + item.getName();
                    SongMetadataReader song = new SongMetadataReader(mContext, url);
                    DataEmpty dataEmpty = new DataEmpty();
                    dataEmpty.id = song.mId;
                    dataEmpty.titleFile = song.mTitle;
                    dataEmpty.nameFile = item.getName();
                    dataEmpty.pathFile = url;
                    dataEmpty.Duration = song.mDuration;
                    // Float division turns bytes into megabytes and keeps the fraction: 5,242,880
                    // bytes gives 5.0 and 1,572,864 bytes gives 1.5.
                    dataEmpty.SizeFile = item.length() / (1024f * 1024);

                    dataEmpty.namefile_save=dataEmpty.titleFile;
                    mList.add(dataEmpty);
                }

                return mList;
            }
        }
        return null;
    }

    /**
     * Lists every video MediaStore indexes on external storage, in the provider's default order.
     * Unlike LoadFileConvertMusic, it returns an empty list, never null, when the query yields no
     * cursor or no rows.
     */
    public ArrayList<DataEmpty> LoadAllVideoSDcard() {
        Uri uriNoiten = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                "title",
        };

        // No selection and no sort order, so all indexed videos come back.
        Cursor c = mContext.getContentResolver().query(uriNoiten, projection, null, null, null);
        ArrayList<DataEmpty> file = new ArrayList<>();
        if (c != null) {
            int columNamepath = c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int columDisNamepath = c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int columNameTitle = c.getColumnIndexOrThrow("title");
            int columID = c.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int columSizem = c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            // The count check below guards the do-while, which would otherwise read a row from an
            // empty cursor.
            c.moveToFirst();
            if (c.getCount() > 0) {
                do {
                    DataEmpty data = new DataEmpty();
                    data.nameFile = c.getString(columDisNamepath);
                    data.pathFile = c.getString(columNamepath);
                    data.titleFile = c.getString(columNameTitle);
                    data.namefile_save=data.titleFile;
                    // SIZE is read as a float and divided by 1,048,576: 3,145,728 bytes gives 3.0
                    // MB.
                    float lengMb = c.getFloat(columSizem) / (1024 * 1024);
                    data.SizeFile = lengMb;
                    data.id = c.getInt(columID);
                    // Look up the stored thumbnail for this video
                    String[] projectionThumb = { MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID };
                    // Runs one extra query per video, matching Thumbnails.VIDEO_ID to the id just
                    // read.
                    Cursor videoThumbnailCursor=mContext.getContentResolver().query(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            projectionThumb,
                            MediaStore.Video.Thumbnails.VIDEO_ID+"="+data.id,
                            null,
                            null);
                    // When no thumbnail row exists, thumnailFile keeps whatever DataEmpty holds by
                    // default.
                    if (videoThumbnailCursor.moveToFirst()) {
                        String ThumbPath = videoThumbnailCursor.getString(videoThumbnailCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                        data.thumnailFile=ThumbPath;
                        Log.e("ThumbPath: ",ThumbPath);
                    }
                    // Closed on each pass so the per-video cursors don't pile up across the loop.
                    videoThumbnailCursor.close();

                    file.add(data);
                } while (c.moveToNext());
            }
            c.close();
        }
        return file;
    }
}
