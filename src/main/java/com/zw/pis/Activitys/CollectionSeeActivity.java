/*
 * Shows a list of photos full-screen in a swipeable pager and closes it by shrinking the current
 * page back onto its thumbnail. launch stores the list and starting index in static fields, and
 * onCreate reads them to build the pager and page counter. dispatchTouchEvent watches every
 * gesture: vertical drags of an unzoomed photo move the pager, and releasing far enough away
 * triggers the exit. computeThumbnailBounds must run before animateExit, because it fills the
 * fields that the exit animation scales and moves toward. A key press or a long enough drag both
 * end in animateExit, then finish() with no window transition.
 */
package com.zw.pis.Activitys;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.callback.CollectionPageChangeListener;
import app.callback.CollectionPreDrawListener;
import app.adapter.PhotoPagerAdapter;
import app.model.PhotoItem;
import app.media.ImageUtils;
import app.utils.AppUtils;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.R;

import java.util.List;

/**
 * Drag state, animation targets and the background drawable live in instance fields shared by the
 * touch handler, computeThumbnailBounds and animateExit.
 */
public class CollectionSeeActivity extends AppCompatActivity {
    @BindView(R.id.viewpager_see_collection)
    public ViewPager viewpagerSeeCollection;
    @BindView(R.id.tv_which_page)
    public TextView tvWhichPage;
    @BindView(R.id.btn_share_see_collection)
    public Button btnShareSeeCollection;
    /**
     * Static so launch can pass data before the activity exists; onCreate reads it, so it must be
     * set by then.
     */
    public static List<PhotoItem> collectionPhotos;
    public static int startIndex;
    /**
     * Index into collectionPhotos used for the page-view tag lookup, the thumbnail bounds and
     * sharing.
     */
    public static int currentIndex;

    public PhotoPagerAdapter pagerAdapter;
    /**
     * Raw-pixel vertical drag past which releasing the finger dismisses the screen, in either
     * direction.
     */
    public float dismissDistance = 470;
    /**
     * Raw-pixel vertical drag the finger must pass before the pager starts following it.
     */
    public float snapBackThreshold = 150;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastRawY is the reference for each move delta; it is updated after every move,
                // not only on down.
                downRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                // 记录原始位置 仅在 originalY 为初始值时才记录，避免多次操作时重复赋值
                if (originalY == -1.0f) {
                    originalY = viewpagerSeeCollection.getY();
                }
                // 准备关闭动画的目标尺寸和位移
                computeThumbnailBounds();
                // Each new gesture starts free again, so the pager does not move until the
                // threshold is crossed once more.
                dragFree = true;
                break;

            case MotionEvent.ACTION_UP:

                // Looks up the visible page by the tag equal to currentIndex; a zoomed-in photo
                // (scale above 1) never dismisses.
                float scale = ((PhotoView) viewpagerSeeCollection.findViewWithTag(currentIndex)).getScale();
                // Example: a net drag of 500 px down with scale 1.0 passes 470 and takes the exit
                // path; 300 px falls to the snap-back branch.
                if ((dragOffsetY > dismissDistance || dragOffsetY < -dismissDistance) && scale <= 1.0f) {
                    DecelerateInterpolator interpolator = new DecelerateInterpolator();
                    // 再次动态设置当前的 translationY 作为开始值
                    viewpagerSeeCollection.setTranslationY(viewpagerSeeCollection.getY());
                    viewpagerSeeCollection.animate()
                            .setDuration(50)
                            .translationY(originalY) // 恢复到 originalY 的值
                            .setInterpolator(interpolator)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // The short 50 ms settle runs first, and only its end action
                                    // starts the shrink animation and finish().
                                    exitWithAnimation(CollectionSeeActivity.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                            overridePendingTransition(0, 0);
                                        }
                                    });
                                }
                            });
                } else {
                    // Only the snap-back path clears the accumulated offset, so the next gesture
                    // measures from zero.
                    dragOffsetY = 0; //恢复偏移量
                    DecelerateInterpolator interpolator = new DecelerateInterpolator();
                    // 再次动态设置当前的 translationY 作为开始值
                    viewpagerSeeCollection.setTranslationY(viewpagerSeeCollection.getY());
                    viewpagerSeeCollection.animate()
                            .setDuration(220)
                            .translationY(originalY) // 恢复到 originalY 的值
                            .setInterpolator(interpolator);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // While zoomed in, moves are left to the photo view for panning and are not
                // counted toward the drag.
                if ((((PhotoView) viewpagerSeeCollection
                        .findViewWithTag(currentIndex)).getScale() > 1.0f)) {
                    break;
                }

                rawX = ev.getRawX();
                rawY = ev.getRawY();
                dragOffsetX += (rawX - downRawX);
                // Adds the change since the previous move event, so dragOffsetY is the net
                // vertical travel of the gesture.
                dragOffsetY += (rawY - lastRawY);
                // 超过阈值后跟随手指上下移动
                if ((dragOffsetY > snapBackThreshold || dragOffsetY < -snapBackThreshold) || (!dragFree)) {
                    viewpagerSeeCollection.setY(viewpagerSeeCollection.getY() + rawY - lastRawY);
                    dragFree = false;
                }
                lastRawY = ev.getRawY();
                break;

            default:
                break;
        }
        // Any exception from normal dispatch is swallowed and the event is reported as not
        // handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_see);
        ButterKnife.bind(this);
        overridePendingTransition(0, 0);

        getWindow().setStatusBarColor(Color.BLACK);
        // A separate drawable is kept on the decor view so animateExit can fade its alpha to
        // reveal what lies behind.
        backgroundDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.black));
        getWindow().getDecorView().setBackground(backgroundDrawable);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        pagerAdapter = new PhotoPagerAdapter(collectionPhotos);
        viewpagerSeeCollection.setAdapter(pagerAdapter);
        viewpagerSeeCollection.setCurrentItem(startIndex);
        viewpagerSeeCollection.setPageMargin(46);
        // Integer addition happens before string concatenation: startIndex 0 with 5 photos gives
        // "1 / 5".
        tvWhichPage.setText(startIndex + 1 + " / " + collectionPhotos.size());
        viewpagerSeeCollection.addOnPageChangeListener(new CollectionPageChangeListener(this));
        if (!collectionPhotos.isEmpty()) {
            // The pre-draw listener is attached only when there is at least one photo.
            viewpagerSeeCollection.getViewTreeObserver().addOnPreDrawListener(new CollectionPreDrawListener(this));
        }
    }

    /**
     * -1 marks "not yet recorded"; the first ACTION_DOWN stores the pager's resting Y, which every
     * snap-back returns to.
     */
    public float originalY = -1; // 记录原始 Y 轴偏移量
    public float lastRawY, rawY, dragOffsetY, downRawX, rawX, dragOffsetX;
    // 准备动画需要用到的参数
    public int thumbTop, thumbLeft, thumbWidth, thumbHeight, thumbDeltaX, thumbDeltaY;
    public float targetScaleX, targetScaleY;

    /**
     * 计算并赋值关闭动画需要用到的参数
     */
    public final void computeThumbnailBounds() {
        // 缩略图范围
        int[] screenLocation = new int[2];
        viewpagerSeeCollection.getLocationOnScreen(screenLocation);
        // Uses the current photo's stored rectangle; when it is null, a 100 by 100 box centred on
        // the screen is used.
        Rect thumb = collectionPhotos.get(currentIndex).bounds;
        if (thumb != null) {
            thumbTop = thumb.top;
            thumbLeft = thumb.left;
            thumbWidth = thumb.width();
            thumbHeight = thumb.height();
        } else {
            // 如果缩略图范围为空，使用屏幕中间的默认值
            thumbTop = AppUtils.getScreenHeight(this) / 2 - 50;
            thumbLeft = AppUtils.getScreenWidth(this) / 2 - 50;
            thumbWidth = 100;
            thumbHeight = 100;
        }

        // 计算 ViewPager 当前位置到缩略图的偏移量
        thumbDeltaX = thumbLeft - screenLocation[0];
        // The offsets are measured from the pager's current on-screen position, so the translation
        // lands its top-left corner on the thumbnail.
        thumbDeltaY = thumbTop - screenLocation[1];

        // 计算缩略图和 ViewPager 的宽度比例
        targetScaleX = (float) thumbWidth / viewpagerSeeCollection.getWidth();
        // Example: a 270 px wide thumbnail over a 1080 px wide pager gives targetScaleX 0.25.
        targetScaleY = (float) thumbHeight / viewpagerSeeCollection.getHeight();
    }

    public ColorDrawable backgroundDrawable;
    public boolean dragFree = true;

    /**
     * startImage must be in photos, otherwise indexOf gives -1 and every later
     * get(currentIndex) fails.
     */
    public static void launch(Context context, List<PhotoItem> photos, PhotoItem startImage) {
        // startActivity returns before the new activity is created, so the statics set below are
        // in place when onCreate reads them.
        Intent intent = new Intent(context, CollectionSeeActivity.class);
        context.startActivity(intent);
        collectionPhotos = photos;
        startIndex = photos.indexOf(startImage);
        currentIndex = startIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only Back, starts the exit; returning true consumes the key.
        computeThumbnailBounds();
        animateExit(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0); // 设置 pending 的动画效果为 0，即无动画
            }
        });

        return true;
    }

    public final void animateExit(Runnable endAction) {
        // 启动退出动画
        viewpagerSeeCollection.setAlpha(1.0f);
        // A pivot at the top-left corner makes the scaled pager shrink toward the same corner the
        // translation targets.
        viewpagerSeeCollection.setPivotX(0);
        viewpagerSeeCollection.setPivotY(0);
        viewpagerSeeCollection.setScaleX(1.0f);
        viewpagerSeeCollection.setScaleY(1.0f);
        viewpagerSeeCollection.setTranslationX(0.0f);
        // Transforms are reset first, so the animation always starts from an unscaled,
        // untranslated, opaque pager.
        viewpagerSeeCollection.setTranslationY(0.0f);

        AccelerateInterpolator interpolator = new AccelerateInterpolator();

        // 动画完成后执行 endAction
        viewpagerSeeCollection.animate()
                .setDuration(220)
                .scaleX(targetScaleX)
                .scaleY(targetScaleY)
                .alpha(0.5f)
                .translationX(thumbDeltaX)
                .translationY(thumbDeltaY)
                .setInterpolator(interpolator)
                .withEndAction(endAction);

        // 同时改变背景颜色的透明度
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0);
        backgroundAnimator.setDuration(220); // 与 ViewPager 动画的持续时间一致
        backgroundAnimator.start();
    }

    public static void exitWithAnimation(CollectionSeeActivity activity, Runnable endAction) {
        // 创建收起动画
        activity.animateExit(endAction);
    }

    @OnClick(R.id.btn_share_see_collection)
    public void onViewClicked() {
        // Shares the file named by the photo at currentIndex.
        PhotoItem pic = collectionPhotos.get(currentIndex);
        ImageUtils.shareImage(this, pic.name);
    }
}
