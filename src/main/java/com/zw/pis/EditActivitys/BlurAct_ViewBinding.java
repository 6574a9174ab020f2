/*
 * Assigns BlurAct's title bar, blur image view and style group from an inflated layout, each
 * through findRequiredViewAsType, which throws on a missing or mistyped id. unbind nulls all
 * three.
 */
package com.zw.pis.EditActivitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.MyView.BlurImageView;
import com.zw.pis.MyView.MyRadioGroup;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

public class BlurAct_ViewBinding implements Unbinder {
	public BlurAct target;

	@UiThread
	public BlurAct_ViewBinding(BlurAct target, View source) {
		this.target = target;

		target.titlebarPictureBlur = Utils.findRequiredViewAsType(source, R.id.titlebar_picture_blur, "field 'titlebarPictureBlur'", TitleBar.class);
		target.imageViewBlur = Utils.findRequiredViewAsType(source, R.id.imageView_blur, "field 'imageViewBlur'", BlurImageView.class);
		target.groupSelect = Utils.findRequiredViewAsType(source, R.id.group_select, "field 'groupSelect'", MyRadioGroup.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		BlurAct target = this.target;
		// target is cleared on the first unbind, so calling it again throws instead of silently
		// doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titlebarPictureBlur = null;
		target.imageViewBlur = null;
		target.groupSelect = null;
	}
}
