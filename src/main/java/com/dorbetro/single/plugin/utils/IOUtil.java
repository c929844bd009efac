/*
 * Small stateless helpers: a mounted-storage check, a null-or-blank string test and the app's
 * external downloads folder.
 */
package com.dorbetro.single.plugin.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Static helpers for storage and strings.
 */
public final class IOUtil {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNullAndBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static File getExternalDownloadDirectory(Context context) {
        // getExternalFilesDir can return null when shared storage is unavailable.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
