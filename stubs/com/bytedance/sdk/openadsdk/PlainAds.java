// Part of the TT ad SDK stand-in: the manager and the loaders; every request fills with plain ads, reported on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

final class PlainAds implements TTAdManager, TTAdNative {

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;

    PlainAds(Context context) {
        this.context = context;
    }

    @Override
    public TTAdNative createAdNative(Context context) {
        return new PlainAds(context);
    }

    /** The plain ads need no permission. */
    @Override
    public void requestPermissionIfNecessary(Context context) {
    }

    /**
     * Unlike the TT ad SDK, which requests ads from its server and can fail or return none, this
     * stub fills each request after init with max(1, adCount) plain ads.
     */
    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        MAIN.post(() -> {
            if (!TTAdSdk.inited) {
                listener.onError(NOT_INITED, NOT_INITED_MSG);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adSlot.adCount); i++) ads.add(new PlainAd(context, adSlot));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadNativeExpressAd(adSlot, listener);
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        MAIN.post(() -> {
            if (!TTAdSdk.inited) {
                listener.onError(NOT_INITED, NOT_INITED_MSG);
                return;
            }
            listener.onRewardVideoAdLoad(new PlainAd(context, adSlot));
            MAIN.post(listener::onRewardVideoCached);
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        MAIN.post(() -> {
            if (!TTAdSdk.inited) {
                listener.onError(NOT_INITED, NOT_INITED_MSG);
                return;
            }
            listener.onFullScreenVideoAdLoad(new PlainAd(context, adSlot));
            MAIN.post(listener::onFullScreenVideoCached);
        });
    }

    /**
     * Splash onTimeout is never called here, unlike the TT ad SDK.
     */
    @Override
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        MAIN.post(() -> {
            if (!TTAdSdk.inited) {
                listener.onError(NOT_INITED, NOT_INITED_MSG);
                return;
            }
            listener.onSplashAdLoad(new PlainAd(context, adSlot));
        });
    }

    private static final int NOT_INITED = 4000;
    private static final String NOT_INITED_MSG = "TTAdSdk is not init";
}
