/*
 * Loads a banner express ad into an ad row's container on a background thread, started from
 * MaterialAdapter each time an ad row is bound. It builds an AdSlot from the ad_banner_slide_id
 * string resource, creates a TTAdNative from the SDK manager that AppUtils returns, and passes the
 * container and activity to a NativeExpressLoadListener that receives the load result.
 */
package app.adapter;

import android.app.Activity;
import android.widget.FrameLayout;

import app.ads.AdManager;
import app.ads.NativeExpressLoadListener;
import app.utils.AppUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.zw.pis.R;

public class BannerAdThread extends Thread{
    public final AdManager.AdViewHolder holder;
    public final int position;
    public final MaterialAdapter adapter;

    public BannerAdThread(MaterialAdapter adapter,AdManager.AdViewHolder holder, int position){
        this.adapter=adapter;
        this.holder=holder;
        this.position=position;
    }
    @Override
    public void run() {
        super.run();
        Activity activity=(Activity)adapter.context;
        FrameLayout container=holder.container;
        // Clears the shared AdManager.downloadActive flag on every run, even when the container
        // check below skips loading.
        AdManager.downloadActive=false;
        // A container that already has a child gets no new request, so rebinding an ad row that
        // still holds a banner does not load a second one.
        if (container.getChildCount()<=0){
            TTAdManager adManager=AppUtils.getAdManager();
            TTAdNative mTTAdNative = adManager.createAdNative(activity);
            AdSlot adSlot;
            // Asks for two ads, with an express view size of 640x100 and an image size of 640x320.
            adSlot = new AdSlot.Builder()
                    .setCodeId(activity.getResources().getString(R.string.ad_banner_slide_id))
                    .setAdCount(2)
                    .setImageAcceptedSize(640,320)
                    .setExpressViewAcceptedSize(640,100)
                    .build();
            mTTAdNative.loadBannerExpressAd(adSlot, new NativeExpressLoadListener(container,activity));
        }
        String message = "添加素材" + position;
    }
}
