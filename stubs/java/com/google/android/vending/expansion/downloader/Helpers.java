/*
 * Stand-in for the expansion downloader library's helpers (the library is served by no registry):
 * the expansion file's name, "main|patch.<versionCode>.<package>.obb", and its place, the
 * "Android/obb/<package>" folder of external storage.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return Environment.getExternalStorageDirectory() + File.separator + "Android"
                + File.separator + "obb" + File.separator + c.getPackageName()
                + File.separator + fileName;
    }
}
