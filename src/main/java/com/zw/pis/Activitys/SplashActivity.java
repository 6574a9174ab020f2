/*
 * Launch screen that records install data and creates the app's folders. It then shows a splash
 * ad, or moves on to the main screen. A 2800 ms Timer races the ad callback, and the ad path
 * claims the screen by cancelling the timer task. Both paths, along with ad skip and ad time-over,
 * open MainActivity through goToMain with request code 100. A RESULT_OK answer to that launch
 * closes this screen.
 */
package com.zw.pis.Activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.utils.AppUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zw.pis.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.ad_container)
    public FrameLayout adContainer;
    /**
     * The fallback timer is kept in a field so that onSplashAdLoad and onDestroy can cancel it.
     */
    public Timer timer;


    /**
     * Static entry point used by the timer task and the ad callbacks; it only calls goToMain on
     * the given activity.
     */
    public static void skipToMain(SplashActivity activity) {
        activity.goToMain();
    }

    /**
     * 主界面返回 RESULT_OK 时关闭开屏页
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used by goToMain, so only a result from that launch removes the
        // ad view and closes the splash screen.
        if (resultCode == RESULT_OK && requestCode == 100) {
            adContainer.removeAllViews();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        //获取版本号
        int verCode = 1;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            verCode = info.versionCode;
            String versionName = "版本名称：" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        long downLoadTime = sharedPreferences.getLong("downLoadTime", -1);
        int lastVersionCode = sharedPreferences.getInt("versionCode", 1);
        // Both keys are rewritten on first run, when no time is stored and the read gives -1. They
        // are also rewritten when the installed version differs from the stored one. For example,
        // stored 3 and installed 4 resets the time to now and stores 4. verCode and the stored
        // default are both 1, so a failed version lookup on its own does not count as a change.
        if (downLoadTime == -1 || verCode != lastVersionCode) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("versionCode", verCode);
            editor.putLong("downLoadTime", new Date().getTime());
            // commit writes synchronously, so the read just below returns the time that was just
            // stored.
            editor.commit();

            long firstDownTime = sharedPreferences.getLong("downLoadTime", -1);
            String firstTime = "初次下载时间：" + firstDownTime;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            String reDate = "初次下载时间：" + dateFormat.format(new Date(firstDownTime));
        }

        AppUtils.createFolder(this, "poster");
        AppUtils.createFolder(this,"PicInPic");


        // Display cutout mode exists only from API 28, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //延伸显示区域到刘海
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                skipToMain(SplashActivity.this);
            }
        };
        timer = new Timer();
        // If no ad has claimed the screen after 2800 ms, the task opens the main screen from the
        // timer's own thread.
        timer.schedule(timerTask, 2800);
        String codeId = getResources().getString(R.string.ad_splash_id);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // The requested ad image size is the full screen width and height.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setImageAcceptedSize(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this)).build();
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // An ad that arrives after the fallback timer has run is not shown: the timer has
                // already opened the main screen.
                if (!timerTask.cancel()) {
                    return;
                }
                // The Timer's background thread is stopped now that its only task will not run.
                if (timer != null) {
                    timer.cancel();
                }

                View view = ttSplashAd.getSplashView();
                // The ad is shown only when it has a view, the container is bound and the activity
                // is not finishing. Otherwise the main screen opens at once.
                if (null != view && null != adContainer && !SplashActivity.this.isFinishing()) {
                    adContainer.removeAllViews();
                    SplashActivity.this.adContainer.addView(view);
                } else {
                    goToMain();
                }

                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping and the ad's time running out both lead to the main screen; a
                        // click on the ad does not.
                        skipToMain(SplashActivity.this);
                    }

                    @Override
                    public void onAdTimeOver() {
                        skipToMain(SplashActivity.this);
                    }
                });
            }


        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending fallback, so the task cannot open the main screen after this
        // activity is destroyed.
        timer.cancel();
    }

    public final void goToMain() {
        final Intent intent = new Intent(this, MainActivity.class);
        // Started for result so that onActivityResult can close the splash screen when the main
        // screen returns RESULT_OK.
        this.startActivityForResult(intent, 100);
    }
}
