// Stand-in for the ad SDK's bundled downloader: a listener also told when a finished download waits for its handler.
package app.downloader.listener;

import app.downloader.model.DownloadInfo;

public interface DownloadHandlerListener extends DownloadListener {
    void onHandlerEvent(DownloadInfo info);
}
