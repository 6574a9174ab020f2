/*
 * Connects the layout's pager, page label and share button to the matching fields of
 * CollectionSeeActivity, and routes share clicks to onViewClicked through a debounced listener.
 * unbind reverses this by clearing the fields and the listener.
 */
package com.zw.pis.Activitys;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zw.pis.R;

public class CollectionSeeActivity_ViewBinding implements Unbinder {
  public CollectionSeeActivity target;

  public View shareButtonView;

  @UiThread
  public CollectionSeeActivity_ViewBinding(final CollectionSeeActivity target, View source) {
    this.target = target;

    View view;
    target.viewpagerSeeCollection = Utils.findRequiredViewAsType(source, R.id.viewpager_see_collection, "field 'viewpagerSeeCollection'", ViewPager.class);
    target.tvWhichPage = Utils.findRequiredViewAsType(source, R.id.tv_which_page, "field 'tvWhichPage'", TextView.class);
    // Fails with a message naming both the field and the click method if the button id is absent
    // from the source view.
    view = Utils.findRequiredView(source, R.id.btn_share_see_collection, "field 'btnShareSeeCollection' and method 'onViewClicked'");
    target.btnShareSeeCollection = Utils.castView(view, R.id.btn_share_see_collection, "field 'btnShareSeeCollection'", Button.class);
    shareButtonView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before
    // forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionSeeActivity target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpagerSeeCollection = null;
    target.tvWhichPage = null;
    target.btnShareSeeCollection = null;

    // The button view is kept separately so its listener can be removed after the target fields
    // are cleared.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
