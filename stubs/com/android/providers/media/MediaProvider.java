/*
 * Stand-in for Android's media store, the provider of the "media" authority, which Robolectric
 * lacks. It keeps the rows in SQLite and answers the MediaStore tables that the app uses:
 * external/audio/media, external/video/media, external/video/thumbnails and external/file, each
 * with an optional /<id>. scan() adds a row for each media file under a folder, as Android's
 * scanner does, with the duration from Debian's ffprobe.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, _size INTEGER, duration INTEGER, mime_type TEXT, media_type INTEGER, date_added INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, video_id INTEGER, kind INTEGER)");
        return true;
    }

    /**
     * Adds a row for each audio or video file under dir, its sub-folders included.
     */
    public void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else {
                String mime = mimeType(file);
                if (mime != null && (mime.startsWith("audio/") || mime.startsWith("video/"))) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    insert(mime.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Where where = new Where(uri, selection, selectionArgs);
        return db.query(where.table, projection, where.selection, where.args, null, null, sortOrder);
    }

    /**
     * Fills what the scanner would find in the file (name, title, size, duration, type) where the
     * values leave it out.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Where where = new Where(uri, null, null);
        values = new ContentValues(values);
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (where.table.equals("files") && path != null) {
            File file = new File(path);
            String name = file.getName();
            putIfMissing(values, MediaStore.MediaColumns.DISPLAY_NAME, name);
            putIfMissing(values, MediaStore.MediaColumns.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
            putIfMissing(values, MediaStore.MediaColumns.SIZE, file.length());
            putIfMissing(values, MediaStore.MediaColumns.MIME_TYPE, mimeType(file));
            putIfMissing(values, MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            if (where.mediaType > 0) {
                values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, where.mediaType);
                putIfMissing(values, MediaStore.Audio.Media.DURATION, durationMs(file));
            }
        }
        return ContentUris.withAppendedId(uri, db.insert(where.table, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Where where = new Where(uri, selection, selectionArgs);
        return db.delete(where.table, where.selection, where.args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Where where = new Where(uri, selection, selectionArgs);
        return db.update(where.table, values, where.selection, where.args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The length of a media file in milliseconds, from ffprobe; 0 when ffprobe can't read it.
     */
    public static int durationMs(File file) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath()).start();
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            p.waitFor();
            return (int) (Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The platform's MIME type for the file's extension, null if it has none.
     */
    public static String mimeType(File file) {
        String name = file.getName();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
    }

    private static void putIfMissing(ContentValues values, String key, Object value) {
        if (!values.containsKey(key)) {
            values.put(key, value == null ? null : value.toString());
        }
    }

    /**
     * The table, rows and arguments that a Uri names: audio and video are the rows of files with
     * their media type; a last segment that is a number picks one row.
     */
    private static class Where {
        String table = "files";
        int mediaType = 0;
        String selection;
        String[] args;

        Where(Uri uri, String selection, String[] selectionArgs) {
            List<String> segments = uri.getPathSegments();
            if (segments.size() > 2 && segments.get(2).equals("thumbnails")) {
                table = "thumbnails";
            } else if (segments.size() > 1 && segments.get(1).equals("audio")) {
                mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            } else if (segments.size() > 1 && segments.get(1).equals("video")) {
                mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            }
            this.selection = selection;
            this.args = selectionArgs;
            if (mediaType > 0) {
                and(MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?", "" + mediaType);
            }
            String last = uri.getLastPathSegment();
            if (last != null && last.matches("\\d+")) {
                and("_id = ?", last);
            }
        }

        private void and(String where, String arg) {
            selection = DatabaseUtils.concatenateWhere(selection, where);
            args = DatabaseUtils.appendSelectionArgs(args, new String[]{arg});
        }
    }
}
