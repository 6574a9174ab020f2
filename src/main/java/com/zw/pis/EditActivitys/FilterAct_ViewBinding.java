/*
 * Fills the four @BindView fields of FilterAct from its inflated layout and clears them again on
 * unbind. Each lookup finds the view by id under source and casts it to the field's type.
 */
package com.zw.pis.EditActivitys;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.R;
import com.zw.pis.MyView.MyRadioGroup;
import com.zw.pis.MyView.TitleBar;

public class FilterAct_ViewBinding implements Unbinder {
  public FilterAct target;

  @UiThread
  public FilterAct_ViewBinding(FilterAct target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.layoutHorizontal = Utils.findRequiredViewAsType(source, R.id.layout_horizontal, "field 'layoutHorizontal'", HorizontalScrollView.class);
    target.titlebarPictureBeauty = Utils.findRequiredViewAsType(source, R.id.titlebar_picture_beauty, "field 'titlebarPictureBeauty'", TitleBar.class);
    target.imgBeauty = Utils.findRequiredViewAsType(source, R.id.img_beauty, "field 'imgBeauty'", PhotoView.class);
    target.myGroup = Utils.findRequiredViewAsType(source, R.id.myGroup, "field 'myGroup'", MyRadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind call hits the check above and throws.
    this.target = null;

    target.layoutHorizontal = null;
    target.titlebarPictureBeauty = null;
    target.imgBeauty = null;
    target.myGroup = null;
  }
}
