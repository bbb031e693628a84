/*
 * Implements every DownloadListener callback with an empty body, so a subclass can override only
 * the events it needs, such as success or failed, and ignore the rest.
 */
package com.bralerix.download;

/**
 *下载状态实现
 */
public class SimpleDownloadListener implements DownloadListener{
	@Override
	public void prepared(DownloadInfo info) {
		
	}
	
	@Override
	public void waited(DownloadInfo info) {

	}

	@Override
	public void processing(DownloadInfo info) {
		
	}

	@Override
	public void paused(Downloader downloader , DownloadInfo info) {
		
	}

	@Override
	public void canceled(Downloader downloader , DownloadInfo info) {
		
	}

	@Override
	public void failed(Downloader downloader , DownloadInfo info, int reason) {
		
	}

	@Override
	public void success(Downloader downloader , DownloadInfo info) {
		
	}
}
