// Stand-in for the ad SDK's bundled downloader: told each step of a download.
package app.downloader.listener;

import app.downloader.exception.BaseException;
import app.downloader.model.DownloadInfo;

public interface DownloadListener {
    void onPrepare(DownloadInfo info);

    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onRetry(DownloadInfo info, BaseException e);

    void onFirstStart(DownloadInfo info);

    void onRetryDelay(DownloadInfo info, BaseException e);

    void onFirstSuccess(DownloadInfo info);

    void onPause(DownloadInfo info);

    void onCanceled(DownloadInfo info);

    void onSuccessed(DownloadInfo info);

    void onFailed(DownloadInfo info, BaseException e);
}
