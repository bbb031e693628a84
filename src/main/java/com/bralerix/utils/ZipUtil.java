/*
 * Extracts every entry of a zip archive into a target directory, creating the directory and each
 * entry's parent folders before writing. Each output path goes through resolveEntry, which
 * canonicalizes it and rejects any entry that would land outside the target directory, so one such
 * entry stops the extraction with an IOException. Streams are closed after each entry, and the
 * archive is closed once at the end whether or not extraction succeeds.
 */
package com.bralerix.utils;

import com.obtetix.lib.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

  /**
   * Entries are written in archive order, so files extracted before a failing entry stay on disk.
   */
  public static void unzip(String archive, String decompressDir)
      throws IOException {
    ZipFile zf = null;
    try {
      zf = new ZipFile(archive);
      Enumeration entries = zf.entries();
      File desDir = new File(decompressDir);
      desDir.mkdirs();
      while (entries.hasMoreElements()) {
        ZipEntry zipEntry = (ZipEntry) entries.nextElement();
        String entryName = zipEntry.getName();

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
          if (zipEntry.isDirectory()) {
            String name = zipEntry.getName();
            // A directory entry's name ends with "/", so the last character is dropped; for
            // example, "img/icons/" becomes "img/icons" before mkdirs.
            name = name.substring(0, name.length() - 1);
            File decompressDirFile = resolveEntry(decompressDir, name);
            decompressDirFile.mkdirs();
          } else {
            // Parents are created for both backslash and slash separators so that new
            // FileOutputStream below finds its folder; for example, "img/a.png" creates
            // decompressDir/img first.
            int index = entryName.lastIndexOf("\\");
            if (index != -1) {
              File df = resolveEntry(decompressDir, entryName.substring(0, index));
              df.mkdirs();
            }
            index = entryName.lastIndexOf("/");
            if (index != -1) {
              File df = resolveEntry(decompressDir, entryName.substring(0, index));
              df.mkdirs();
            }
            File f = resolveEntry(decompressDir, zipEntry.getName());
            inputStream = zf.getInputStream(zipEntry);
            fileOutputStream = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
              fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.flush();
          }
        } catch (IOException exception) {
          exception.printStackTrace();
          // The IOException rethrown here is caught again by the outer handler, which wraps it a
          // second time.
          throw new IOException("解压失败：" + exception.toString());
        } finally {
          FileUtils.closeQuietly(inputStream);
          FileUtils.closeQuietly(fileOutputStream);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw new IOException("解压失败：" + e.toString());
    } finally {
      if (zf != null) {
        try {
          zf.close();
        } catch (IOException ignored) {
        }
      }
    }

  }

  private static File resolveEntry(String decompressDir, String name) throws IOException {
    // Both paths are canonicalized so that ".." segments and symbolic links are resolved before
    // they are compared.
    String basePath = new File(decompressDir, "").getCanonicalPath();
    File target = new File(decompressDir, name);
    String targetPath = target.getCanonicalPath();
    // The trailing separator stops a sibling such as "/out2/x" from passing as inside "/out". With
    // decompressDir "/out", the name "../x" resolves to "/x" and is rejected.
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
      throw new IOException("Entry is outside of the target dir: " + name);
    }
    return target;
  }
}
