/*
 * Receives express ads for a FrameLayout. It logs load errors and empties the container, and it
 * keeps the first ad locally rather than in AdManager. It sets a slide interval and attaches
 * dislike, interaction and, for interaction type 4, download listeners before rendering.
 */
package app.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import app.common.CommonUtils;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

// 模板广告加载回调
public final class NativeExpressLoadListener implements TTAdNative.NativeExpressAdListener {
    public final Activity activity;
    public final FrameLayout container;

    public NativeExpressLoadListener(FrameLayout container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        CommonUtils.logMessage("load error : ", message);
        container.removeAllViews();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads == null || ads.size() == 0) {
            return;
        }
        TTNativeExpressAd ad = ads.get(0);
        // 25 * 1000 gives 25000 ms, that is 25 seconds.
        ad.setSlideIntervalTime(25 * 1000);
        AdManager.bindDislikeCallback(ad, container, activity);
        ad.setExpressInteractionListener(new FrameExpressListener(container));
        final int type = ad.getInteractionType();
        if (type == 4) {
            ad.setDownloadListener(new ExpressDownloadListener());
        }
        ad.render();
    }
}
