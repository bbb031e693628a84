/*
 * Resolves a base storage directory once into a static path, hands out files beneath it, and
 * copies directory trees recursively. initSdcardPath must run before getWallpaperDir; until then
 * the path is null and new File treats the name as a plain relative path.
 */
package com.bralerix.utils;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;

@Deprecated
public class FileUtils {
    private static String SDCARDPath = null;

    public static boolean isSDCardMounted() {
        try {
            if (android.os.Environment.getExternalStorageState()
                    .equals(android.os.Environment.MEDIA_MOUNTED))
                return true;
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Deprecated
    public static void initSdcardPath(Context context) {
        // Only the first call resolves the path; later calls do nothing, whatever context they
        // pass.
        if (SDCARDPath == null) {
            // Fallbacks in order: shared storage root plus package name, first writable
            // app-specific external directory, internal files directory, then a fixed path under
            // /sdcard.
            if (isSDCardMounted()) {
                SDCARDPath = android.os.Environment.getExternalStorageDirectory()
                        .toString()
                        + System.getProperty("file.separator")
                        + context.getPackageName();
                return;
            }
            File[] filesDirs = null;
            // A failure here is only logged, leaving filesDirs null so the search falls through to
            // internal storage.
            try {
                filesDirs = ContextCompat.getExternalFilesDirs(context, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (filesDirs != null && filesDirs.length > 0) {
                for (int i = 0; i < filesDirs.length; i++) {
                    // Entries can be null for storage volumes that are not currently available.
                    if (filesDirs[i] == null)
                        continue;
                    File f = filesDirs[i];
                    if (f.canWrite()) {
                        SDCARDPath = f.getAbsolutePath();
                        return;
                    }
                }
            }
            if (context.getFilesDir() != null) {
                SDCARDPath = context.getFilesDir().getAbsolutePath();
                return;
            }
            SDCARDPath = "/sdcard/" + context.getPackageName();
        }
    }

    @Deprecated
    public static File getWallpaperDir() {
        return getDictCacheFile("_wallpapers_");
    }

    @Deprecated
    private static File getDictCacheFile(String name) {
        return new File(SDCARDPath, name);
    }

    public static boolean copy(File src, File dest) {
        // True only if src is an existing folder, dest exists or is created, the listing succeeds
        // and every child copies; an empty source folder yields true. A failed child sets false
        // but copying of the rest continues.
        boolean result = false;
        if (com.obtetix.lib.utils.FileUtils.isFolderExist(src)) {
            if (com.obtetix.lib.utils.FileUtils.isFolderExist(dest) || dest.mkdirs()) {
                File[] files = src.listFiles();
                if (files != null) {
                    result = true;
                    for (File f : files) {
                        File temp = new File(dest, f.getName());
                        if (f.isDirectory()) {
                            if (!copy(f, temp))
                                result = false;
                        } else {
                            if (!com.obtetix.lib.utils.FileUtils.copy(f, temp))
                                result = false;
                        }
                    }
                }
            }
        }
        return result;
    }
}
