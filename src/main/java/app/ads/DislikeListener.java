/*
 * Handles the dislike dialog for an express ad. Once the user picks a reason, the ad views are
 * removed and the container's parent loses its margins, so no empty gap is left. Refusing or
 * cancelling does nothing.
 */
package app.ads;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;

// 条目移除
public final class DislikeListener implements TTAdDislike.DislikeInteractionCallback {
    public final ViewGroup adContainer;

    public DislikeListener(ViewGroup viewGroup) {
        adContainer = viewGroup;
    }

    @Override
    public void onRefuse() {

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSelected(int i, String s) {
        adContainer.removeAllViews();
        // Assumes the container has a parent whose layout params are MarginLayoutParams; otherwise
        // this throws.
        ViewGroup container = (ViewGroup) adContainer.getParent();
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        margin.setMargins(0, 0, 0, 0);
        container.setLayoutParams(margin);
    }
}
