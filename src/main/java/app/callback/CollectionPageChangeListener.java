/*
 * Keeps CollectionSeeActivity's static currentIndex and its page counter text in step with the
 * ViewPager's selected page. The counter is one-based: position 2 of 5 collection photos shows "3
 * / 5". Scroll offsets are ignored.
 */
package app.callback;

import androidx.viewpager.widget.ViewPager;

import com.zw.pis.Activitys.CollectionSeeActivity;

public class CollectionPageChangeListener implements ViewPager.OnPageChangeListener {
    public final CollectionSeeActivity activity;

    public CollectionPageChangeListener(CollectionSeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        CollectionSeeActivity.currentIndex = position;
        // The total comes from the static collectionPhotos list at the moment of selection.
        activity.tvWhichPage.setText((CollectionSeeActivity.currentIndex + 1) + " / " + CollectionSeeActivity.collectionPhotos.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            String message = "切换到" + activity.viewpagerSeeCollection.getCurrentItem();
        }
    }
}
