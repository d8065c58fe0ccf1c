package com.com.ipaulpro.afilechooser.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {
    private Map<String, String> mMimeTypes;

    public MimeTypes() {
        this.mMimeTypes = new HashMap<>();
    }

    public void put(String extension, String mimeType) {
        mimeType = mimeType.toLowerCase();
        this.mMimeTypes.put(extension.toLowerCase(), mimeType);
    }

    public String getMimeType(String path) {
        String extension = FileUtils.getExtension(path);
        String mimeType;
        if (extension.length() > 0) {
            // The platform is asked with the extension's first character removed.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
            if (mimeType != null) {
                return mimeType;
            }
        }

        // Reached when the extension is empty or the platform has no entry; put lowercased every
        // key, so the lookup lowercases too.
        String xmlType = this.mMimeTypes.get(extension.toLowerCase());
        return xmlType != null ? xmlType : "*/*";
    }

    public String getMimeType(Uri uri) {
        String path = FileUtils.getFile(uri).getName();
        return this.getMimeType(path);
    }
}
