/*
 * Loads and shows ads through the ad SDK manager from AppUtils, and keeps the loaded ads and their
 * readiness flags in static fields that the listener classes also read and write. Express ads are
 * requested into a container, and ExpressAdLoadListener handles the result. Reward videos are
 * requested by loadRewardAd: RewardVideoLoadListener stores the ad and sets rewardCached, and a
 * tap on the popup's layout then shows it. Full-screen videos follow a load-then-show cycle in
 * which showFullScreenAd uses up the cached ad and at once requests the next. Because the state is
 * static, each new load of a kind replaces the ad held for that kind.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;
import app.widget.BottomPopupWindow;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zw.pis.MyView.ProgressDialog;
import com.zw.pis.R;

import java.util.List;

public class AdManager {
    /**
     * Looks up the ad_container frame once, when the holder is created, so binding code can use it
     * without searching the item view again.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout container;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ad_container);
        }

    }

    /**
     * Called when a reward video closes, with the verify flag the SDK last reported;
     * RewardVideoLoadListener calls it through closeCallback.
     */
    public interface RewardCloseCallback {
        void onRewardResult(boolean arg);
    }

    /**
     * Shown by loadRewardAd and dismissed by RewardVideoLoadListener on load error or once the
     * video is cached.
     */
    public static ProgressDialog progressDialog;
    public static TTNativeExpressAd expressAd;

    /**
     * Set to null after it is shown, so each loaded reward video is shown at most once.
     */
    public static TTRewardVideoAd rewardVideoAd;
    public static TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * When null, closing a reward video reports nothing.
     */
    public static RewardCloseCallback closeCallback;

    public static String rewardCodeId;
    /**
     * rewardCached and fullScreenReady become true only after the SDK reports the video cached;
     * use600 chooses a reward slot with a 500 by 500 accepted express size.
     */
    public static boolean use600 = false, downloadActive, rewardCached, fullScreenReady;

    /**
     * When the user picks a dislike reason, DislikeListener empties container and clears its
     * parent's margins.
     */
    public static void bindDislikeCallback(TTNativeExpressAd ad, ViewGroup container, Activity activity) {
        ad.setDislikeCallback(activity, new DislikeListener(container));
    }

    /**
     * Clears container before the request, so an old ad is gone even if this load fails; one ad of
     * the given accepted size is requested, and ExpressAdLoadListener handles the rest.
     */
    public static void loadExpressAd(Activity activity, ViewGroup container, String codeId, float width, float height) {
        container.removeAllViews();
        final AdSlot.Builder adSlotBuilder = new AdSlot.Builder();
        AdSlot adSlot = adSlotBuilder.setCodeId(codeId).setAdCount(1).setExpressViewAcceptedSize(width, height).build();
        AppUtils.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, new ExpressAdLoadListener(container, activity));
    }

    /**
     * Appends the nine values curPos-4 through curPos+4 and returns the same list; for example,
     * curPos 10 adds 6 to 14. Values already in the list and negative values are kept.
     */
    public static List<Integer> addNearbyIntegers(List<Integer> list, int curPos) {
        for (int i = curPos - 4; i <= curPos + 4; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * The ad arrives asynchronously, so the click handler set here checks that an ad is stored and
     * cached before showing it; a new RewardVideoLoadListener is created for each call.
     */
    public static void loadRewardAd(Activity activity, BottomPopupWindow dialog) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.showDialog();
        downloadActive = false;
        TTAdManager t = AppUtils.getAdManager();
        AppUtils.getAdManager().requestPermissionIfNecessary(activity);
        TTAdNative m = t.createAdNative(activity);
        rewardCodeId = activity.getResources().getString(R.string.reward_code_id);
        use600 = false;
        TTAdNative.RewardVideoAdListener cryPoem = new RewardVideoLoadListener();
        final AdSlot.Builder adSlotBuilder = new AdSlot.Builder();
        // use600 was just set to false, so the slot is built without an accepted express size.
        if (use600)
            m.loadRewardVideoAd(adSlotBuilder.setCodeId(rewardCodeId).setExpressViewAcceptedSize(500, 500).build(), cryPoem);
        else
            m.loadRewardVideoAd(adSlotBuilder.setCodeId(rewardCodeId).build(), cryPoem);
        // Taps before the video is cached do nothing.
        dialog.constraintLayout.setOnClickListener(v -> {
            if (rewardVideoAd == null || !rewardCached) {
                return;
            }
            rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // After this, further taps do nothing until loadRewardAd runs again.
            rewardVideoAd = null;
        });
    }

    /**
     * With no ad cached, it shows a toast and starts a load so a later call can show the ad.
     * Otherwise it shows the ad, drops the reference so the ad cannot be shown twice, and preloads
     * the next one.
     */
    public static void showFullScreenAd(Activity activity) {
        if (fullScreenVideoAd == null || !fullScreenReady) {
            AppUtils.showToast(activity, "", Toast.LENGTH_SHORT);
            loadFullScreenAd(activity);
            return;
        }
        // 在获取到广告后展示
        fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        fullScreenVideoAd = null;
        loadFullScreenAd(activity);
    }

    /**
     * Loads the next full-screen video; showFullScreenAd shows it once it is cached.
     */
    public static void loadFullScreenAd(Activity activity) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(activity.getResources().getString(R.string.full_screen_code_id)).build();
        // Errors are ignored, which leaves fullScreenVideoAd and fullScreenReady unchanged.
        AppUtils.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Reset when a new ad arrives, so showFullScreenAd waits for
                // onFullScreenVideoCached before showing it.
                fullScreenReady = false;
                fullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                fullScreenReady = true;
            }
        });
    }
}
