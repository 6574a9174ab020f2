package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

// 模板广告加载回调
public final class ExpressAdLoadListener implements TTAdNative.NativeExpressAdListener {
    public final ViewGroup ad_container;
    public final Activity activity;

    public ExpressAdLoadListener(ViewGroup ad_container, Activity activity) {
        this.ad_container = ad_container;
        this.activity = activity;
    }

    @Override
    public void onError(int c, String message) {
        ad_container.removeAllViews();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> expressAds) {
        if (expressAds == null || expressAds.size() == 0) {
            return;
        }
        AdManager.expressAd = expressAds.get(0);
        Activity ctx = activity;
        ViewGroup container = ad_container;
        AdManager.expressAd.setExpressInteractionListener(new GroupExpressListener(container));
        AdManager.expressAd.setDislikeCallback(ctx, new DislikeListener(container));
        final int type = AdManager.expressAd.getInteractionType();
        if (type == 4) { //判断当前广告的交互类型
            AdManager.expressAd.setDownloadListener(new GroupDownloadListener());
        }
        long ms = System.currentTimeMillis();
        AdManager.expressAd.render();
    }
}
