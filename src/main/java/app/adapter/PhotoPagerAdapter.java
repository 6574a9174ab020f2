/*
 * Pages a list of photos in a ViewPager, each page a zoomable PhotoView wrapped in a FrameLayout,
 * with Glide loading the image from the item's name. The FrameLayout returned by instantiateItem
 * is the page's key object, so isViewFromObject compares it by identity and destroyItem removes it
 * from the container directly.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import app.model.PhotoItem;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

/**
 * 多个相片视图页面适配器
 */
public class PhotoPagerAdapter extends PagerAdapter {

  public List<PhotoItem> photos;

  public PhotoPagerAdapter(List<PhotoItem> photos) {
    this.photos = photos;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    // A null list is treated as having no pages.
    if (photos == null) return 0;
    return photos.size();
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    return photos.indexOf(object);
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // 加载视图
    PhotoItem pic = photos.get(position);
    PhotoView photoView = new PhotoView(container.getContext());
    // The tag keeps the page index on the PhotoView itself.
    photoView.setTag(position);
    // The item's name is the load source handed to Glide.
    Glide.with(container.getContext()).load(pic.name).into(photoView);
    FrameLayout frameLayout = new FrameLayout(container.getContext());
    frameLayout.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    container.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    return frameLayout;
  }

}
