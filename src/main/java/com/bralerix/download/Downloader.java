/*
 * Downloads one URL into a temp file over one or more ranged HTTP threads, saving each part's
 * progress through two SQL helpers so a later start can resume, and finally renames the temp file
 * to the save path. start runs initLoadInfo off the main thread; it either asks the server for the
 * size and splits the file into byte ranges, or reloads saved parts. resume then starts a
 * DownloadThread for each unfinished part. Each thread writes at its own offset and calls
 * notifyChanged, which folds the part statuses into the shared DownloadInfo and posts message
 * codes to DownloadHandler on the main looper. The handler passes the status to listeners, and on
 * success runs excuteEnd once.
 */
package com.bralerix.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralerix.utils.LogUtils;
import com.common.util.MD5;
import com.obtetix.lib.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务
 */
public class Downloader {

    /**
     * Minimum growth in completed bytes (100 KiB) before another progress message is posted, so
     * listeners are not called after every buffer.
     */
    protected final static int DEFAULT_DOWNLOAD_BYTES = 100 * 1024;

    protected final static int DEFAULT_THREAD_COUNT = 1;

    /**
     * Number of byte ranges the file is split into on a first download; on resume the count comes
     * from the saved part rows instead.
     */
    protected int threadCount = DEFAULT_THREAD_COUNT;

    /**
     * Applied as the Java thread priority of each DownloadThread started by resume.
     */
    protected int priority = 1;

    /**
     * One entry per byte range; filled by initLoadInfo, emptied by delete, and shared with the
     * worker threads, which update the entries in place.
     */
    protected List<SingleDownloadInfo> infos = new ArrayList<SingleDownloadInfo>();

    /**
     * Set once parts are ready and cleared by delete; volatile because worker threads read it in
     * their copy loop to stop after a reset.
     */
    protected volatile boolean isInit = false;

    protected DownloadInfo loadInfo;

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posts
     * the message.
     */
    protected Handler mHandler;

    protected List<DownloadListener> listeners = new ArrayList<DownloadListener>();

    protected SingleDownloadSQLHelper singleDownloadSQLHelper;

    protected DownloadSQLHelper downloadSQLHelper;

    /**
     * Set when the finishing rename is scheduled and cleared only if it fails; while set, start
     * and cancel do nothing, so a finished task cannot be restarted or cancelled mid-rename.
     */
    protected boolean isExcuteEndTask = false;

    protected boolean isPreInstall;

    Downloader() {
    }


    Downloader(String path, String localPath, int threadCount, boolean isPreInstall) {
        // A url id of -1 is passed when the caller has none.
        this(path, localPath, threadCount, -1, isPreInstall);

    }

    Downloader(String path, String localPath, int threadCount, int urlId, boolean isPreInstall) {
        loadInfo = new DownloadInfo(urlId, 0, path, localPath, 0);
        this.threadCount = threadCount;
        // Must be created before any notifyInfo call, because every notification goes through this
        // handler.
        mHandler = new DownloadHandler(Looper.getMainLooper());
        singleDownloadSQLHelper = SingleDownloadSQLHelper.getInstance();
        downloadSQLHelper = DownloadSQLHelper.getInstance();
        this.isPreInstall = isPreInstall;
    }


    Downloader(String path, String localPath, boolean isPreInstall) {
        this(path, localPath, DEFAULT_THREAD_COUNT, -1, isPreInstall);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 下载结束
     */
    protected void excuteEnd(final DownloadListener downloadListener) {
        // The rename and the record cleanup do file and database work, so they run in the
        // background; the result is delivered back on the main thread.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean flag;
                try {
                    File file = new File(loadInfo.getTempPath());
                    File localFile = new File(loadInfo.getSavePath());
                    // If the save path already exists, the task counts as done and the leftover
                    // temp file is dropped instead of being renamed over it.
                    if (localFile.exists()) {
                        if (file.exists()) {
                            //如果保存路径已经存在文件，删除临时文件
                            file.delete();
                        }
                        flag = true;
                    } else {
                        flag = file.renameTo(localFile);
                    }
                    // Part rows, task row and temp file are cleared only after a successful move,
                    // so a failed rename keeps the data for a retry.
                    if (flag) {
                        delete();
                    }
                } catch (Exception e) {
                    flag = false;
                }
                return flag;
            }

            @Override
            protected void onPostExecute(Boolean flag) {
                if (!flag) {
                    // Clearing the guard lets a later start or success message try the rename
                    // again. Code 5 is reported only to the listener that triggered the end, while
                    // success goes to every listener.
                    isExcuteEndTask = false;
                    downloadListener.failed(Downloader.this, loadInfo, 5);
                } else {
                    for (int n = 0; n < listeners.size(); n++) {
                        listeners.get(n).success(Downloader.this, loadInfo);
                    }
                }
            }
        }.execute();
    }

    public void putListener(DownloadListener listener) {
        // Duplicates and null are ignored. A newly added listener is sent the current state at
        // once through a message aimed only at it.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            notifyInfo(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public List<DownloadListener> getListeners() {
        return listeners;
    }

    public DownloadInfo getLoadInfo() {
        return loadInfo;
    }

    /**
     * 判断是否文件已经下载完成
     */
    private boolean isComplate() {
        // Only checks that the file exists, not its size, so any file at the save path counts as a
        // finished download.
        return new File(loadInfo.getSavePath()).exists();
    }

    /**
     * 初始化下载信息
     */
    private boolean initLoadInfo() {
        // Returning false here makes start's onPostExecute skip reporting, because the status is
        // CANCEL.
        if (loadInfo.getStatus() == DownloadStatus.CANCEL) {
            return false;
        }
        infos.clear();
        if (isFirst()) {
            if (initConnect()) {
                // Integer division; the last part takes the remainder. For example, a size of 1000
                // with 3 threads gives childSize 333 and ranges 0–332, 333–665 and 666–999.
                int childSize = loadInfo.getFileSize() / threadCount;
                for (int n = 0; n < threadCount - 1; n++) {
                    SingleDownloadInfo singleLoadInfo = new SingleDownloadInfo(n, n * childSize, (n + 1) * childSize - 1, 0, loadInfo.getUrlStr(), 0, loadInfo.getTempPath());
                    infos.add(singleLoadInfo);
                }
                SingleDownloadInfo singleLoadInfo = new SingleDownloadInfo(threadCount - 1, (threadCount - 1) * childSize, loadInfo.getFileSize() - 1, 0, loadInfo.getUrlStr(), 0, loadInfo.getTempPath());
                infos.add(singleLoadInfo);
                // Parts and task are saved before any thread runs, so an interrupted first
                // download can be resumed from the database.
                singleDownloadSQLHelper.saveInfos(infos);
                downloadSQLHelper.saveInfo(loadInfo);
                notifyChanged();
            } else {
                return false;
            }
        } else {
            if (loadInfo != null) {
                infos.addAll(singleDownloadSQLHelper.getInfos(loadInfo.getUrlStr()));
                int complateSize = 0;
                // On resume the size is rebuilt as the sum of the saved range lengths (end − start
                // + 1) rather than asked of the server again.
                loadInfo.setFileSize(0);
                for (SingleDownloadInfo info : infos) {
                    loadInfo.setFileSize(loadInfo.getFileSize() + info.getEndPosition() - info.getStartPosition() + 1);
                    complateSize += info.getCompleleteSize();
                    //当状态为下载中。下载异常。下载暂停。初始化信息时都认为是暂停状态
                    // A finished part (5) keeps its status, so it is not requested again.
                    if (info.getDownloadStatus() >= DownloadStatus.PROCESS && info.getDownloadStatus() != DownloadStatus.SUCC) {
                        info.setDownloadStatus(DownloadStatus.PAUSE);
                        singleDownloadSQLHelper.updateInfo(info);
                    }
                }
                loadInfo.setComplete(complateSize);
                if (loadInfo.getStatus() != DownloadStatus.CANCEL) {
                    // The whole task restarts as PAUSE; notifyChanged ignores PAUSE, and resume
                    // then moves the task to PROCESS.
                    loadInfo.setStatus(DownloadStatus.PAUSE);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 链接获取文件信息
     */
    private boolean initConnect() {
        try {
            URL url = new URL(loadInfo.getUrlStr());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // getContentLength sends the request implicitly. Identity encoding keeps the server
            // from compressing, so the reported length matches the bytes later written.
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Encoding", "identity");
            loadInfo.setFileSize(conn.getContentLength());
            File downloadFile = new File(loadInfo.getTempPath());
            FileUtils.createFileIfNecessary(downloadFile);
            // A missing length (-1) or 0 leaves the temp file unsized; start then sees a size of 0
            // or less and reports failure with code 3.
            if (loadInfo.getFileSize() > 0) {
                // Pre-sizing the file lets each part thread seek to its own offset and write
                // without regard to the others.
                RandomAccessFile randomFile = new RandomAccessFile(downloadFile, "rwd");
                randomFile.setLength(loadInfo.getFileSize());
                randomFile.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 判断是否是第一次下载
     */
    private boolean isFirst() {
        boolean flag = false;
        // Three cases: with no saved parts, any stale temp file is removed and this is a first
        // download. With saved parts but no temp file, the records are useless, so they are wiped
        // and it also counts as first. With both present, the download resumes.
        if (!singleDownloadSQLHelper.isHasInfos(loadInfo.getUrlStr())) {
            //如果没有包含已下载信息
            flag = true;
            File file = new File(loadInfo.getTempPath());
            if (file.exists()) {
                //如果文件已经存在，先删掉
                file.delete();
            }
        } else {
            //如果包含了已下载信息
            File file = new File(loadInfo.getTempPath());
            if (!file.exists()) {
                //文件已经不存在
                delete();
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 删除所有数据
     */

    private synchronized void delete() {
        // Wipes every trace of the task: in-memory parts, both database tables and the temp file.
        // Clearing isInit makes running threads stop writing and the next start re-initialize.
        infos.clear();
        downloadSQLHelper.delete(loadInfo);
        singleDownloadSQLHelper.delete(loadInfo.getUrlStr());
        FileUtils.delete(loadInfo.getTempPath());
        isInit = false;
    }

    /**
     * 开始下载
     */
    synchronized void start() {
        if (!isExcuteEndTask) {
            // A file already at the save path short-circuits the download: its length becomes both
            // size and progress, and the SUCC notification leads to excuteEnd.
            if (isComplate()) {
                File localFile = new File(loadInfo.getSavePath());
                loadInfo.setStatus(DownloadStatus.SUCC);
                loadInfo.setFileSize((int) localFile.length());
                loadInfo.setComplete(loadInfo.getFileSize());
                notifyInfo();
            } else {
                // Initialization happens only once per task; after a pause, a later start goes
                // straight to resume with the parts already in memory.
                if (!isInit) {
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            return initLoadInfo();
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            // A cancel that arrives during initialization wins; nothing is
                            // reported, since cancel already sent its own notification.
                            if (loadInfo.getStatus() != DownloadStatus.CANCEL) {
                                if (result) {
                                    if (loadInfo.getFileSize() <= 0) {
                                        loadInfo.setStatus(DownloadStatus.FAIL);
                                        // Code 3 reaches listeners as the failure code through
                                        // failed.
                                        mHandler.sendEmptyMessage(3);
                                    } else {
                                        isInit = true;
                                        resume();
                                    }
                                } else {
                                    // The size request or the temp file failed: reported as no size.
                                    loadInfo.setStatus(DownloadStatus.FAIL);
                                    mHandler.sendEmptyMessage(3);
                                }
                            }
                        }
                    }.execute();
                } else {
                    resume();
                }
            }
        }
    }

    /**
     * 重新启动下载
     */
    private synchronized void resume() {
        try {
            //重新修改子线程信息
            for (SingleDownloadInfo info : infos) {
                // Parts still in PREPARE are first recorded as WAIT so the saved state shows they
                // were queued.
                if (info.getDownloadStatus() == DownloadStatus.PREPARE) {
                    info.setDownloadStatus(DownloadStatus.WAIT);
                    singleDownloadSQLHelper.updateInfo(info);
                }
                // Checked on each part so a cancel between thread launches stops further threads
                // from starting.
                if (loadInfo.getStatus() == DownloadStatus.CANCEL) {
                    return;
                }
                loadInfo.setStatus(DownloadStatus.PROCESS);
                // A part already at 2 has a running thread, and a part at 5 is whole, so no thread
                // is started for either.
                if (info.getDownloadStatus() != DownloadStatus.PROCESS && info.getDownloadStatus() != DownloadStatus.SUCC) {
                    info.setDownloadStatus(DownloadStatus.PROCESS);
                    DownloadThread downloadThread = new DownloadThread(info);
                    downloadThread.setPriority(priority);
                    downloadThread.start();
                }
            }
            // Recomputes the task status from the parts just marked PROCESS, so listeners hear the
            // download has resumed.
            notifyChanged();
        } catch (Exception e) {
        }
    }

    /**
     * 下载取消
     */
    synchronized void cancel() {
        // Ignored while the finishing rename is pending. Otherwise parts and task are marked
        // CANCEL, and the handler's CANCEL case then deletes all data and calls canceled.
        if (!isExcuteEndTask) {
            for (SingleDownloadInfo info : infos) {
                info.setDownloadStatus(DownloadStatus.CANCEL);
                singleDownloadSQLHelper.updateInfo(info);
            }
            loadInfo.setStatus(DownloadStatus.CANCEL);
            notifyInfo();
        }
    }

    /**
     * 通知下载信息
     */
    public void notifyInfo(DownloadListener listener) {
        if (listener != null) {
            Message message = Message.obtain();
            // Code 100 means the message carries a single target listener in obj; any other code
            // goes to all listeners.
            message.what = 100;
            message.obj = listener;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    public void notifyInfo() {
        notifyInfo(null);
    }


    public synchronized void notifyChanged() {
        if (loadInfo.getStatus() == DownloadStatus.SUCC) {
            notifyInfo();
        } else {
            // PAUSE and CANCEL are set by start and cancel themselves, so part changes do not
            // overwrite them here; no parts means nothing to combine.
            if (infos.size() < 1 || loadInfo.getStatus() == DownloadStatus.PAUSE || loadInfo.getStatus() == DownloadStatus.CANCEL) {
                return;
            }
            int tmpStatus = infos.get(0).getDownloadStatus();
            // The task takes the status of the first part that is FAIL, CANCEL or PROCESS; if none
            // is, it takes the last part's status.
            for (SingleDownloadInfo info : infos) {
                tmpStatus = info.getDownloadStatus();
                if (info.getDownloadStatus() == DownloadStatus.FAIL
                        || info.getDownloadStatus() == DownloadStatus.CANCEL
                        || info.getDownloadStatus() == DownloadStatus.PROCESS) {
                    break;
                }
            }
            loadInfo.setStatus(tmpStatus);
            // For statuses ordered below CANCEL only progress is updated, throttled by
            // DEFAULT_DOWNLOAD_BYTES. Other statuses are posted at once.
            if (loadInfo.getStatus() < DownloadStatus.CANCEL) {
                int complateSize = 0;
                for (SingleDownloadInfo info : infos) {
                    complateSize += info.getCompleleteSize();
                }
                loadInfo.setComplete(complateSize);
                //进度增加超过DEFAULT_DOWNLOAD_BYTES时才通知
                if (loadInfo.getComplete() - loadInfo.getLastComplete() > DEFAULT_DOWNLOAD_BYTES) {
                    loadInfo.setLastComplete(loadInfo.getComplete());
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Copies one byte range from the server into its slice of the temp file, saving progress after
     * every buffer so the part can resume where it stopped.
     */
    class DownloadThread extends Thread {
        private SingleDownloadInfo downloadInfo;

        public DownloadThread(SingleDownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile randomAccessFile = null;
            InputStream is = null;
            try {
                URL url = new URL(downloadInfo.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setRequestMethod("GET");
                //判断有没有下载到临时文件
                File tempFile = new File(loadInfo.getTempPath());
                if (!FileUtils.isFileExist(tempFile)) {
                    // With the temp file gone, saved progress is meaningless, so this part
                    // restarts from its start offset.
                    downloadInfo.setCompleleteSize(0);
                }
                /**
                 * 从完成位置开始下载到结束位置
                 */
                conn.setRequestProperty("Range", "bytes=" + (downloadInfo.getStartPosition() + downloadInfo.getCompleleteSize()) + "-" + downloadInfo.getEndPosition());
                if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
                    randomAccessFile = new RandomAccessFile(loadInfo.getTempPath(), "rwd");
                    //从已完成位置继续写入文件
                    randomAccessFile.seek(downloadInfo.getStartPosition() + downloadInfo.getCompleleteSize());
                    is = conn.getInputStream();
                    byte[] buffer = new byte[1024 * 100];
                    int length = -1;
                    while ((length = is.read(buffer)) != -1) {
                        if (loadInfo.getStatus() >= DownloadStatus.PAUSE
                                || !isInit) {
                            //暂停、取消、完成、出错或已重置时停止写入
                            return;
                        }
                        randomAccessFile.write(buffer, 0, length);
                        downloadInfo.setCompleleteSize(downloadInfo.getCompleleteSize() + length);
                        downloadInfo.setDownloadStatus(DownloadStatus.PROCESS);
                        // A part is done once all its bytes, end minus start plus one, are in.
                        // When every part reports 5, notifyChanged copies 5 to the whole task, and
                        // the handler then moves the temp file into place.
                        if (downloadInfo.getCompleleteSize() > downloadInfo.getEndPosition() - downloadInfo.getStartPosition()) {
                            downloadInfo.setDownloadStatus(DownloadStatus.SUCC);
                        }
                        singleDownloadSQLHelper.updateInfo(downloadInfo);
                        if (loadInfo.getStatus() == DownloadStatus.PROCESS) {
                            notifyChanged();
                        }
                        // A short pause per buffer limits how fast the threads write to disk and
                        // the database.
                        Thread.sleep(10);
                    }
                } else {
                    // A refused part, such as a rejected range or a missing file, fails the task.
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
            } catch (Exception e) {
                LogUtils.error(e, false);
                // For a preinstall download whose temp path is the update package path, the
                // partial data is kept after an error; every other failure deletes it.
                if (isPreInstall) {
                    if (!isUpdateApkTempPath(loadInfo.getTempPath())) {
                        delete();
                    }
                } else {
                    delete();
                }


                // Several threads can fail at about the same time; only the first one to see a
                // non-FAIL status posts code 4.
                if (loadInfo.getStatus() != DownloadStatus.FAIL) {
                    loadInfo.setStatus(DownloadStatus.FAIL);
                    mHandler.sendEmptyMessage(4);
                }
            } finally {
                // Progress is saved however the loop ends, whether by finishing, pausing or
                // failing, so a later resume starts from the last written byte.
                singleDownloadSQLHelper.updateInfo(downloadInfo);
                FileUtils.closeQuietly(is);
                FileUtils.closeQuietly(randomAccessFile);
                try {
                    // conn is still null if the URL could not be parsed; the resulting exception
                    // is caught here.
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class DownloadHandler extends Handler {
        public DownloadHandler(Looper looper) {
            super(looper);
        }

        /**
         * Turns the shared task status into one listener callback; the message code matters only
         * for FAIL, where it is passed on as the failure reason.
         */
        private void notify(Message msg, DownloadListener downloadListener) {
            switch (loadInfo.getStatus()) {
                case DownloadStatus.PREPARE:
                    if (downloadListener != null) {
                        downloadListener.prepared(loadInfo);
                    }
                    break;
                case DownloadStatus.SUCC:
                    if (downloadListener != null) {
                        // Only the first listener handled while SUCC triggers the rename, and that
                        // listener alone hears of a rename failure.
                        if (!isExcuteEndTask) {
                            isExcuteEndTask = true;
                            excuteEnd(downloadListener);
                        }
                    }
                    break;
                case DownloadStatus.CANCEL:
                    if (downloadListener != null) {
                        // Data is deleted once for each listener, since each listener passes
                        // through this case; deleting again is harmless because the data is
                        // already gone.
                        delete();
                        downloadListener.canceled(Downloader.this, loadInfo);
                    }
                    break;
                case DownloadStatus.WAIT:
                    if (downloadListener != null) {
                        downloadListener.waited(loadInfo);
                    }
                    break;
                case DownloadStatus.PAUSE:
                    if (downloadListener != null) {
                        downloadListener.paused(Downloader.this, loadInfo);
                    }
                    break;
                case DownloadStatus.PROCESS:
                    if (downloadListener != null) {
                        downloadListener.processing(loadInfo);
                    }
                    break;
                case DownloadStatus.FAIL:
                    if (downloadListener != null) {
                        if (isPreInstall) {

                            if (!isUpdateApkTempPath(loadInfo.getTempPath())) {
                                delete();
                            }
                        } else {
                            delete();
                        }

                        // msg.what here is 3 from start, 4 from a worker thread, or 0 when a plain
                        // notification meets a FAIL status.
                        downloadListener.failed(Downloader.this, loadInfo, msg.what);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The single-listener form is used by putListener; all other messages fan out to every
            // registered listener in order.
            if (msg.what == 100) {
                notify(msg, (DownloadListener) msg.obj);
            } else {
                for (int n = 0; n < listeners.size(); n++) {
                    notify(msg, listeners.get(n));
                }
            }
        }
    }

    private static boolean isUpdateApkTempPath(String path) {
        // Matches on a path fragment built from the fixed update_apk folder and an MD5 hash of
        // that name, so any temp path containing it counts as the update package.
        String updateTmpPath = "update_apk/" + MD5.getMD5("update_apk") + ".apk.tmp";
        return path.contains(updateTmpPath);
    }

}
