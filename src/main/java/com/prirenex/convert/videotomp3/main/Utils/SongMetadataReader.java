package com.prirenex.convert.videotomp3.main.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Reads the media store's audio row of one file. Without a row, the title is the file's name
 * without its extension and the id and duration stay 0.
 */
public class SongMetadataReader {
    public int mId = 0;
    public String mTitle = "";
    public int mDuration = 0;

    public SongMetadataReader(Context context, String path) {
        String name = new File(path).getName();
        mTitle = name.lastIndexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name;
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                mId = c.getInt(0);
                if (c.getString(1) != null) {
                    mTitle = c.getString(1);
                }
                // DURATION is in milliseconds.
                mDuration = c.getInt(2);
            }
            c.close();
        }
    }
}
