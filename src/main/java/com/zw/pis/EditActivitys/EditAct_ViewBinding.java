package com.zw.pis.EditActivitys;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.zw.pis.MyView.MyRadioGroup;
import com.zw.pis.MyView.TitleBar;

/**
 * The clicked views are kept here because unbind clears the target's fields before it detaches
 * their listeners.
 */
public class EditAct_ViewBinding implements Unbinder {
	public EditAct target;

	public View rotateLeftView;
	public View rotateRightView;
	public View flipTopBottomView;
	public View flipLeftRightView;
	public View scaleView;
	public View resetView;

	@UiThread
	public EditAct_ViewBinding(EditAct target, View source) {
		this.target = target;

		View view;
		target.titlebarPictureBeauty = Utils.findRequiredViewAsType(source, 2131296853, "field 'titlebarPictureBeauty'", TitleBar.class);
		target.cropImageView = Utils.findRequiredViewAsType(source, 2131296424, "field 'cropImageView'", CropImageView.class);
		// The description string appears in the exception thrown when the id is missing from the
		// layout.
		view = Utils.findRequiredView(source, 2131296559, "field 'imgRotationLeft' and method 'onViewClicked'");
		target.imgRotationLeft = Utils.castView(view, 2131296559, "field 'imgRotationLeft'", ImageView.class);
		rotateLeftView= view;
		// Rapid repeat clicks are dropped, so a double tap cannot rotate or flip twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		view = Utils.findRequiredView(source, 2131296560, "field 'imgRotationRight' and method 'onViewClicked'");
		target.imgRotationRight = Utils.castView(view, 2131296560, "field 'imgRotationRight'", ImageView.class);
		rotateRightView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		view = Utils.findRequiredView(source, 2131296554, "field 'imgOverturnTopBottom' and method 'onViewClicked'");
		target.imgOverturnTopBottom = Utils.castView(view, 2131296554, "field 'imgOverturnTopBottom'", ImageView.class);
		flipTopBottomView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		view = Utils.findRequiredView(source, 2131296553, "field 'imgOverturnLeftRight' and method 'onViewClicked'");
		target.imgOverturnLeftRight = Utils.castView(view, 2131296553, "field 'imgOverturnLeftRight'", ImageView.class);
		flipLeftRightView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		// Bound for the field only; this view has no click listener.
		target.layoutRotation = Utils.findRequiredViewAsType(source, 2131296585, "field 'layoutRotation'", LinearLayout.class);
		view = Utils.findRequiredView(source, 2131297104, "field 'tvScale' and method 'onViewClicked'");
		target.tvScale = Utils.castView(view, 2131297104, "field 'tvScale'", TextView.class);
		scaleView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		// The same handler serves all six views and tells them apart by view id.
		view = Utils.findRequiredView(source, 2131297103, "field 'tvReset' and method 'onViewClicked'");
		target.tvReset = Utils.castView(view, 2131297103, "field 'tvReset'", TextView.class);
		resetView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		target.radioGroup = Utils.findRequiredViewAsType(source, 2131296681, "field 'radioGroup'", MyRadioGroup.class);
		target.layoutScale = Utils.findRequiredViewAsType(source, 2131296586, "field 'layoutScale'", HorizontalScrollView.class);
		target.groupScaleRadio = Utils.findRequiredViewAsType(source, 2131296501, "field 'groupScaleRadio'", MyRadioGroup.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		EditAct target = this.target;
		// Unbinding is allowed once; a second call throws because target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titlebarPictureBeauty = null;
		target.cropImageView = null;
		target.imgRotationLeft = null;
		target.imgRotationRight = null;
		target.imgOverturnTopBottom = null;
		target.imgOverturnLeftRight = null;
		target.layoutRotation = null;
		target.tvScale = null;
		target.tvReset = null;
		target.radioGroup = null;
		target.layoutScale = null;
		target.groupScaleRadio = null;

		// Each listener is removed through the kept view references, since the target's fields
		// were nulled above.
		rotateLeftView.setOnClickListener(null);
		rotateLeftView = null;

		rotateRightView.setOnClickListener(null);
		rotateRightView = null;

		flipTopBottomView.setOnClickListener(null);
		flipTopBottomView = null;

		flipLeftRightView.setOnClickListener(null);
		flipLeftRightView = null;

		scaleView.setOnClickListener(null);
		scaleView = null;

		resetView.setOnClickListener(null);
		resetView = null;
	}
}
