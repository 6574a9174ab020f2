// Stand-in for the TT ad SDK's entry point: init with a TTAdConfig, then the manager that makes the ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static final PlainAds MANAGER = new PlainAds(null);
    static boolean inited;
    static TTAdConfig config;

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        inited = true;
        return MANAGER;
    }

    /** The manager; before init its loaders report onError to every request. */
    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
