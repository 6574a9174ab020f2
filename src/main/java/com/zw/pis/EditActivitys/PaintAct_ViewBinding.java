/*
 * Connects PaintAct's view fields and click handlers to its layout for ButterKnife: the
 * constructor looks up each id under source, fails if one is missing or of the wrong type, and
 * stores it on the target. btn_back, btn_reset and btn_next call onViewClicked(View), which
 * switches on the id, while btn_close calls the no-argument onViewClicked. unbind nulls the
 * target's view fields and detaches the four listeners, and may run only once.
 */
package com.zw.pis.EditActivitys;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zw.pis.MyView.MosaicView;
import com.zw.pis.MyView.MyRadioGroup;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

import top.defaults.colorpicker.ColorPickerView;

public class PaintAct_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses that to reject a second call.
     */
    public PaintAct target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    public View backView;
    public View resetView;
    public View nextView;
    public View closeView;

    @UiThread
    public PaintAct_ViewBinding(final PaintAct target, View source) {
        this.target = target;

        View view;
        target.titlebarPictureBeauty = Utils.findRequiredViewAsType(source, R.id.titlebar_picture_beauty, "field 'titlebarPictureBeauty'", TitleBar.class);
        target.imgBeauty = Utils.findRequiredViewAsType(source, R.id.img_beauty, "field 'imgBeauty'", MosaicView.class);
        target.seekEdit = Utils.findRequiredViewAsType(source, R.id.seek_edit, "field 'seekEdit'", AppCompatSeekBar.class);
        // Found as a plain View first because it is used both for the field and for the listener;
        // the message names both for the error thrown when the id is missing.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
        backView = view;
        // ButterKnife's debouncing listener drops a click that follows another too quickly, so a
        // double tap does not undo twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onViewClicked'");
        target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", Button.class);
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.myRadioGroupPaint = Utils.findRequiredViewAsType(source, R.id.myRadioGroupPaint, "field 'myRadioGroupPaint'", MyRadioGroup.class);
        target.colorBar = Utils.findRequiredViewAsType(source, R.id.colorBar, "field 'colorBar'", ConstraintLayout.class);
        target.colorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'colorPicker'", ColorPickerView.class);
        target.seekAlpha = Utils.findRequiredViewAsType(source, R.id.seek_alpha, "field 'seekAlpha'", AppCompatSeekBar.class);
        target.filterGroup = Utils.findRequiredViewAsType(source, R.id.filterGroup, "field 'filterGroup'", MyRadioGroup.class);
        target.layoutHorizontal = Utils.findRequiredViewAsType(source, R.id.laout_horizontal, "field 'layoutHorizontal'", HorizontalScrollView.class);
        view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onViewClicked'");
        target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", Button.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The close button uses the no-argument overload, which hides the color bar
                // instead of switching on the id.
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PaintAct target = this.target;
        // A second unbind throws instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebarPictureBeauty = null;
        target.imgBeauty = null;
        target.seekEdit = null;
        target.btnBack = null;
        target.btnReset = null;
        target.btnNext = null;
        target.myRadioGroupPaint = null;
        target.colorBar = null;
        target.colorPicker = null;
        target.seekAlpha = null;
        target.filterGroup = null;
        target.layoutHorizontal = null;
        target.btnClose = null;

        // Detaching the listeners stops them from holding the activity through their captured
        // target.
        backView.setOnClickListener(null);
        backView = null;
        resetView.setOnClickListener(null);
        resetView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
