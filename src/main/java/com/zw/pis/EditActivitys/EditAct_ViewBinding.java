/*
 * Binds EditAct's twelve view fields from the inflated layout, and routes clicks on the six tool
 * views to onViewClicked through DebouncingOnClickListener, which drops rapid repeat clicks. Each
 * clickable view is also kept in its own field, because unbind needs it to detach the listener
 * after the activity's fields are nulled. unbind may run only once.
 */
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
import com.zw.pis.R;

public class EditAct_ViewBinding implements Unbinder {
	public EditAct target;

	/**
	 * Handles kept only so unbind can remove the click listeners; the activity's own fields are
	 * nulled before that happens.
	 */
	public View rotateLeftView;
	public View rotateRightView;
	public View flipTopBottomView;
	public View flipLeftRightView;
	public View scaleView;
	public View resetView;

	@UiThread
	public EditAct_ViewBinding(EditAct target, View source) {
		this.target = target;

		// Reused for each clickable view: fetched untyped once, then cast into the activity field,
		// stored as a handle and given its listener.
		View view;
		target.titlebarPictureBeauty = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebarPictureBeauty'", TitleBar.class);
		target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
		// The message names both the field and the click method, so a missing id reports
		// everything that depends on it.
		view = Utils.findRequiredView(source, R.id.img_rotation_left, "field 'imgRotationLeft' and method 'onViewClicked'");
		target.imgRotationLeft = Utils.castView(view, R.id.img_rotation_left, "field 'imgRotationLeft'", ImageView.class);
		rotateLeftView= view;
		// Every listener forwards the clicked view itself, so onViewClicked tells the six views
		// apart by getId.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		view = Utils.findRequiredView(source, R.id.img_rotation_right, "field 'imgRotationRight' and method 'onViewClicked'");
		target.imgRotationRight = Utils.castView(view, R.id.img_rotation_right, "field 'imgRotationRight'", ImageView.class);
		rotateRightView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		view = Utils.findRequiredView(source, R.id.img_overturn_top_bottom, "field 'imgOverturnTopBottom' and method 'onViewClicked'");
		target.imgOverturnTopBottom = Utils.castView(view, R.id.img_overturn_top_bottom, "field 'imgOverturnTopBottom'", ImageView.class);
		flipTopBottomView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		view = Utils.findRequiredView(source, R.id.img_overturn_left_Right, "field 'imgOverturnLeftRight' and method 'onViewClicked'");
		target.imgOverturnLeftRight = Utils.castView(view, R.id.img_overturn_left_Right, "field 'imgOverturnLeftRight'", ImageView.class);
		flipLeftRightView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		// Non-clickable views are bound directly with findRequiredViewAsType, which throws on a
		// missing id or wrong type.
		target.layoutRotation = Utils.findRequiredViewAsType(source, R.id.layout_rotation, "field 'layoutRotation'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.tv_scale, "field 'tvScale' and method 'onViewClicked'");
		target.tvScale = Utils.castView(view, R.id.tv_scale, "field 'tvScale'", TextView.class);
		scaleView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
		target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
		resetView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", MyRadioGroup.class);
		target.layoutScale = Utils.findRequiredViewAsType(source, R.id.layout_scale, "field 'layoutScale'", HorizontalScrollView.class);
		target.groupScaleRadio = Utils.findRequiredViewAsType(source, R.id.group_scale_radio, "field 'groupScaleRadio'", MyRadioGroup.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		EditAct target = this.target;
		// A second unbind throws, since the first one clears target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulls every field the constructor assigned, twelve in all, in the order they are
		// declared in EditAct.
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

		// Each anonymous listener holds the activity; detaching it and dropping the handle
		// releases that reference from the view.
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
