/*
 * Logs an express ad's clicks, shows and render failures. On a successful render it puts the ad
 * view into the container given at construction.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

import app.common.CommonUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

// 模板广告渲染回调：渲染成功后把广告视图放进容器
public class GroupExpressListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final ViewGroup container;

    public GroupExpressListener(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onAdClicked(View view, int type) {
        CommonUtils.logMessage("express ad", "clicked");
    }

    @Override
    public void onAdShow(View view, int type) {
        CommonUtils.logMessage("express ad", "shown");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        CommonUtils.logMessage("express ad render fail: ", code + " " + msg);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Clearing first leaves only the latest rendered ad in the container, so repeated renders
        // don't stack views.
        container.removeAllViews();
        container.addView(view);
    }
}
