/*
 * Runs the collection viewer's zoom-in entry animation once, just before the ViewPager's next draw
 * after this listener is registered. It takes the start scale and offset from
 * CollectionSeeActivity after computeThumbnailBounds, then animates the pager from that scaled,
 * shifted, invisible state to full size, place and opacity while fading the activity's background
 * drawable in, both over 220 ms.
 */
package app.callback;

import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.zw.pis.Activitys.CollectionSeeActivity;

public class CollectionPreDrawListener implements ViewTreeObserver.OnPreDrawListener{
    public final CollectionSeeActivity activity;

    public CollectionPreDrawListener(CollectionSeeActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onPreDraw() {
        // Removed first so the setup runs on one frame only and not on every later draw.
        activity.viewpagerSeeCollection.getViewTreeObserver().removeOnPreDrawListener(this);
        // Called before targetScaleX, targetScaleY, thumbDeltaX and thumbDeltaY are read below.
        activity.computeThumbnailBounds();
        // 执行“放大”进入动画
        activity.viewpagerSeeCollection.setAlpha(0f);
        // With the pivot at the top-left corner, scaling leaves that corner fixed and the
        // translation alone sets where the shrunken pager starts.
        activity.viewpagerSeeCollection.setPivotX(0f);
        activity.viewpagerSeeCollection.setPivotY(0f);
        activity.viewpagerSeeCollection.setScaleX(activity.targetScaleX);
        activity.viewpagerSeeCollection.setScaleY(activity.targetScaleY);
        activity.viewpagerSeeCollection.setTranslationX(activity.thumbDeltaX);
        activity.viewpagerSeeCollection.setTranslationY(activity.thumbDeltaY);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        activity.viewpagerSeeCollection.animate()
                .setDuration(220L)
                .scaleX(1f).scaleY(1f)
                .translationX(0).translationY(0)
                .alpha(1f)
                .setInterpolator(interpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
        // Animates the drawable's alpha across its full 0 to 255 range through its setAlpha.
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(
                activity.backgroundDrawable, "alpha", 0, 255);
        bgAnim.setDuration(220);
        bgAnim.start();
        // Returning true lets this frame draw, already showing the start state set above.
        return true;
    }
}
