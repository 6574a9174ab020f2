/*
 * Receives the ad SDK's download and install callbacks for download ads and only writes each one
 * to the debug log under the tag "ad download". Nothing is stored or acted on, so these callbacks
 * have no effect on the app's state.
 */
package app.ads;

import app.common.CommonUtils;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

// 下载类广告的下载状态回调（只记录日志）
public class GroupDownloadListener implements TTAppDownloadListener {

    @Override
    public void onIdle() {
        CommonUtils.logMessage("ad download", "idle");
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Builds, for example, "active 512/2048 app.apk" from currBytes, totalBytes and fileName;
        // appName is not logged. The paused and failed lines follow the same pattern.
        CommonUtils.logMessage("ad download", CommonUtils.messageBuilder("active ", currBytes, "/").append(totalBytes).append(' ').append(fileName).toString());
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        CommonUtils.logMessage("ad download", CommonUtils.messageBuilder("paused ", currBytes, "/").append(totalBytes).append(' ').append(fileName).toString());
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        CommonUtils.logMessage("ad download", CommonUtils.messageBuilder("failed ", currBytes, "/").append(totalBytes).append(' ').append(fileName).toString());
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        CommonUtils.logMessage("ad download", "finished " + fileName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        // Logs the app name here, unlike the other callbacks, which log the file name.
        CommonUtils.logMessage("ad download", "installed " + appName);
    }
}
