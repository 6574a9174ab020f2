/*
 * Binding class that ButterKnife uses for MainActivity. It fills the four @BindView fields from
 * the given root view and clears them again on unbind.
 */
package com.zw.pis.Activitys;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class. A layout missing any of these ids therefore fails at bind time.
    target.nestScroll = Utils.findRequiredViewAsType(source, R.id.nest_scroll, "field 'nestScroll'", NestedScrollView.class);
    target.recyclerMaterial = Utils.findRequiredViewAsType(source, R.id.recycler_material, "field 'recyclerMaterial'", RecyclerView.class);
    target.linearMaterialText = Utils.findRequiredViewAsType(source, R.id.linear_material_text, "field 'linearMaterialText'", LinearLayout.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nestScroll = null;
    target.recyclerMaterial = null;
    target.linearMaterialText = null;
    target.bannerContainer = null;
  }
}
