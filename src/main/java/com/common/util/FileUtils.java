/*
 * File helpers for app storage: sticker cache and store folders named by an MD5 of a URL or name,
 * small text files in private internal storage, recursive folder deletion and reading text assets.
 * The one-argument getCacheDir and getFileDir pick the first external folder and fall back to
 * internal storage. The two-argument forms build a named subfolder on top of those, the sticker
 * methods build on the two-argument forms, and each folder is created when it is asked for.
 */
package com.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
  private final static String LOG_TAG = FileUtils.class.getSimpleName();
  public static String SDCARDPath = null;
  public static String SDCARDPathNoPackageName = null;
  private static String DictioanryPath = null;

  public static File getStickerCacheDir(@NonNull Context context) {
    return getCacheDir(context, "stickers");
  }

  public static File getStickerFileDir(@NonNull Context context) {
    return getFileDir(context, "stickers");
  }

  public static String getStickerDownloadCacheFilePath(@NonNull Context context, @NonNull String downloadUrl) {
    File cacheDir = getStickerCacheDir(context);
    // The archive lives directly in the sticker cache, named by the MD5 of the download URL plus
    // ".zip", so the same URL always maps to the same file; this method does not create the file.
    File file = new File(cacheDir, MD5.getMD5(downloadUrl) + ".zip");
    return file.getAbsolutePath();
  }

  /**
   * 获取表情贴图缓存文件具体解压文件的位置
   */
  public static String getStickerDownloadCacheDirPath(@NonNull Context context, @NonNull String downloadUrl) {
    File cacheDir = getStickerCacheDir(context);
    // Uses the same MD5 name as the archive without the extension, so the archive and its unpacked
    // folder sit side by side.
    File file = new File(cacheDir, MD5.getMD5(downloadUrl));
    if (!file.exists() || !file.isDirectory()) {
      file.mkdirs();
    }
    return file.getAbsolutePath();
  }

  public static String getStickerStoreDirPath(@NonNull Context context, @NonNull String unzipName) {
    File fileDir = getStickerFileDir(context);
    // Named by the MD5 of the unzip name and placed in the files area rather than the cache, which
    // the system does not clear to free space.
    File file = new File(fileDir, MD5.getMD5(unzipName));
    if (!file.isDirectory() || !file.exists()) {
      file.mkdirs();
    }
    return file.getAbsolutePath();
  }

  public static void writeStringToFileCache(Context context, String fileName, String content) {
    // Empty content returns early, so an existing file is left as it was rather than emptied.
    if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) return;

    FileOutputStream fos = null;
    try {
      // MODE_PRIVATE replaces any earlier contents. getBytes uses the platform default charset,
      // which readStringFromFileCache also uses when decoding.
      fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
      fos.write(content.getBytes());
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

  }

  public static void removeFileCache(Context context, String fileName) {
    try {
      if (TextUtils.isEmpty(fileName)) return;
      File f = context.getFileStreamPath(fileName);
      // A missing file is a quiet no-op, and the result of delete is ignored.
      if (f == null || !f.exists()) return;
      f.delete();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static String readStringFromFileCache(Context context, String fileName) {
    // Returns null when the file is missing or unreadable, because the exception leaves text
    // unset.
    if (context == null || fileName == null) return null;

    String text = null;
    FileInputStream fis = null;
    try {
      fis = context.openFileInput(fileName);
      byte[] data = new byte[1024];
      int len = 0;
      ByteArrayOutputStream builder = new ByteArrayOutputStream();
      // read returns -1 at end of file, which ends the loop. Chunks of up to 1024 bytes are
      // gathered before one decode, so a multi-byte character split across two chunks stays whole.
      while ((len = fis.read(data)) > 0) {
        builder.write(data, 0, len);
      }
      text = builder.toString();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return text;
  }

  public static boolean deleteDir(File dir) {
    if (dir.isDirectory()) {
      String[] children = dir.list();
      if (children != null) {
        for (String child : children) {
          // Depth-first, because delete fails on a non-empty folder. The first failure stops the
          // walk and returns false, leaving the remaining entries in place.
          boolean success = deleteDir(new File(dir, child));
          if (!success) {
            return false;
          }
        }
      }
    }
    return dir.delete();
  }

  /**
   * 当前外部存储空间上的一个程序公用缓存空间
   */
  public static File getCacheDir(@NonNull Context context) {
    File cacheDir = null;
    // (Maybe) Emulated
    File[] cacheDirs = ContextCompat.getExternalCacheDirs(context);
    if (cacheDirs != null && cacheDirs.length > 0) {
      // Index 0 is the primary external volume. That entry can be null when the volume is not
      // mounted, and then the method falls through to the internal cache.
      cacheDir = cacheDirs[0];
      if (cacheDir != null) {
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
          cacheDir.mkdirs();
        }
        return cacheDir;
      }
    }
    return context.getCacheDir();
  }

  /**
   * 获取一个用于打开所有者程序私有的文件目录
   */
  public static File getFileDir(@NonNull Context context) {
    File fileDir = null;
    File[] fileDirs = ContextCompat.getExternalFilesDirs(context, null);
    if (fileDirs != null && fileDirs.length > 0) {
      fileDir = fileDirs[0];
      if (fileDir != null) {
        if (!fileDir.exists() || !fileDir.isDirectory()) {
          fileDir.mkdirs();
        }
        return fileDir;
      }
    }
    return context.getFilesDir();
  }

  /**
   * 获取一个程序私有的缓存目录
   */
  public static File getCacheDir(@NonNull Context context, @NonNull String path) {
    File fileDir = getCacheDir(context);
    File file = new File(fileDir, path);
    if (!file.exists() || !file.isDirectory()) {
      file.mkdirs();
    }
    return file;
  }

  /**
   * 获取一个程序私有的文件目录
   */
  public static File getFileDir(@NonNull Context context, @NonNull String path) {
    File fileDir = getFileDir(context);
    File file = new File(fileDir, path);
    if (!file.exists() || !file.isDirectory()) {
      file.mkdirs();
    }
    return file;
  }

  public static String getStringFromAssetFile(Context context, String assetPath) {
    // A null context or an empty path gives an empty string, as does any read error below.
    if (context == null || TextUtils.isEmpty(assetPath)) {
      return "";
    }
    String result = "";
    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(context.getAssets().open(assetPath)));
      if (in != null) {
        StringBuffer sbuf = new StringBuffer();
        String line;
        // readLine strips line endings and nothing puts them back, so an asset with lines "a" and
        // "b" comes back as "ab".
        while ((line = in.readLine()) != null) {
          sbuf.append(line);
        }
        result = sbuf.toString();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if(in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }
}
