/*
 * Binds three PosterCreateActivity views: the checked image, the checked text and the
 * hide-watermark button. The constructor looks each one up as a required view of the stated type
 * in the source view, and unbind clears those fields and the reference to the activity.
 */
package com.zw.pis.Activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.R;

public class PosterCreateActivity_ViewBinding implements Unbinder {
  public PosterCreateActivity target;

  @UiThread
  public PosterCreateActivity_ViewBinding(PosterCreateActivity target, View source) {
    this.target = target;

    // These fields must be set by bind before initViews runs, because initViews adds a click
    // listener to btnHideWatermark.
    target.imgChecked = Utils.findRequiredViewAsType(source, R.id.img_checked, "field 'imgChecked'", ImageView.class);
    target.tvChecked = Utils.findRequiredViewAsType(source, R.id.tv_checked, "field 'tvChecked'", TextView.class);
    target.btnHideWatermark = Utils.findRequiredViewAsType(source, R.id.btn_hide_water_mark, "field 'btnHideWatermark'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PosterCreateActivity target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the three bound fields are cleared. Views that the activity looks up itself with
    // findViewById are left alone.
    target.imgChecked = null;
    target.tvChecked = null;
    target.btnHideWatermark = null;
  }
}
