/*
 * Resolves app storage directories, preferring the first external cache or files directory and
 * falling back to internal storage, and builds sticker paths beneath them named by MD5.getMD5 of a
 * key. The directory getters create missing directories as a side effect. It also reads and writes
 * small strings in the app's private files area, reads text assets and deletes directory trees
 * recursively. I/O errors are printed and swallowed, so callers get null, empty strings or skipped
 * writes instead of exceptions.
 */
package com.obtetix.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.common.util.MD5;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
    private static final String LOG_TAG = FileUtils.class.getSimpleName();
    public static String SDCARDPath = null;
    public static String SDCARDPathNoPackageName = null;
    private static String DictioanryPath = null;

    public static File getStickerCacheDir(@NonNull Context context) {
        return getCacheDir(context, "stickers");
    }

    public static File getStickerFileDir(@NonNull Context context) {
        return getFileDir(context, "stickers");
    }

    /**
     * Returns a .zip path inside the stickers cache directory; the directory is created, but the
     * file is not.
     */
    public static String getStickerDownloadCacheFilePath(@NonNull Context context, @NonNull String key) {
        File dir = getStickerCacheDir(context);
        return (new File(dir, MD5.getMD5(key) + ".zip")).getAbsolutePath();
    }

    /**
     * Per-key directory under the cache stickers directory, created if absent.
     */
    public static String getStickerDownloadCacheDirPath(@NonNull Context context, @NonNull String key) {
        File dir = getStickerCacheDir(context);
        File downloadPath = new File(dir, MD5.getMD5(key));
        if(!downloadPath.exists() || !downloadPath.isDirectory()) {
            downloadPath.mkdirs();
        }

        return downloadPath.getAbsolutePath();
    }

    /**
     * Same layout as the cache variant but under the files directory, which the system does not
     * clear as cache.
     */
    public static String getStickerStoreDirPath(@NonNull Context context, @NonNull String key) {
        File dir = getStickerFileDir(context);
        File downloadPath = new File(dir, MD5.getMD5(key));
        if(!downloadPath.isDirectory() || !downloadPath.exists()) {
            downloadPath.mkdirs();
        }

        return downloadPath.getAbsolutePath();
    }

    /**
     * An empty name or empty content skips the write silently. Private mode replaces any existing
     * file. Bytes use the platform default charset.
     */
    public static void writeStringToFileCache(Context context, String name, String content) {
        if(context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
            return;
        }

        FileOutputStream fos = null;

        try {
            fos = context.openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
        } catch (IOException writeError) {
            writeError.printStackTrace();
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }

    }

    /**
     * A null context with a non-empty name throws inside the try and is printed, not propagated;
     * the result of delete() is ignored.
     */
    public static void removeFileCache(Context context, String name) {
        try {
            if(!TextUtils.isEmpty(name)) {
                File file = context.getFileStreamPath(name);
                if(file != null && file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    /**
     * Returns null for a null context or name, a missing file (openFileInput throws, caught below)
     * or a read error; an empty file gives an empty string.
     */
    public static String readStringFromFileCache(Context context, String name) {
        String result = null;
        if(context == null || name == null) {
            return result;
        }

        FileInputStream fis = null;

        try {
            fis = context.openFileInput(name);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int len;
            // read returns -1 at end of stream, which ends the loop.
            while((len = fis.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            // Bytes are decoded with the platform default charset, matching
            // writeStringToFileCache.
            result = out.toString();
        } catch (Exception readError) {
            readError.printStackTrace();
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }

        return result;
    }

    /**
     * Depth-first: children are deleted before their directory because File.delete fails on a
     * non-empty directory. The first failure returns false and leaves the remaining entries in
     * place; a plain file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if(dir.isDirectory()) {
            String[] children = dir.list();
            // list() gives null on an I/O error; the children are then skipped and the final
            // delete of the directory decides the result.
            if(children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if(!success) {
                        return false;
                    }
                }
            }
        }

        return dir.delete();
    }

    /**
     * 首选 Android 系统提供的 CacheFile 目录
     */
    public static File getCacheDir(@NonNull Context context) {
        // Index 0 is the primary external storage; its entry can be null when that storage is
        // unavailable, which falls through to internal cache.
        File[] externalDirs = ContextCompat.getExternalCacheDirs(context);
        File dirFile = null;
        if (externalDirs != null && externalDirs.length > 0) {
            dirFile = externalDirs[0];
        }
        if (dirFile != null) {
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
            return dirFile;
        }
        // Internal cache directory, used when no external cache directory is available.
        return context.getCacheDir();
    }

    public static File getFileDir(@NonNull Context context) {
        // Same selection as getCacheDir, but over external files directories with internal files
        // storage as the fallback.
        File[] externalDirs = ContextCompat.getExternalFilesDirs(context, null);
        File dirFile = null;
        if (externalDirs != null && externalDirs.length > 0) {
            dirFile = externalDirs[0];
        }
        if (dirFile != null) {
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
            return dirFile;
        }
        return context.getFilesDir();
    }

    /**
     * Child directory of the preferred cache directory, created if absent; e.g. "stickers" gives
     * the sticker cache root.
     */
    public static File getCacheDir(@NonNull Context context, @NonNull String childDir) {
        File parentFile = getCacheDir(context);
        File childFile = new File(parentFile, childDir);
        if (!childFile.exists() || !childFile.isDirectory()) {
            childFile.mkdirs();
        }
        return childFile;
    }

    public static File getFileDir(@NonNull Context context, @NonNull String childDir) {
        File parentFile = getFileDir(context);
        File childFile = new File(parentFile, childDir);
        if (!childFile.exists() || !childFile.isDirectory()) {
            childFile.mkdirs();
        }
        return childFile;
    }

    /**
     * Lines are joined without their line breaks, so "a\nb" comes back as "ab". A null context,
     * empty name or read failure returns an empty string; a failure mid-read discards what was
     * read.
     */
    public static String getStringFromAssetFile(Context context, String fileName) {
        if(context != null && !TextUtils.isEmpty(fileName)) {
            BufferedReader reader = null;
            String result = "";

            try {
                // Decodes with the platform default charset.
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));

                String line;
                StringBuffer sb = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                result = sb.toString();
            } catch (IOException readError) {
                readError.printStackTrace();
            } finally {
                if(reader != null) {
                    try {
                        reader.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }

            }

            return result;
        } else {
            return "";
        }
    }
}
