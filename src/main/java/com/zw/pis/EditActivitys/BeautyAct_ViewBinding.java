/*
 * Assigns BeautyAct's title bar and photo view from an inflated layout, and nulls them again on
 * unbind.
 */
package com.zw.pis.EditActivitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

public class BeautyAct_ViewBinding implements Unbinder {
	public BeautyAct target;

	@UiThread
	public BeautyAct_ViewBinding(BeautyAct target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when the id is missing or has another type, and names the
		// field in its message.
		target.titlebarPictureBeauty = Utils.findRequiredViewAsType(source, R.id.titlebar_picture_beauty, "field 'titlebarPictureBeauty'", TitleBar.class);
		target.imgBeauty = Utils.findRequiredViewAsType(source, R.id.img_beauty, "field 'imgBeauty'", PhotoView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		BeautyAct target = this.target;
		// target was nulled by the first unbind, so a second unbind throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titlebarPictureBeauty = null;
		target.imgBeauty = null;
	}
}
