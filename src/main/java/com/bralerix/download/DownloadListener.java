/*
 * Callbacks for one download's lifecycle: pause, cancel, failure and success also pass the
 * downloader, and failure adds a reason code.
 */
package com.bralerix.download;

public interface DownloadListener {
    void prepared(DownloadInfo loadInfo);

    void waited(DownloadInfo loadInfo);

    void processing(DownloadInfo loadInfo);

    void paused(Downloader downloader, DownloadInfo loadInfo);

    void canceled(Downloader downloader, DownloadInfo loadInfo);

    void failed(Downloader downloader, DownloadInfo loadInfo, int reason);

    void success(Downloader downloader, DownloadInfo loadInfo);
}
