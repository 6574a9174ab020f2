/*
 * Binds PictureSelectActivity's banner container. The constructor looks up the required
 * banner_container FrameLayout in the source view and stores it in the activity, and unbind clears
 * that field and the reference to the activity.
 */
package com.zw.pis.Activitys;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.R;

public class PictureSelectActivity_ViewBinding implements Unbinder {
  public PictureSelectActivity target;

  @UiThread
  public PictureSelectActivity_ViewBinding(PictureSelectActivity target, View source) {
    this.target = target;

    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureSelectActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerContainer = null;
  }
}
