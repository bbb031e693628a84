/*
 * Keeps one app-wide manager holding a pool of downloaders keyed by URL, a priority-ordered
 * waiting queue and a running list capped at runMax. fetchDownloader or fetchMultiFileDownloader
 * creates and pools a downloader, start() queues it and promotes the queue head while a slot is
 * free, and each downloader reports back through an attached ManagerDownloadListener that frees
 * its slot and promotes the next one. Each promotion sends START_TASK to DownloadService, and when
 * the pool empties it sends STOP_TASK. getInstance(Context) must run before the no-argument
 * getInstance returns anything.
 */
package com.bralerix.download;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: 下载管理类
 *
 */

public class DownloadManager {

    protected static final int ACTION_START = 0;
    protected static final int ACTION_PAUSE = 1;
    protected static final int ACTION_CANCEL = 2;
    private static final String TAG = "DownloadManager";
    /**
     * Set by the first getInstance(Context) call and shared by every caller after that; the
     * Context passed first is the one kept.
     */
    private static DownloadManager instance;
    /**
     * Default cap on concurrently running downloaders, copied into runMax.
     */
    private final static int RUN_MAX = 3;
    

    private Context mContext;
    // 下载池
    private List<Downloader> downloaderPool;
    /**
     * Waiting downloaders in descending priority order; the head is the next to run.
     */
    private LinkedList<Downloader> preDownloaders;
    /**
     * Downloaders started and not yet reported paused, canceled, failed or succeeded; fetchRunning
     * only adds while its size is below runMax.
     */
    private List<Downloader> runDownloaders;
    private List<DownloadManagerListener> managerListeners;
    private int runMax = RUN_MAX;

    private DownloadManager(Context context) {
        this.mContext = context;
        downloaderPool = new ArrayList<>();
        runDownloaders = new ArrayList<>();
        preDownloaders = new LinkedList<>();
        managerListeners = new ArrayList<>();
        // Both SQL helpers are initialised with the same Context before any downloader is created.
        DownloadSQLHelper.getInstance().init(mContext);
        SingleDownloadSQLHelper.getInstance().init(mContext);
    }

    /**
     * Double-checked locking: the Context is only used on the first call, and later calls return
     * the existing manager whatever Context they pass.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * @return 不一定有值
     */
    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Linear search of the pool by exact URL match; returns the first hit, or null for a null or
     * unknown URL.
     */
    public Downloader getDownloader(String url) {
        if (url == null) {
            return null;
        }
        for (int i = 0; i < downloaderPool.size(); i++) {
            if (url.equals(downloaderPool.get(i).getLoadInfo().getUrlStr())) {
                return downloaderPool.get(i);
            }
        }
        return null;
    }

    /**
     * A null argument matches no list entry, since only pooled non-null downloaders are ever
     * added, so this only sends STOP_TASK when the pool is empty and starts nothing.
     */
    public void restartDownload() {
        trimDownloaders(null);
    }

    /**
     * Returns the pooled downloader for this URL when one exists, ignoring saveFolder and isZip in
     * that case; otherwise creates one, attaches a ManagerDownloadListener so the manager hears
     * its outcome, pools it and calls downloadstart on each manager listener. Nothing is started
     * here; call start().
     */
    public Downloader fetchDownloader(String url, String saveFolder, boolean isZip) {
        Downloader downloader = getDownloader(url);
        if (downloader == null) {
            downloader = new Downloader(url, saveFolder, isZip);
            downloader.putListener(new ManagerDownloadListener());
            downloaderPool.add(downloader);
            for (int i = 0; i < managerListeners.size(); i++) {
                managerListeners.get(i).downloadstart(downloader);
            }
        }
        return downloader;
    }

    /**
     * Same as fetchDownloader but creates a MultiFileDownloader over the given files; a URL
     * already pooled, even by a single-file downloader, returns that existing downloader.
     */
    public Downloader fetchMultiFileDownloader(String url, String saveFolder, List<String> files, boolean isZip) {
        Downloader downloader = getDownloader(url);
        if (downloader == null) {
            downloader = new MultiFileDownloader(url, saveFolder, files, isZip);
            downloader.putListener(new ManagerDownloadListener());
            downloaderPool.add(downloader);
            for (int i = 0; i < managerListeners.size(); i++) {
                managerListeners.get(i).downloadstart(downloader);
            }
        }
        return downloader;
    }

    /**
     * Only pooled downloaders are queued, and each call promotes at most one queued downloader.
     */
    public final void start(Downloader downloader) {
        insertPreQueue(downloader);
        fetchRunning();
    }

    private synchronized void insertPreQueue(Downloader downloader) {
        // A downloader already queued or running is not queued again.
        if (isUseful(downloader) && !preDownloaders.contains(downloader) && !runDownloaders.contains(downloader)) {
            // Inserts before the first queued downloader whose priority is not above the new one;
            // e.g. queue priorities [5,3,3] and a new 3 give position 1, so [5,new 3,3,3]: an
            // equal priority goes ahead of older entries.
            int position = 0;
            for (Downloader d : preDownloaders) {
                if (downloader.getPriority() >= d.getPriority()) {
                    break;
                }
                position++;
            }
            preDownloaders.add(position, downloader);
        }
    }

    private synchronized void fetchRunning() {
        // Moves only the queue head, and only while fewer than runMax are running; with three
        // running nothing moves until a callback frees a slot.
        if (preDownloaders.size() > 0 && runDownloaders.size() < runMax) {
            Downloader downloader = preDownloaders.removeFirst();
            runDownloaders.add(downloader);
            downloader.start();
            // Each promotion sends START_TASK so the service runs, in the foreground from Android
            // 8.0 on, while downloads are active.
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra(DownloadService.START_FLAG, DownloadService.START_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        }
    }

    /**
     * 检查该下载器是否有使用价值
     * <p>
     * 有使用价值即该下载器在下载管理器管理列表中
     *
     * @param downloader 下载器
     * @return 是否有使用价值
     */
    private boolean isUseful(Downloader downloader) {
        return downloader != null && downloaderPool.contains(downloader);
    }

    /**
     * Null or unpooled downloaders are ignored. Nothing is removed here: removal happens when the
     * downloader reports back through ManagerDownloadListener.canceled.
     */
    public final void cancel(Downloader downloader) {
        if (isUseful(downloader)) {
            downloader.cancel();
            for (int i = 0; i < managerListeners.size(); i++) {
                managerListeners.get(i).downloadcancel(downloader);
            }
        }
    }

    /**
     * 从下载池删除该下载器，下载池为空时停止下载服务
     *
     * @param downloader 下载器
     */
    private synchronized void trimDownloaders(Downloader downloader) {
        // Removes the downloader from all three lists; the contains() guards make an absent entry
        // a no-op.
        if (runDownloaders.contains(downloader)) {
            runDownloaders.remove(downloader);
        }
        if (downloaderPool.contains(downloader)) {
            downloaderPool.remove(downloader);
        }
        if (preDownloaders.contains(downloader)) {
            preDownloaders.remove(downloader);
        }
        // An empty pool means no work remains, so the service is told to stop; this is sent on
        // every trim that leaves the pool empty.
        if (downloaderPool.size() < 1) {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra(DownloadService.START_FLAG, DownloadService.STOP_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        }
    }

    public interface DownloadManagerListener {
        void downloadstart(Downloader d);

        void downloadcancel(Downloader d);

        void downloadSuccess(Downloader d);

        void downloadFailed(Downloader d);
    }

    /**
     * Attached to every downloader the manager creates; each of pause, cancel, failure and success
     * frees the running slot and ends with fetchRunning to promote the next queued downloader.
     */
    class ManagerDownloadListener implements DownloadListener {

        @Override
        public void prepared(DownloadInfo loadInfo) {

        }

        @Override
        public void waited(DownloadInfo loadInfo) {

        }

        @Override
        public void processing(DownloadInfo loadInfo) {

        }

        /**
         * A paused downloader leaves the running list but stays pooled and is not requeued, so
         * start() can queue it again later.
         */
        @Override
        public void paused(Downloader downloader, DownloadInfo loadInfo) {
            if (runDownloaders.contains(downloader)) {
                runDownloaders.remove(downloader);
            }
            fetchRunning();
        }

        @Override
        public void canceled(Downloader downloader, DownloadInfo loadInfo) {
            trimDownloaders(downloader);
            fetchRunning();
        }

        @Override
        public void failed(Downloader downloader, DownloadInfo loadInfo, int reason) {
            // Manager listeners are notified before the downloader is trimmed, so getDownloader
            // still finds it during their callbacks.
            for (int i = 0; i < managerListeners.size(); i++) {
                managerListeners.get(i).downloadFailed(downloader);
            }
            trimDownloaders(downloader);
            fetchRunning();
        }

        @Override
        public void success(Downloader downloader, DownloadInfo loadInfo) {
            for (int i = 0; i < managerListeners.size(); i++) {
                managerListeners.get(i).downloadSuccess(downloader);
            }
            trimDownloaders(downloader);
            fetchRunning();
        }
    }
}
