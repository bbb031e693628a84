package com.bralerix.download;

import java.util.List;

/**
 * One download task: where it comes from, where it is saved, its size and progress and its
 * {@link DownloadStatus}. For a multi-file task the size and progress count files.
 */
public class DownloadInfo {
    private final int urlId;
    private final String urlStr;
    private final String savePath;
    private volatile int fileSize;
    private volatile int complete;
    private volatile int lastComplete;
    private volatile int status = DownloadStatus.PREPARE;
    private List<String> downloadUrls;

    public DownloadInfo(int urlId, int fileSize, String urlStr, String savePath, int complete) {
        this.urlId = urlId;
        this.fileSize = fileSize;
        this.urlStr = urlStr;
        this.savePath = savePath;
        this.complete = complete;
    }

    public int getUrlId() {
        return urlId;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * The file grows here until it is whole, then it is renamed to the save path.
     */
    public String getTempPath() {
        return savePath + ".tmp";
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public int getLastComplete() {
        return lastComplete;
    }

    public void setLastComplete(int lastComplete) {
        this.lastComplete = lastComplete;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getDownloadUrls() {
        return downloadUrls;
    }

    public void setDownloadUrls(List<String> downloadUrls) {
        this.downloadUrls = downloadUrls;
    }
}
