/*
 * Receives express ads requested by AdManager.loadExpressAd. On error it empties the container. On
 * success it takes the first ad, stores it in AdManager.expressAd, attaches interaction and
 * dislike listeners, and adds a download listener when the interaction type is 4. It then starts
 * rendering.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

// 模板广告加载回调
public final class ExpressAdLoadListener implements TTAdNative.NativeExpressAdListener {
    public final ViewGroup container;
    public final Activity activity;

    public ExpressAdLoadListener(ViewGroup container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        container.removeAllViews();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> expressAds) {
        // A null or empty result leaves the container and AdManager.expressAd as they were.
        if (expressAds == null || expressAds.size() == 0) {
            return;
        }
        AdManager.expressAd = expressAds.get(0);
        AdManager.expressAd.setExpressInteractionListener(new GroupExpressListener(container));
        AdManager.expressAd.setDislikeCallback(activity, new DislikeListener(container));
        final int type = AdManager.expressAd.getInteractionType();
        if (type == 4) { //判断当前广告的交互类型
            AdManager.expressAd.setDownloadListener(new GroupDownloadListener());
        }
        long ms = System.currentTimeMillis();
        // Called last, so every listener is attached before rendering begins.
        AdManager.expressAd.render();
    }
}
