// Stand-in for the ad SDK's bundled downloader: one download with its monitor hooks.
package app.downloader.model;

import app.downloader.listener.DownloadMonitorDepend;
import app.downloader.listener.DownloadStatusHandler;

public class DownloadTask {
    public DownloadInfo downloadInfo;
    public DownloadMonitorDepend monitorDepend;
    public DownloadStatusHandler statusHandler;
}
