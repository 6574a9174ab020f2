// Part of the TT ad SDK stand-in: one plain ad (a view with the word "Ad") as express, banner, splash, reward or full-screen video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Callbacks come on the main thread; a splash times out and a video plays out after PLAY_MS. */
public final class PlainAd implements TTNativeExpressAd, TTRewardVideoAd, TTFullScreenVideoAd, TTSplashAd {

    public static final long PLAY_MS = 3000;
    /** Any interaction type but 4 (download): a plain ad has no app to download. */
    private static final int INTERACTION_TYPE = 2;

    private final Context context;
    private final AdSlot slot;
    private View view;
    private ExpressAdInteractionListener expressListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private RewardAdInteractionListener rewardListener;
    private AdInteractionListener splashListener;

    PlainAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    /** The ad's view: the word "Ad"; a tap reports a click, a long press a dislike. */
    private View view(Context ctx) {
        if (view == null) {
            TextView text = new TextView(ctx);
            text.setText("Ad");
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.DKGRAY);
            text.setBackgroundColor(Color.LTGRAY);
            float dp = ctx.getResources().getDisplayMetrics().density;
            text.setLayoutParams(new ViewGroup.LayoutParams(
                    slot.expressWidth > 0 ? (int) (slot.expressWidth * dp) : ViewGroup.LayoutParams.MATCH_PARENT,
                    slot.expressHeight > 0 ? (int) (slot.expressHeight * dp) : ViewGroup.LayoutParams.WRAP_CONTENT));
            text.setOnClickListener(v -> {
                if (expressListener != null) expressListener.onAdClicked(v, INTERACTION_TYPE);
                if (splashListener != null) splashListener.onAdClicked(v, INTERACTION_TYPE);
                if (rewardListener != null) rewardListener.onAdVideoBarClick();
            });
            text.setOnLongClickListener(v -> {
                if (dislikeCallback == null) return false;
                dislikeCallback.onSelected(0, "Not interested");
                return true;
            });
            view = text;
        }
        return view;
    }

    // Express and banner ads.

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressListener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    @Override
    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /** Nothing to download, so the listener is never called. */
    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** One plain view, so there is nothing to slide between. */
    @Override
    public void setSlideIntervalTime(int intervalMs) {
    }

    @Override
    public void render() {
        PlainAds.MAIN.post(() -> {
            if (expressListener == null) return;
            View v = view(context);
            expressListener.onRenderSuccess(v, slot.expressWidth, slot.expressHeight);
            expressListener.onAdShow(v, INTERACTION_TYPE);
        });
    }

    // Splash ads: shown, then time over.

    @Override
    public View getSplashView() {
        View v = view(context);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        splashListener = listener;
        PlainAds.MAIN.post(() -> listener.onAdShow(view(context), INTERACTION_TYPE));
        PlainAds.MAIN.postDelayed(listener::onAdTimeOver, PLAY_MS);
    }

    // Reward and full-screen videos: a full-screen "Ad" that plays for PLAY_MS; back closes it early.

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        play(activity);
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        play(activity);
    }

    private void play(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(activity));
        Runnable playedOut = () -> {
            if (rewardListener != null) {
                rewardListener.onVideoComplete();
                rewardListener.onRewardVerify(true, 1, "reward", 0, "");
            }
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            if (rewardListener != null) rewardListener.onAdClose();
        };
        dialog.setOnCancelListener(d -> {
            PlainAds.MAIN.removeCallbacks(playedOut);
            if (rewardListener != null) {
                rewardListener.onSkippedVideo();
                rewardListener.onAdClose();
            }
        });
        dialog.show();
        if (rewardListener != null) PlainAds.MAIN.post(rewardListener::onAdShow);
        PlainAds.MAIN.postDelayed(playedOut, PLAY_MS);
    }
}
