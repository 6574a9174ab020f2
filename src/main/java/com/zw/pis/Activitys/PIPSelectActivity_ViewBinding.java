/*
 * Binding class that ButterKnife uses for PIPSelectActivity. It fills the banner container, list,
 * refresh layout and title bar fields from the root view and nulls them on unbind.
 */
package com.zw.pis.Activitys;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

public class PIPSelectActivity_ViewBinding implements Unbinder {
  public PIPSelectActivity target;

  @UiThread
  public PIPSelectActivity_ViewBinding(PIPSelectActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is of another type, so the layout must
    // contain all four.
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", FrameLayout.class);
    target.recyclerPipSelect = Utils.findRequiredViewAsType(source, R.id.recycler_pip_select, "field 'recyclerPipSelect'", RecyclerView.class);
    target.refreshPip = Utils.findRequiredViewAsType(source, R.id.refresh_pip, "field 'refreshPip'", SwipeRefreshLayout.class);
    target.titlePipSelect = Utils.findRequiredViewAsType(source, R.id.title_pip_select, "field 'titlePipSelect'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PIPSelectActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerContainer = null;
    target.recyclerPipSelect = null;
    target.refreshPip = null;
    target.titlePipSelect = null;
  }
}
