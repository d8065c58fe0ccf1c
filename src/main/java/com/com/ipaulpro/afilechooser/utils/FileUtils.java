package com.com.ipaulpro.afilechooser.utils;

import android.net.Uri;

import java.io.File;

/**
 * File name helpers for MimeTypes.
 */
public class FileUtils {
    /**
     * The extension with its dot, e.g. ".mp3" for "/a/song.mp3"; "" when the name has none.
     */
    public static String getExtension(String uri) {
        int dot = uri.lastIndexOf(".");
        if (dot >= 0 && dot > uri.lastIndexOf("/")) {
            return uri.substring(dot);
        }
        return "";
    }

    /**
     * The File of a file Uri's path.
     */
    public static File getFile(Uri uri) {
        return new File(uri.getPath());
    }
}
