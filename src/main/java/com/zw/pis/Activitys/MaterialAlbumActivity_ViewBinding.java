/*
 * Binding class that ButterKnife uses for MaterialAlbumActivity. It fills the tab layout, pager,
 * title bar and banner container fields from the root view and clears them on unbind.
 */
package com.zw.pis.Activitys;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

public class MaterialAlbumActivity_ViewBinding implements Unbinder {
  public MaterialAlbumActivity target;

  @UiThread
  public MaterialAlbumActivity_ViewBinding(MaterialAlbumActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or holds a view of another type.
    target.tabMaterialAlbum = Utils.findRequiredViewAsType(source, R.id.tab_material_album, "field 'tabMaterialAlbum'", TabLayout.class);
    target.viewpagerMaterialAlbum = Utils.findRequiredViewAsType(source, R.id.viewpager_material_album, "field 'viewpagerMaterialAlbum'", ViewPager.class);
    target.titlebarMaterialAblum = Utils.findRequiredViewAsType(source, R.id.titlebar_material_ablum, "field 'titlebarMaterialAblum'", TitleBar.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialAlbumActivity target = this.target;
    // Only the first unbind succeeds. Later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabMaterialAlbum = null;
    target.viewpagerMaterialAlbum = null;
    target.titlebarMaterialAblum = null;
    target.bannerContainer = null;
  }
}
