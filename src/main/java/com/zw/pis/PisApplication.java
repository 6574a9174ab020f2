package com.zw.pis;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.ads.PrivacyController;
import app.utils.AppUtils;

/**
 * Starts the ad SDK once per process, before any screen asks it for ads.
 */
public class PisApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TTAdSdk.init(this, new TTAdConfig.Builder()
                .appId(getString(R.string.ad_app_id))
                .appName(getString(R.string.app_name))
                .customController(new PrivacyController())
                .build());
        AppUtils.sdkInited = true;
    }
}
