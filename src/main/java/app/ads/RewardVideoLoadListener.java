/*
 * Handles the result of a reward-video request made by AdManager.loadRewardAd. On load it stores
 * the ad with rewardCached false and attaches an interaction listener and a download listener. On
 * caching it sets rewardCached and dismisses the progress dialog, which is also dismissed on
 * error. The interaction listener records the SDK's verify flag and reports it through
 * AdManager.closeCallback when the video closes. The download listener keeps
 * AdManager.downloadActive in step with the download and otherwise only builds log text.
 */
package app.ads;

import app.common.CommonUtils;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

// 视屏请求结果
public final class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {

    /**
     * Starts false, so a video closed before onRewardVerify reports no reward; this field belongs
     * to this listener instance and not to AdManager.
     */
    public boolean rewarded = false;

    @Override
    public void onError(int code, String message) {
        if (AdManager.progressDialog != null) AdManager.progressDialog.dismissDialog();
    }

    @Override
    public void onRewardVideoCached() {
        AdManager.rewardCached = true;
        if (AdManager.progressDialog != null) AdManager.progressDialog.dismissDialog();
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // Reset so AdManager's tap handler will not show this ad until onRewardVideoCached runs.
        AdManager.rewardCached = false;
        AdManager.rewardVideoAd = ad;
        AdManager.rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                // The latest value of rewarded is passed, whatever onRewardVerify last set.
                if (AdManager.closeCallback != null) {
                    AdManager.closeCallback.onRewardResult(rewarded);
                    String rr = rewarded + "";
                }
                // Closing a reward video also drops any stored full-screen ad, so showFullScreenAd
                // has to load a new one before it can show anything.
                if (AdManager.fullScreenVideoAd != null) {
                    AdManager.fullScreenVideoAd = null;
                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                CommonUtils.logMessage("Callback --> ", "verify:"
                        + rewardVerify
                        + " amount:" + rewardAmount
                        + " name:" + rewardName
                        + " errorCode:" + errorCode
                        + " errorMsg:" + errorMsg);
                // Overwritten on each verify, so the most recent result is the one reported on
                // close.
                rewarded = rewardVerify;
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        AdManager.rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                // The idle state clears the flag, so the next active report sets it again.
                AdManager.downloadActive = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                CommonUtils.messageBuilder("onDownloadActive==totalBytes=", totalBytes, ",currBytes=").append(currBytes)
                        .append(",fileName=").append(fileName).append(",appName=").append(appName).toString();
                if (!AdManager.downloadActive) {
                    AdManager.downloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                CommonUtils.messageBuilder("onDownloadPaused===totalBytes=", totalBytes, ",currBytes=").append(currBytes)
                        .append(",fileName=").append(fileName).append(",appName=").append(appName).toString();
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                CommonUtils.messageBuilder("onDownloadFailed==totalBytes=", totalBytes, ",currBytes=").append(currBytes)
                        .append(",fileName=").append(fileName).append(",appName=").append(appName).toString();
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                String message = "onInstalled==,fileName=" + fileName + ",appName=" + appName;
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                String message = "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName;
            }
        });
    }
}
