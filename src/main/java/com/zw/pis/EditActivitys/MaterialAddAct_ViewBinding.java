/*
 * Fills the six @BindView fields of MaterialAddAct from its inflated layout and clears them on
 * unbind, so views are not held after the binding is released. The constructor finds each view by
 * id under source, and unbind may succeed only once per binding.
 */
package com.zw.pis.EditActivitys;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.R;
import com.zw.pis.MyView.MaterialContainLayout;
import com.zw.pis.MyView.TitleBar;

public class MaterialAddAct_ViewBinding implements Unbinder {
  public MaterialAddAct target;

  @UiThread
  public MaterialAddAct_ViewBinding(MaterialAddAct target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.titleMaterialAdd = Utils.findRequiredViewAsType(source, R.id.title_material_add, "field 'titleMaterialAdd'", TitleBar.class);
    target.imgMaterialAdd = Utils.findRequiredViewAsType(source, R.id.img_material_add, "field 'imgMaterialAdd'", ImageView.class);
    target.recyclerMaterialAdd = Utils.findRequiredViewAsType(source, R.id.recycler_material_add, "field 'recyclerMaterialAdd'", RecyclerView.class);
    target.radioGroupMaterialAdd = Utils.findRequiredViewAsType(source, R.id.radioGroup_material_add, "field 'radioGroupMaterialAdd'", RadioGroup.class);
    target.horizon = Utils.findRequiredViewAsType(source, R.id.horizon, "field 'horizon'", HorizontalScrollView.class);
    target.constrain = Utils.findRequiredViewAsType(source, R.id.constrain, "field 'constrain'", MaterialContainLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the fields be cleared after the binding itself has dropped its reference.
    MaterialAddAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields, so a repeat call fails at the check above instead of clearing them
    // twice.
    this.target = null;

    target.titleMaterialAdd = null;
    target.imgMaterialAdd = null;
    target.recyclerMaterialAdd = null;
    target.radioGroupMaterialAdd = null;
    target.horizon = null;
    target.constrain = null;
  }
}
