/*
 * Binding class that ButterKnife uses for MaterialActivity. It fills the title bar, banner
 * container and detail RecyclerView fields from the root view and nulls them on unbind.
 */
package com.zw.pis.Activitys;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

public class MaterialActivity_ViewBinding implements Unbinder {
  public MaterialActivity target;

  @UiThread
  public MaterialActivity_ViewBinding(MaterialActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has the wrong type.
    target.titlebarMaterial = Utils.findRequiredViewAsType(source, R.id.titlebar_material, "field 'titlebarMaterial'", TitleBar.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", FrameLayout.class);
    target.recyclerMaterialDetail = Utils.findRequiredViewAsType(source, R.id.recycler_material_detail, "field 'recyclerMaterialDetail'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarMaterial = null;
    target.bannerContainer = null;
    target.recyclerMaterialDetail = null;
  }
}
