/*
 * Pages a list of prebuilt views that the caller fills. Each page's key object is the view itself:
 * instantiateItem adds it to the container and destroyItem removes it, so the same instances are
 * reused as pages come and go. Titles are stored alongside but not read by these methods.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于多个视图容器的页面适配器
 */
public class ViewListPagerAdapter extends PagerAdapter {

  /**
   * getCount reads this list's size, so views added after the pager is attached need
   * notifyDataSetChanged.
   */
  public List<View> views = new ArrayList<View>();
  public List<String> titles = new ArrayList<String>();

  @Override
  public int getCount() {
    return views.size();
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    View view = views.get(position);
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View) object);
  }
}
