/*
 * Binds the two child views of a MyRadioButton by id from a source view and clears them again on
 * unbind.
 */
package com.zw.pis.MyView;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.R;

public class MyRadioButton_ViewBinding implements Unbinder {
  public MyRadioButton target;

  @UiThread
  public MyRadioButton_ViewBinding(MyRadioButton target, View source) {
    this.target = target;

    // Throws if a view is missing or has another type; the quoted field name is used in that
    // error.
    target.imgRadio = Utils.findRequiredViewAsType(source, R.id.img_radiobtn, "field 'imgRadio'", ImageView.class);
    target.radioRadio = Utils.findRequiredViewAsType(source, R.id.radio_radiobtn, "field 'radioRadio'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRadioButton target = this.target;
    // Unbinding works once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgRadio = null;
    target.radioRadio = null;
  }
}
