/*
 * Helpers that move bytes between Android assets, files, streams and zip archives, and that read
 * and write text, serialized objects and cache directories. Most methods catch their own errors,
 * print or log them, and report failure through false, null, an empty string or a partly written
 * file. The two-argument copyFile, copyFileForLauncher, zipFolder and the zipFiles overloads
 * instead let exceptions reach the caller. createFolderIfNecessary and createFileIfNecessary
 * underpin copyFromAssets, saveObject and getCacheDir, copy wraps copyFile, and getFileCacheSize
 * chains getFileSize into formetFileSize. The archive builders recurse through zipFiles or
 * zipFile, and no state is shared beyond two buffer sizes and the log tag.
 */
package com.obtetix.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;
import com.bralerix.utils.LogUtils;

public class FileUtils {
    /**
     * Buffer size in bytes (128 × 1024), used both for the read buffer and for the buffered
     * streams in the Collection-based zipFiles and in zipFile.
     */
    private static final int BUFF_SIZE = 131072;
    public static final String TAG = LogUtils.tag("FileUtils");

    /**
     * 从assets复制文件到指定路径
     */
    public static boolean copyFromAssets(@NonNull Context context, @NonNull String fileName, @NonNull String savePath) {

        // Copies the named asset to savePath after creating the parent folders and the file.
        // Returns true only once every byte has been written and flushed, and false on any
        // exception, in which case a partly written file may remain.
        FileOutputStream fos = null;
        InputStream is = null;
        boolean result = false;
        try {
            File file = new File(savePath);
            // The return value is ignored; if creation fails, opening the FileOutputStream below
            // throws and the method ends with false.
            createFileIfNecessary(file);

            is = context.getAssets().open(fileName);

            fos = new FileOutputStream(savePath);

            // Copies in 1024-byte chunks until read returns -1 at the end of the asset, so an
            // empty asset yields an empty file and still returns true.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }

            // 确保写完
            fos.flush();

            result = true;

        } catch (Exception ex) {
            LOG.e(TAG, ex);
        } finally {
            // Both streams are closed in finally so they are released on success and failure
            // alike; a close failure is only logged and does not change result.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception exx) {
                    LOG.e(TAG, exx);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Exception exx) {
                    LOG.e(TAG, exx);
                }
            }
        }

        return result;
    }


    public static String getStringFromAssetFile(Context context, String fileName) {
        // Reads the asset in the platform default charset and joins its lines with their
        // terminators removed, so "a\nb" becomes "ab". result is assigned only after the loop, so
        // a failure while opening or mid-read returns "".
        String result = "";
        BufferedReader buffreader = null;
        try {
            buffreader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = buffreader.readLine()) != null) {
                buffer.append(line);
            }
            result = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buffreader != null) {
                try {
                    buffreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Nullable
    public static String getStringFromInputStream(InputStream inputStream) {
        // Returns null only when building the reader fails before sb exists; a failure during
        // reading returns whatever lines were appended before it. The stream is closed in finally
        // either way.
        String result = null;
        StringBuilder sb = null;
        try {

            // Decoding is fixed to UTF-8 here, whereas the other text readers in this class use
            // the platform default charset.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, e, false);
                }
            }
        }

        if (sb != null) {
            result = sb.toString();
        }
        return result;

    }

    /**
     * 递归删除文件，目录本身保留
     */
    public static void deleteFile(File file) {
        // Deletes every regular file under file but leaves the directory and all nested
        // subdirectories in place, so a tree of empty folders remains. A missing path is only
        // logged, and the result of each delete is not checked.
        if (file.exists()) {
            try {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LOG.i("bug", "文件不存在");
        }
    }

    /**
     * Removes dir and everything beneath it depth first, since a directory can only be deleted
     * once it is empty. It stops at the first child that fails and returns false, and anything
     * already removed stays gone. A plain file is deleted directly, and null gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null) {
            if (dir.isDirectory()) {
                // list() returns null when the directory cannot be read; then no children are
                // removed and the final delete alone decides the result.
                String[] children = dir.list();
                if (children != null) {
                    for (String child : children) {
                        boolean success = deleteDir(new File(dir, child));
                        if (!success) {
                            return false;
                        }
                    }
                }
            } // 目录此时为空，可以删除
            return dir.delete();
        }
        return false;
    }

    /**
     * 删除文件
     */
    public static boolean delete(String filePath) {
        // Only a regular file is deleted: an empty path, a missing path or a directory gives false
        // and nothing is touched.
        boolean result = false;

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (isFileExist(file)) {
                result = file.delete();
            }
        }

        return result;
    }

    public static void copyFile(String fromFile, String toFile, boolean enoughMemory) {
        // Copies only when the caller passes enoughMemory; with false the method just logs and
        // returns. A null, blank or missing source returns silently, and copy errors are printed
        // rather than reported. The target's folder must already exist, because FileOutputStream
        // creates the file but not its folders.
        if (fromFile != null && fromFile.trim().length() > 0) {
            File src = new File(fromFile);
            if (!src.exists()) {
                return;
            }
            if (enoughMemory) {
                FileInputStream input = null;
                FileOutputStream output = null;
                try {
                    input = new FileInputStream(fromFile);
                    output = new FileOutputStream(toFile);
                    byte[] buf = new byte[1024 * 10];
                    int len;
                    while ((len = input.read(buf)) != -1) {
                        output.write(buf, 0, len);
                    }
                    output.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                LOG.i("bug", "内存不足");
            }
        }
    }

    /**
     * <p/>
     * 文件复制
     */
    public static void copyFile(String fromFile, String toFile)
            throws Exception {

        // Unlike the three-argument overload, a missing source throws here, and a copy that is not
        // allowed by the space check throws "memory not enough". A null or blank source still
        // returns without doing anything.
        if (fromFile != null && fromFile.trim().length() > 0) {
            File src = new File(fromFile);
            if (!src.exists()) {
                throw new Exception("src file is not exists");
            }
            // The comparison is strict: with a 5,000-byte source and exactly 5,000 bytes reported
            // available, the method throws instead of copying.
            if (MemoryStatus.getAvailableExternalMemorySize() > src
                    .length()) {
                FileInputStream input = null;
                FileOutputStream output = null;
                try {
                    File dst = new File(toFile);
                    if (!dst.exists()) {
                        // createNewFile does not create parent folders, so a missing parent makes
                        // it throw; the catch below turns that into "IO Exception".
                        dst.createNewFile();
                    }
                    input = new FileInputStream(fromFile);
                    output = new FileOutputStream(toFile);
                    byte[] buf = new byte[1024 * 100];
                    int len;
                    while ((len = input.read(buf)) != -1) {
                        output.write(buf, 0, len);
                    }
                    output.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    // deleteOnExit only schedules removal for when the VM exits, so the partial
                    // target stays on disk until then. The original cause is printed and replaced
                    // by a generic exception.
                    File dst = new File(toFile);
                    if (dst.exists()) {
                        dst.deleteOnExit();
                    }
                    throw new Exception("IO Exception");
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else {
                throw new Exception("memory not enough");
            }
        }
    }

    /**
     * <p/>
     * 解压字体文件
     *
     * @param zipPath    压缩包路径
     * @param folderPath 输出目录
     * @param name       字体文件名前缀
     */
    public static void unzipApk(String zipPath, String folderPath, String name) {
        // Extracts entries whose names contain "font": a name containing "font-en" goes to
        // folderPath + name + "-en.ttf" and any other goes to folderPath + name + "-zh.ttf".
        // folderPath is joined without a separator, so it must end with one. For example,
        // folderPath "/f/", name "x" and entry "assets/font-en.ttf" give "/f/x-en.ttf". When
        // several entries match, a later one overwrites an earlier one at the same path.
        BufferedOutputStream bos = null;
        ZipInputStream zipIns = null;
        try {
            FileInputStream fis = new FileInputStream(zipPath);
            BufferedInputStream bis = new BufferedInputStream(fis);
            zipIns = new ZipInputStream(bis);
            ZipEntry entry;
            // getNextEntry positions the stream at the start of the next entry's data, so the
            // inner read loop stops at the end of that entry, not at the end of the archive.
            while ((entry = zipIns.getNextEntry()) != null) {
                try {
                    if (entry.getName().contains("font")) {
                        boolean isEnglish = entry.getName().contains("font-en"); //判断是不是英文字体
                        int c;
                        byte[] data = new byte[BUFFER];
                        File outFile = new File(folderPath + name + "-zh.ttf");
                        if (isEnglish) {
                            outFile = new File(folderPath + name + "-en.ttf");
                        }
                        File parentDir = new File(outFile.getParent());
                        if (!parentDir.exists()) {
                            parentDir.mkdirs();
                        }
                        FileOutputStream fos = new FileOutputStream(outFile);
                        bos = new BufferedOutputStream(fos, BUFFER);
                        while ((c = zipIns.read(data, 0, BUFFER)) != -1) {
                            bos.write(data, 0, c);
                        }
                        bos.flush();
                        bos.close();
                    }
                } catch (Exception entryError) {
                    entryError.printStackTrace();
                    closeQuietly(bos);
                }
            }
            zipIns.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(zipIns);
        }

    }

    /**
     * Zips a file at a location and places the resulting zip file at the toLocation
     */
    public static void zipFolder(String srcFolder, String destZipFile) throws Exception {
        // Entry names are relative to the folder's parent, so they start with the folder's own
        // name: zipping "/a/b" that holds "c.txt" gives the entry "b/c.txt". finish writes the
        // archive's central directory, and close then releases the file.
        ZipOutputStream zip;
        FileOutputStream fileWriter;

        fileWriter = new FileOutputStream(destZipFile);
        zip = new ZipOutputStream(fileWriter);

        File folder = new File(srcFolder);
        zipFiles(folder.getParent() + File.separator, folder.getName(), zip);

        zip.finish();
        zip.close();
    }

    /**
     * 递归压缩文件或目录，条目名为相对于 folderPath 的路径
     *
     * @param folderPath 上级目录路径，以分隔符结尾
     * @param fileName   相对路径
     * @param zip        压缩输出流
     */
    public static void zipFiles(String folderPath, String fileName,
                                ZipOutputStream zip) throws Exception {

        // A null stream makes the call a no-op.
        if (zip == null) {
            return;
        }
        // folderPath and fileName are concatenated directly, so folderPath must end with a
        // separator, as zipFolder ensures.
        File file = new File(folderPath + fileName);
        if (file.isFile()) {
            // Every occurrence of the fixed folder segment in the literal is removed from the
            // entry name: with that segment written as S/, the path b/S/c.txt is stored as
            // b/c.txt.
            ZipEntry zipEntry = new ZipEntry(fileName.replaceAll("miui/", ""));
            FileInputStream in = new FileInputStream(file);
            // putNextEntry must come before the writes and closeEntry after them, so that each
            // file's bytes land in its own entry.
            zip.putNextEntry(zipEntry);

            byte[] buf = new byte[BUFFER];
            int len;
            while ((len = in.read(buf)) != -1) {
                zip.write(buf, 0, len);
            }
            zip.closeEntry();
            in.close();
            return;
        }

        String[] fileList = file.list();
        // 空目录也写入一个条目
        if (fileList.length <= 0) {
            // The trailing separator marks the entry as a directory: an empty folder b is stored
            // as "b/".
            zip.putNextEntry(new ZipEntry(fileName + File.separator));
            zip.closeEntry();
        }
        for (String child : fileList) {
            // Children are reached by extending the relative name while folderPath stays fixed, so
            // each entry's name is its path below folderPath.
            zipFiles(folderPath, fileName + File.separator + child, zip);
        }
    }

    /**
     * 从压缩包中抽取文件
     *
     * @param in      压缩包输入流
     * @param dstPath 输出文件路径
     */
    public static File unzipTmpTTf(InputStream in, String dstPath) {
        // Every entry is written to the same dstPath, and each one truncates the file, so the
        // result holds only the last entry's bytes. This suits single-entry archives. The returned
        // File is set once any entry is reached, even if writing it failed, and is null when there
        // are no entries or the first read fails. On success, zipIns.close also closes in.
        File outFile = null;
        try {
            ZipInputStream zipIns = new ZipInputStream(in);
            ZipEntry entry;
            while ((entry = zipIns.getNextEntry()) != null) {
                try {
                    int c;
                    byte[] data = new byte[4096];
                    outFile = new File(dstPath);
                    File parentDir = new File(outFile.getParent());
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(outFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                    while ((c = zipIns.read(data, 0, 4096)) != -1) {
                        bos.write(data, 0, c);
                    }
                    bos.flush();
                    bos.close();

                } catch (Exception entryError) {
                    // A failure inside one entry is printed and the loop continues with the next
                    // entry.
                    entryError.printStackTrace();
                }
            }
            zipIns.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outFile;
    }

    /**
     * 从压缩包中抽取文件
     *
     * @param zipbuff 压缩包数据
     * @param dstPath 输出文件路径
     */
    public static File unzipTmpTTf(byte[] zipbuff, String dstPath) {
        // Performs the same extraction as the stream overload, but from an in-memory archive; an
        // empty array yields no entries and therefore null.
        File outFile = null;
        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(zipbuff);
            ZipInputStream zipIns = new ZipInputStream(byteIn);
            ZipEntry entry;
            while ((entry = zipIns.getNextEntry()) != null) {
                try {
                    int c;
                    byte[] data = new byte[4096];
                    outFile = new File(dstPath);
                    File parentDir = new File(outFile.getParent());
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(outFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                    while ((c = zipIns.read(data, 0, 4096)) != -1) {
                        bos.write(data, 0, c);
                    }
                    bos.flush();
                    bos.close();

                } catch (Exception entryError) {
                    entryError.printStackTrace();
                }
            }
            zipIns.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outFile;
    }

    /**
     * 从压缩包中抽取文件，完成后删除压缩包
     *
     * @param zipPath 压缩包路径
     * @param dstPath 输出文件路径
     */
    public static void unzipTmpTTf(String zipPath, String dstPath) {
        // Extraction is skipped when dstPath already exists, so an existing file is never
        // replaced. As in the other overloads, each entry overwrites dstPath.
        if (!new File(dstPath).exists()) {
            try {
                FileInputStream fis = new FileInputStream(zipPath);
                BufferedInputStream bis = new BufferedInputStream(fis);
                ZipInputStream zipIns = new ZipInputStream(bis);
                ZipEntry entry;
                while ((entry = zipIns.getNextEntry()) != null) {
                    try {
                        int c;
                        byte[] data = new byte[4096];
                        File outFile = new File(dstPath);
                        File parentDir = new File(outFile.getParent());
                        if (!parentDir.exists()) {
                            parentDir.mkdirs();
                        }
                        FileOutputStream fos = new FileOutputStream(outFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                        while ((c = zipIns.read(data, 0, 4096)) != -1) {
                            bos.write(data, 0, c);
                        }
                        bos.flush();
                        bos.close();

                    } catch (Exception entryError) {
                        entryError.printStackTrace();
                    }
                }
                zipIns.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The archive at zipPath is deleted in every case, including after a failed extraction or
        // when extraction was skipped.
        File file = new File(zipPath);
        if (file.exists()) {
            file.delete();
        }
    }

    public static String getCustomFontPath() {
        // Reads the whole file byte by byte, decodes it with the default charset and keeps the
        // text before the last "#", so content "abc#1" gives "abc". A missing file or an I/O error
        // gives "".
        String path = "";
        String custConfig = "/data/data/com.android.settings/app_fonts/sans.loc";
        File conFile = new File(custConfig);
        if (conFile != null && conFile.exists()) {
            try {
                InputStream in = new FileInputStream(conFile);
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                int i;
                while ((i = in.read()) != -1) {
                    o.write(i);
                }
                o.flush();
                o.close();
                in.close();
                path = o.toString();
                path = path.substring(0, path.lastIndexOf("#"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return path;
    }

    /**
     * Buffer size in bytes for unzipApk and the recursive zipFiles. Static initializers run when
     * the class loads, before any static method executes, so placing this field after the methods
     * that use it does not matter.
     */
    private static int BUFFER = 4096;

    /**
     * 获取手机内部存储的可用大小
     */
    public static long getAvailableInternalMemorySize() {
        // Multiplies the available block count by the block size. Both values are stored in long
        // variables first, so the product is computed in 64 bits: 1,000,000 blocks of 4,096 bytes
        // give 4,096,000,000, which is beyond int range.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(File f) {
        // Adds up the lengths of all regular files anywhere below f, recursing into subfolders;
        // directories themselves add nothing, and null or a missing path gives 0. Example: 100-
        // and 200-byte files plus a subfolder holding a 50-byte file give 350.
        long size = 0;
        if (f == null || !f.exists()) {
            return 0;
        }
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    public static String formetFileSize(long size) {// 转换文件大小
        // Divides by 1,048,576 (1024 × 1024) and formats with "#.00", which prints no integer
        // digit below 1. Where "." is the decimal separator, 524,288 bytes format as ".50Mb" and
        // are patched to "0.50Mb"; 0 bytes give ".00Mb", which is replaced by "0Mb"; 3,145,728
        // bytes give "3.00Mb".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = df.format(size / 1.048576E06) + "Mb";
        if (fileSizeString.equals(".00Mb")) {
            fileSizeString = "0Mb";
        }
        if (fileSizeString.startsWith(".")) {
            fileSizeString = "0" + fileSizeString;
        }
        return fileSizeString;
    }

    public static String getFileCacheSize(File imageFileDir) {
        // Because it chains getFileSize into formetFileSize, a null or missing directory comes out
        // as "0Mb".
        long size = getFileSize(imageFileDir);
        return formetFileSize(size);
    }

    /**
     * 将字符串保存到制定的文件内
     *
     * @param content  内容
     * @param context  上下文
     * @param fileName 缓存目录下的文件名
     */
    public static boolean saveStringFile(String content, Context context, String fileName) {
        // Writes to the app's internal cache directory (context.getCacheDir(), not this class's
        // getCacheDir) in the platform default charset, replacing any old contents. Returns true
        // on success and false on an I/O error. fileName may include folders only if they already
        // exist, because createNewFile does not create parents.
        FileOutputStream fos = null;
        try {
            File cacheDir = context.getCacheDir();
            File nameFile = new File(cacheDir, fileName);
            if (!nameFile.exists()) {
                nameFile.createNewFile();
            }
            fos = new FileOutputStream(nameFile);
            fos.write(content.getBytes());
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 将字符串保存到制定的文件内
     *
     * @param content 内容
     * @param path    文件路径
     */
    public static boolean saveStringFile(String content, String path) {
        // Works like the cache-directory overload but for any path; the parent folder must already
        // exist, or createNewFile throws and the method returns false.
        FileOutputStream fos = null;
        try {
            File nameFile = new File(path);
            if (!nameFile.exists()) {
                nameFile.createNewFile();
            }
            fos = new FileOutputStream(nameFile);
            fos.write(content.getBytes());
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 获取制定文件中的字符串内容
     *
     * @param context 上下文
     * @param path    缓存目录下的文件名
     */
    public static String getStringFile(Context context, String path) {
        // Reads the whole file under context.getCacheDir() and decodes it with the default
        // charset, mirroring the Context overload of saveStringFile. Unlike getStrFromFile, line
        // breaks are kept. Returns null when the file is missing or reading fails.
        FileInputStream fis = null;
        ByteArrayOutputStream out = null;
        int readLen = 0;
        byte[] buf = new byte[1024];
        try {
            File cacheDir = context.getCacheDir();
            File nameFile = new File(cacheDir, path);
            if (nameFile.exists()) {
                fis = new FileInputStream(nameFile);
                out = new ByteArrayOutputStream();
                while ((readLen = fis.read(buf)) != -1) {
                    out.write(buf, 0, readLen); //read bytes from buf
                }
                out.close();
                fis.close();
                return out.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清空制定文件内容
     *
     * @param context 上下文
     * @param path    缓存目录下的文件名
     */
    public static void cleanFile(Context context, String path) {
        // Empties the named file under context.getCacheDir(), creating it if it is missing;
        // opening the FileOutputStream alone already truncates it. I/O errors are ignored without
        // any logging.
        FileOutputStream fos = null;
        try {
            File cacheDir = context.getCacheDir();
            File nameFile = new File(cacheDir, path);
            if (!nameFile.exists()) {
                nameFile.createNewFile();
            }
            fos = new FileOutputStream(nameFile);
            fos.write("".getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    public static String getStrFromInputStream(InputStream is) {
        // Joins the stream's lines without separators using the default charset, and on an I/O
        // error returns the lines read so far. The stream is not closed here, so the caller still
        // owns it.
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader buffer = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 获取文件的字符串
     *
     * @param file 文件
     * @return 文件的内容
     */
    public static String getStrFromFile(File file) {
        // Joins the file's lines without separators, decoding through FileReader's default
        // charset. Returns null for a missing file or a read error and "" for an empty file; file
        // must not be null.
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String info;
                StringBuffer buffer = new StringBuffer();
                while ((info = reader.readLine()) != null) {
                    buffer.append(info);
                }
                reader.close();
                return buffer.toString();
            } catch (IOException e) {
                e.getStackTrace();
            }

        }
        return null;
    }

    /**
     * 获取文件的字符串
     *
     * @param filePath 文件路径
     * @return 文件的内容
     */
    public static String getStrFromFile(String filePath) {
        // Wraps the path in a File; a null path throws from the File constructor instead of
        // returning null.
        File file = new File(filePath);
        return getStrFromFile(file);
    }

    /**
     * 检查并创建文件夹
     *
     * @param filePath 文件路径
     */
    public static void checkAndCreatFolder(String filePath) {
        // Creates the folder and any missing parents when it is absent or not a directory. If a
        // regular file already has that name, mkdirs fails and nothing changes, and the outcome is
        // not reported.
        File file = new File(filePath);
        if (!file.exists() || !file.isDirectory()) {
            LOG.e("!exists");
            file.mkdirs();
        }
    }

    /**
     * 检查文件是否存在
     *
     * @param filePath 文件路径
     * @return true-表示存在文件
     */
    public static boolean checkFile(String filePath) {
        // Returns true only for an existing regular file; a directory at that path gives false.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将byte[]数组保存到文件里
     *
     * @param buff    数据
     * @param dstPath 输出文件路径
     */
    public static File saveFiles(byte[] buff, String dstPath) {
        // Writes buff to dstPath through a 1024-byte buffered stream, creating parent folders
        // first and replacing any existing content. The returned File is the target even if the
        // write failed, because it is assigned before writing; it is null only when the failure
        // happens earlier.
        File outFile = null;
        ByteArrayInputStream byteIn = null;
        try {
            byteIn = new ByteArrayInputStream(buff);
            int c;
            byte[] data = new byte[1024];
            outFile = new File(dstPath);
            File parentDir = new File(outFile.getParent());
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(outFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos, 1024);
            while ((c = byteIn.read(data, 0, 1024)) != -1) {
                bos.write(data, 0, c);
            }

            bos.flush();
            bos.close();

        } catch (Exception writeError) {
            writeError.printStackTrace();
        }
        if (byteIn != null) {
            try {
                byteIn.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return outFile;
    }

    /**
     * 压缩文件
     *
     * @param path 压缩包路径
     * @param filePaths 压缩文件路径
     */
    public static void zipFiles(String path, String... filePaths) throws ZipException {
        // Builds File objects from the paths and passes them to zip4j's ZipFile.addFiles for the
        // archive at path, using deflate at the normal level. Errors from zip4j propagate as
        // ZipException.
        ArrayList<File> files = new ArrayList<>();
        for (String filePath : filePaths) {
            files.add(new File(filePath));
        }
        ZipFile zipFile = new ZipFile(path);
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        zipFile.addFiles(files, parameters);
    }

    /**
     * 将多个文件或文件夹压缩成一个zip包
     *
     * @param srcFiles 压缩文件数组，需绝对路径
     * @param zipFile 目标zip包
     * @param comment 压缩注释
     */
    public static void zipFiles(Collection<File> srcFiles, File zipFile, String comment) throws IOException {
        // Zips each item in srcFiles through zipFile with an empty base path, so top-level items
        // are named by their own names. For example, "/x/docs" holding a.txt plus "/y/b.txt" give
        // the entries "docs/a.txt" and "b.txt". Two sources with the same final name produce the
        // same entry name, which ZipOutputStream rejects with an exception. finally closes the
        // stream even when an entry fails.
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFF_SIZE));
            for (File srcFile : srcFiles) {
                zipFile(srcFile, zos, "");
            }
            // The comment must be set before close, because it is written into the archive's
            // trailing directory when the stream finishes.
            zos.setComment(comment); // 注释

        } finally {
            if (zos != null) {
                zos.close();
            }
        }
    }

    /**
     * 压缩文件
     *
     * @param srcFile 压缩文件
     * @param zos 压缩输出流
     * @param basePath 基本的文件路径
     */
    private static void zipFile(File srcFile, ZipOutputStream zos, String basePath) throws IOException {
        // Joins basePath and the file name with a separator, leaving the separator out at the top
        // level where basePath is blank. A file a.txt inside "/x/docs" thus becomes "docs/a.txt".
        // trim then strips surrounding spaces from the name.
        String entryName = basePath + (basePath.trim().length() == 0 ? "" : File.separator) + srcFile.getName();

        entryName = entryName.trim();

        BufferedInputStream bis = null;
        try {
            // A directory adds no entry of its own, so an empty folder leaves no trace in the
            // archive.
            if (srcFile.isDirectory()) {
                File[] files = srcFile.listFiles();
                for (File file : files) {
                    zipFile(file, zos, entryName);
                }
            } else {
                byte[] data = new byte[BUFF_SIZE];
                int count;
                bis = new BufferedInputStream(new FileInputStream(srcFile), BUFF_SIZE);

                ZipEntry ze = new ZipEntry(entryName);
                zos.putNextEntry(ze);
                while ((count = bis.read(data)) != -1) {
                    zos.write(data, 0, count);
                }

                bis.close();
                zos.flush();
                // closeEntry ends this file's entry so that the next putNextEntry starts cleanly.
                zos.closeEntry();
            }
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
    }


    /**
     * 复制文件，目标文件不存在时先创建所在目录
     */
    public static void copyFileForLauncher(String fromFile, String toFile,String folderPath)
            throws Exception {

        // Behaves like the two-argument copyFile, except that when toFile is missing it first
        // creates folderPath. folderPath is used as given rather than derived from toFile, so it
        // must be toFile's parent for createNewFile to succeed. The space check and the exceptions
        // are the same.
        if (fromFile != null && fromFile.trim().length() > 0) {
            File src = new File(fromFile);
            if (!src.exists()) {
                throw new Exception("src file is not exists");
            }
            if (MemoryStatus.getAvailableExternalMemorySize() > src
                    .length()) {
                FileInputStream input = null;
                FileOutputStream output = null;
                try {
                    File dst = new File(toFile);
                    if (!dst.exists()) {
                        File file=new File(folderPath);
                        if(!file.exists()){
                            file.mkdirs();
                        }
                        dst.createNewFile();
                    }
                    input = new FileInputStream(fromFile);
                    output = new FileOutputStream(toFile);
                    byte[] buf = new byte[1024 * 100];
                    int len;
                    while ((len = input.read(buf)) != -1) {
                        output.write(buf, 0, len);
                    }
                    output.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    File dst = new File(toFile);
                    if (dst.exists()) {
                        dst.deleteOnExit();
                    }
                    throw new Exception("IO Exception");
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else {
                throw new Exception("memory not enough");
            }
        }
    }

    /**
     * 解压字体文件，只获取字体文件的名字
     */
    public static String unzipApkGetTTFName(String zipPath) {
        // Returns the first entry whose path contains "assets/fonts/", with the first 13
        // characters and the last 4 removed: "assets/fonts/abc.ttf" gives "abc". A name shorter
        // than that, such as the folder entry "assets/fonts/" itself, makes substring throw inside
        // the loop and is skipped. Returns "" when nothing matches or the archive cannot be
        // opened.
        String tempName = "";
        try {
            FileInputStream fis = new FileInputStream(zipPath);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ZipInputStream zipIns = new ZipInputStream(bis);
            ZipEntry entry;
            while ((entry = zipIns.getNextEntry()) != null) {
                try {

                    if (entry.getName().contains("assets/fonts/")) {
                        tempName = entry.getName().substring(13, entry.getName().length() - 4);
                        break;

                    }

                } catch (Exception entryError) {
                    entryError.printStackTrace();
                }
            }
            zipIns.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempName;
    }

    /**
     * 获取缓存目录。在外部设备
     *
     * @param context 上下文
     * @param dirName 子目录名
     * @return 缓存子目录
     */
    public static File getCacheDir(@NonNull Context context, @NonNull String dirName) {
        // 获得缓存目录
        File cacheDir = getCacheDir(context);

        // 生成指定的缓存目录
        File dir = new File(cacheDir, dirName);

        // 创建目录
        createFolderIfNecessary(dir);

        // Returns cacheDir/dirName whether or not it could be created, because the result of
        // createFolderIfNecessary is not checked.
        return dir;
    }

    /**
     * 获取缓存目录。
     *
     * @param context 上下文
     * @return 缓存目录
     */
    public static File getCacheDir(@NonNull Context context) {
        // Prefers the first entry of ContextCompat.getExternalCacheDirs, the app cache on primary
        // external storage. That entry is null when the storage is unavailable; in that case, or
        // on any Throwable, the method falls back to the internal context.getCacheDir(). The
        // external directory is returned even if it could not be created.
        try {
            // 优先使用外置SD卡目录
            File[] dirs = ContextCompat.getExternalCacheDirs(context);

            // 使用第一个外置设备的目录
            if (dirs != null && dirs.length > 0) {
                File dirExternal = dirs[0];

                if (dirExternal != null) {
                    // 找到文件
                    createFolderIfNecessary(dirExternal);
                    return dirExternal;
                }
            }
        } catch (Throwable ex) {
            // 获取SDCARD如果出错
            LogUtils.error(TAG, ex, false);
        }

        // 默认如果不存在SD卡，则使用内置
        return context.getCacheDir();
    }

    /**
     * 创建目录。如果必要
     *
     * @param destinationDir 目录
     * @return 目录是否存在
     */
    public static boolean createFolderIfNecessary(File destinationDir) {
        // Returns true for a directory that already exists or that mkdirs has just created.
        // Returns false for null, for a path held by a regular file, or when mkdirs fails.
        boolean result = false;

        if (destinationDir != null) {
            if (destinationDir.exists() && destinationDir.isDirectory()) { // 目录已经存在
                result = true;
            } else {
                // 再尝试创建一次
                result = destinationDir.mkdirs();
            }
        }

        return result;
    }

    /**
     * 创建文件。如果必要
     *
     * @param destinationFile 文件
     * @return 文件是否存在
     */
    public static boolean createFileIfNecessary(File destinationFile) throws IOException {
        // Ensures the parent folders exist and then creates the file, returning true when a
        // regular file is present at the end. Returns false for null, for a path with no parent
        // (getParentFile gives null, so isFolderExist fails), or for a path that is an existing
        // directory, where createNewFile returns false. An IOException from createNewFile
        // propagates.
        boolean result = false;
        if (destinationFile != null) {
            // 找到上级目录
            File parentDir = destinationFile.getParentFile();

            // 创建目录
            createFolderIfNecessary(parentDir);

            // 再次检查目录存在
            if (isFolderExist(destinationFile.getParentFile())) {
                if (destinationFile.exists() && destinationFile.isFile()) {
                    result = true;
                } else {
                    result = destinationFile.createNewFile();
                }
            }
        }

        return result;
    }

    /**
     * Copies one file through copyFile, with its space check; false when that fails.
     */
    public static boolean copy(File src, File dest) {
        // dest's folder must already exist, since copyFile creates only the file; a missing source
        // makes copyFile throw, which ends up here as false.
        try {
            copyFile(src.getAbsolutePath(), dest.getAbsolutePath());
            return isFileExist(dest);
        } catch (Exception e) {
            LogUtils.error(TAG, e, false);
            return false;
        }
    }

    /**
     * Writes the object to the file by Java serialization; false when that fails.
     */
    public static boolean saveObject(Serializable object, File file) {
        // Creates the file and its folders, then writes one serialized object over any earlier
        // contents. The object and everything it references must be Serializable, or writeObject
        // throws NotSerializableException, an IOException that is returned here as false.
        // closeQuietly in finally flushes and closes the stream on every path.
        ObjectOutputStream out = null;
        try {
            createFileIfNecessary(file);
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, e, false);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The object that saveObject wrote to the file; null when there is none or it can't be read.
     */
    public static Object readObject(File file) {
        // Returns null for a missing path or a directory. The caller casts the result back to the
        // saved type, and a class that changed incompatibly since saving also gives null through
        // the IOException branch.
        if (!isFileExist(file)) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogUtils.error(TAG, e, false);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 检查文件是否存在
     */
    public static boolean isFileExist(File file) {
        return file != null && file.exists() && file.isFile();
    }

    /**
     * 检查目录是否存在
     */
    public static boolean isFolderExist(File dir) {
        return dir != null && dir.exists() && dir.isDirectory();
    }

    /**
     * 关闭所有资源，不抛出异常
     */
    public static void closeQuietly(Closeable closeable) {
        // Closes the resource and logs any IOException instead of throwing, so it can sit in
        // finally blocks without masking an earlier exception; null is ignored.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                LogUtils.error(TAG, ex, false);
            }
        }
    }
}
