/*
 * Downloads a list of URLs one after another into a save directory, and tracks progress as a count
 * of handled URLs rather than bytes. start runs initLoadInfo on a background AsyncTask. That step
 * either creates and stores one SingleDownloadInfo record spanning indexes 0 to size-1, or reloads
 * the stored records; resume then launches a DownloadThread for each record that is not already
 * running or finished. Each thread fetches the URLs from its saved index onward, persists the
 * count after every URL and calls notifyChanged, which folds the record statuses into loadInfo and
 * posts to mHandler. The infos list and the loadInfo status are shared by all of these steps
 * across threads.
 */
package com.bralerix.download;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import com.common.util.MD5;
import com.obtetix.lib.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 这个是多文件下载器
 */
public class MultiFileDownloader extends Downloader
{
    /**
     * fileSize and complete start at zero here, and initLoadInfo fills them in later; the handler
     * is bound to the main looper, so messages sent from download threads are handled on the main
     * thread.
     */
    MultiFileDownloader(String urlStr, String savePath, List<String> downloadUrls, boolean preinstall)
    {
        loadInfo = new DownloadInfo(0, 0, urlStr, savePath, 0);
        loadInfo.setDownloadUrls(downloadUrls);
        mHandler = new DownloadHandler(Looper.getMainLooper());
        singleDownloadSQLHelper = SingleDownloadSQLHelper.getInstance();
        downloadSQLHelper = DownloadSQLHelper.getInstance();
        isPreInstall = preinstall;
    }

    /**
     * 初始化数据
     */
    private boolean initLoadInfo()
    {
        // A canceled download is not initialised again, and returning false makes onPostExecute in
        // start stop.
        if (DownloadStatus.CANCEL != loadInfo.getStatus())
        {
            infos.clear();
            if (isFirst())// 第一次进来
            {

                // One record covers every URL, with start 0, end the last index and a completed
                // count of 0; for example, three URLs give start 0 and end 2.
                SingleDownloadInfo info = new SingleDownloadInfo(1, 0, loadInfo.getDownloadUrls().size() -1, 0,
                        loadInfo.getUrlStr(), 0, loadInfo.getTempPath());
                infos.add(info);
                singleDownloadSQLHelper.saveInfos(infos);
                downloadSQLHelper.saveInfo(loadInfo);
                // The save path is a directory, and each URL becomes one file inside it.
                File file = new File(loadInfo.getSavePath());
                if (!file.exists())
                {
                    file.mkdirs();
                }
                notifyChanged();
            }
            else
            {
                if (null != loadInfo)
                {
                    if (infos.size() < 1)
                    {
                        infos.addAll(singleDownloadSQLHelper.getInfos(loadInfo.getUrlStr()));
                        int compeleteSize = 0;
                        for (SingleDownloadInfo info : infos)
                        {
                            // Adds end - start + 1 for each record, which is the number of URLs it
                            // spans; the sum is later overwritten by the URL count.
                            loadInfo.setFileSize(loadInfo.getFileSize() + info.getEndPosition() - info.getStartPosition() + 1);
                            // Completed sizes are URL counts, so their sum is how many URLs have
                            // already been handled.
                            compeleteSize += info.getCompleleteSize();
                            // A status of 2 or higher saved by an earlier run has no live thread
                            // behind it. Resetting it to 3 lets resume start a thread again, which
                            // carries on from the saved URL count. A finished record (5) stays.
                            if (info.getDownloadStatus() >= DownloadStatus.PROCESS && info.getDownloadStatus() != DownloadStatus.SUCC)
                            {
                                info.setDownloadStatus(DownloadStatus.PAUSE);
                                singleDownloadSQLHelper.updateInfo(info);
                            }
                        }
                        loadInfo.setComplete(compeleteSize);
                        if (DownloadStatus.CANCEL == loadInfo.getStatus())
                        {
                            return false;
                        }
                        loadInfo.setStatus(DownloadStatus.PAUSE);
                    }
                }
            }
            // On every path that returns true, fileSize ends as the number of URLs, so an empty
            // URL list reaches start as zero and is marked failed there.
            loadInfo.setFileSize(loadInfo.getDownloadUrls().size());
            return true;
        }
        return false;
    }

    /** 判断是否第一次进入下载 */
    private boolean isFirst()
    {
        // There are three cases: with no stored record, any leftover save path is deleted and the
        // download starts fresh; a record whose save path is gone is wiped through delete and also
        // starts fresh; only a record whose save path still exists lets the download resume.
        boolean first = true;
        boolean has = singleDownloadSQLHelper.isHasInfos(loadInfo.getUrlStr());
        File file = new File(loadInfo.getSavePath());
        if (!has)
        {
            if (file.exists())
            {
                file.delete();
            }
        }
        else
        {
            if (!file.exists())
            {
                delete();
            }
            else
            {
                first = false;
            }
        }
        return first;
    }

    /**
     * 删除下载记录和临时文件
     */
    private synchronized void delete()
    {
        // Removes the stored overall row, the stored record rows and the temp path, and resets
        // isInit so that the next start runs initLoadInfo again.
        infos.clear();
        downloadSQLHelper.delete(loadInfo);
        singleDownloadSQLHelper.delete(loadInfo.getUrlStr());
        FileUtils.delete(loadInfo.getTempPath());
        isInit = false;
    }

    @Override
    synchronized void start()
    {
        if (!isExcuteEndTask)// 如果在中途调用了删除，则立刻停止
        {
            // The first start does its initialising off the main thread because that work reads
            // and writes the database and the file system; later starts go straight to resume.
            if (!isInit)
            {
                new AsyncTask<Void, Void, Boolean>()
                {
                    @Override
                    protected Boolean doInBackground(Void... params)
                    {
                        return initLoadInfo();
                    }

                    @Override
                    protected void onPostExecute(Boolean init)
                    {
                        if (DownloadStatus.CANCEL == loadInfo.getStatus())// 如果此时调用了删除这个状态
                                                      // ，则立刻停止
                        {
                            return;
                        }
                        if (!init)
                        {
                            return;
                        }
                        // fileSize holds the URL count here, so zero URLs ends as FAIL with
                        // message 3 and no thread is started.
                        if (loadInfo.getFileSize() <= 0)
                        {
                            loadInfo.setStatus(DownloadStatus.FAIL);
                            mHandler.sendEmptyMessage(3);
                        }
                        else
                        {
                            // This is set before resume, so a later start does not repeat the
                            // initialisation.
                            isInit = true;
                            resume();
                        }
                    }
                }.execute();
            }
            else
            {
                resume();
            }
        }
    }

    private synchronized void resume()
    {
        try
        {
            for (SingleDownloadInfo info : infos)
            {
                // A freshly created record in PREPARE is moved to WAIT and saved before its thread
                // is considered.
                if (info.getDownloadStatus() == DownloadStatus.PREPARE)
                {
                    info.setDownloadStatus(DownloadStatus.WAIT);
                    singleDownloadSQLHelper.updateInfo(info);
                }
                if (DownloadStatus.CANCEL == loadInfo.getStatus())// 如果此时调用了删除这个状态
                                              // ，则立刻停止
                {
                    return;
                }
                // The overall status moves to PROCESS before any thread starts, so notifyChanged
                // calls from those threads do not return early on PAUSE.
                loadInfo.setStatus(DownloadStatus.PROCESS);
                // Skipping records already at 2 keeps two threads from working on the same record;
                // a record at 5 has every URL handled.
                if (info.getDownloadStatus() != DownloadStatus.PROCESS && info.getDownloadStatus() != DownloadStatus.SUCC)// 只有线程没有处于下载中才启动新线程
                {
                    // The record is marked before its thread starts, so a second resume call made
                    // before the thread runs does not launch another thread for it.
                    info.setDownloadStatus(DownloadStatus.PROCESS);
                    Thread down = new DownloadThread(info);
                    down.setPriority(priority);
                    down.start();
                }
            }
            notifyChanged();
        }
        catch (Exception e)
        {
        }

    }

    @Override
    public synchronized void notifyChanged()
    {
        // Once the download has succeeded, only notifyInfo runs and record statuses are no longer
        // folded in.
        if (loadInfo.getStatus() == DownloadStatus.SUCC)
        {
            notifyInfo();
        }
        else
        {
            if (infos.size() < 1)
            {
                return;
            }
            // A paused or canceled download reports nothing more, even while its threads keep
            // calling in.
            if (loadInfo.getStatus() == DownloadStatus.PAUSE
                    || loadInfo.getStatus() == DownloadStatus.CANCEL)
            {
                return;
            }
            // The overall status is the first record status that is FAIL, CANCEL or PROCESS, or
            // the last record's status if none is; with the single record built by initLoadInfo,
            // this is just that record's status, for example SUCC after its last URL.
            int downloadStatus = infos.get(0).getDownloadStatus();
            for (SingleDownloadInfo info : infos)
            {
                downloadStatus = info.getDownloadStatus();
                if (info.getDownloadStatus() == DownloadStatus.FAIL
                        || info.getDownloadStatus() == DownloadStatus.CANCEL || info.getDownloadStatus() == DownloadStatus.PROCESS)
                {
                    break;
                }
            }

            loadInfo.setStatus(downloadStatus);

            // Both branches post message 0, but only statuses below CANCEL refresh the completed
            // URL count first.
            if (loadInfo.getStatus() < DownloadStatus.CANCEL)
            {
                int compeleteSize = 0;
                for (SingleDownloadInfo info : infos)
                {
                    compeleteSize += info.getCompleleteSize();
                }
                loadInfo.setComplete(compeleteSize);
                mHandler.sendEmptyMessage(0);
            }
            else
            {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    class DownloadThread extends Thread
    {
        private SingleDownloadInfo downloadInfo;

        public DownloadThread(SingleDownloadInfo downloadInfo)
        {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void run()
        {
            // FAIL is set, and message 4 is posted, only if the status is not already FAIL, so
            // repeated runs post it only once.
            if (null == loadInfo || null == loadInfo.getDownloadUrls() || loadInfo.getDownloadUrls().size() == 0)//如果下载的没有urls,则直接设置错误
            {
                if (loadInfo.getStatus() != DownloadStatus.FAIL)
                {
                    loadInfo.setStatus(DownloadStatus.FAIL);
                    mHandler.sendEmptyMessage(4);
                }
                return;
            }
            // The loop starts at the saved count, so URLs handled before a pause or a restart are
            // not fetched again.
            for (int i = downloadInfo.getCompleleteSize(); i < loadInfo.getDownloadUrls().size(); i++)
            {
                String url = loadInfo.getDownloadUrls().get(i);
                // An empty URL is skipped here but is still counted below.
                if (!TextUtils.isEmpty(url))
                {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    HttpURLConnection conn = null;
                    try
                    {
                        // The name is the text after the last slash, prefixed with MD5.getMD5 of
                        // the full URL, so a/x.png and b/x.png end up as separate files.
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        fileName = MD5.getMD5(url)+fileName;
                        // If this file already exists, the URL is not fetched again, and this also
                        // covers files left by an earlier run.
                        File storeFile = new File(loadInfo.getSavePath(), fileName);

                        /** 下载文件 start */
                        if (!storeFile.exists())
                        {
                            // The body is written to a .temp file and renamed only after the read
                            // loop ends, so a partly read body never takes the final name.
                            File tempFile = new File(loadInfo.getSavePath(), fileName + ".temp");
                            URL _url = new URL(url);
                            conn = (HttpURLConnection) _url.openConnection();
                            conn.setRequestMethod("GET");
                            // Only the connect timeout is set, and the body is written only for a
                            // 200 response; any other response code leaves no file.
                            conn.setConnectTimeout(5000);
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                            {
                                is = conn.getInputStream();
                                byte[] buffer = new byte[1024];
                                int len = 0;
                                fos = new FileOutputStream(tempFile);
                                while ((len = is.read(buffer)) != -1)
                                    fos.write(buffer, 0, len);
                                tempFile.renameTo(storeFile);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A failed fetch is only logged, and the loop still counts the URL and
                        // moves on.
                        e.printStackTrace();
                    }
                    finally
                    {
                        // The streams and the connection are released in finally, whether the
                        // fetch succeeded, failed or was skipped.
                        FileUtils.closeQuietly(is);
                        FileUtils.closeQuietly(fos);
                        if (conn != null)
                        {
                            conn.disconnect();
                        }
                    }
                    /** 下载文件 end */
                }
                // Each URL counts once whatever its outcome; the status goes back to PROCESS,
                // which initLoadInfo resets to PAUSE if the process stops mid-run.
                downloadInfo.setCompleleteSize(downloadInfo.getCompleleteSize() + 1);
                downloadInfo.setDownloadStatus(DownloadStatus.PROCESS);
                // Done once every URL, end minus start plus one, is handled.
                if (downloadInfo.getCompleleteSize() > downloadInfo.getEndPosition() - downloadInfo.getStartPosition())
                {
                    // For example, three URLs give start 0 and end 2, and after the third URL the
                    // count is 3, which exceeds 2.
                    downloadInfo.setDownloadStatus(DownloadStatus.SUCC);
                }

                // The record is saved after each URL, so a restart resumes from the next index.
                singleDownloadSQLHelper.updateInfo(downloadInfo);
                notifyChanged();
            }
        }
    }
}
