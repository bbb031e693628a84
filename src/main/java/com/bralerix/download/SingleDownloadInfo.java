/*
 * Holds one saved download record: a thread id, a start and end index, a completed count, a
 * status, a URL and a local path, all stored and reloaded through SingleDownloadSQLHelper. Only
 * the completed count and the status can change after construction; both are volatile because a
 * download thread writes them while other threads read them.
 */
package com.bralerix.download;

import java.io.Serializable;
import java.util.Objects;

/**
 * 下载类，保存多线程的下载信息
 * 
 */
class SingleDownloadInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final int threadId;//线程id,标示线程
    /**线程的软件起始位置**/
    private final int startPosition;
    /**结束位置**/
    private final int endPosition;
    /**完成位置**/
    private volatile int compleleteSize;
    private final String url;
    /**
     * This field is volatile so that a status set by the download thread is seen by notifyChanged
     * and resume on other threads.
     */
    private volatile int downloadStatus;
    private final String localPath;

    /**
     * MultiFileDownloader passes indexes into its URL list as start and end, and compleleteSize
     * counts handled URLs, not bytes.
     */
    public SingleDownloadInfo(int threadId, int startPosition,
            int endPosition, int compleleteSize, String url, int downloadStatus, String localPath)
    {
        this.threadId = threadId;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.compleleteSize = compleleteSize;
        this.url = url;
        this.downloadStatus = downloadStatus;
        this.localPath = localPath;
    }

    public int getThreadId()
    {
        return threadId;
    }

    public int getStartPosition()
    {
        return startPosition;
    }

    public int getEndPosition()
    {
        return endPosition;
    }

    public int getCompleleteSize()
    {
        return compleleteSize;
    }

    public void setCompleleteSize(int compleleteSize)
    {
        this.compleleteSize = compleleteSize;
    }

    public String getUrl()
    {
        return url;
    }

    public int getDownloadStatus()
    {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus)
    {
        this.downloadStatus = downloadStatus;
    }

    public String getLocalPath()
    {
        return localPath;
    }
    @Override
    public boolean equals(Object o)
    {
        if(null == o || !(o instanceof SingleDownloadInfo))
        {
            return false;
        }
        SingleDownloadInfo info = (SingleDownloadInfo)o;
        // Equality needs the same threadId, URL and local path; if this record's URL or path is
        // null, the result is false even when o is this same object.
        if(null != url && null != localPath && threadId == info.threadId &&
                url.equals(info.url) && localPath.equals(info.localPath))
        {
            return true;
        }
        return false;
    }

    /**
     * Objects.hash accepts null fields, and equal records always have non-null, matching fields,
     * so they get equal hashes.
     */
    @Override
    public int hashCode()
    {
        // Built from the same fields that equals compares.
        return Objects.hash(threadId, url, localPath);
    }
}
