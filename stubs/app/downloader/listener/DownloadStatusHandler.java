// Stand-in for the ad SDK's bundled downloader: handles a monitored status of a download.
package app.downloader.listener;

import app.downloader.exception.BaseException;
import app.downloader.model.DownloadInfo;

public interface DownloadStatusHandler {
    void handle(DownloadInfo info, BaseException e, int status);
}
