/*
 * Assigns the activity's ButterKnife-annotated view fields from the inflated layout and clears
 * them again. The constructor looks up each view by id and checks its type; unbind nulls the same
 * fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.zw.pis.EditActivitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.R;

public class PictureBeautyActivity_ViewBinding implements Unbinder {
    public PictureBeautyActivity target;

    @UiThread
    public PictureBeautyActivity_ViewBinding(PictureBeautyActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type makes binding throw with
        // the quoted field name instead of leaving the field null.
        target.imgContainer = Utils.findRequiredViewAsType(source, R.id.img_container, "field 'imgContainer'", ConstraintLayout.class);
        target.watermark = Utils.findRequiredViewAsType(source, R.id.watermark, "field 'watermark'", ImageView.class);
        target.imgChecked = Utils.findRequiredViewAsType(source, R.id.img_checked, "field 'imgChecked'", ImageView.class);
        target.tvChecked = Utils.findRequiredViewAsType(source, R.id.tv_checked, "field 'tvChecked'", TextView.class);
        target.btnHideWatermark = Utils.findRequiredViewAsType(source, R.id.btn_hide_watermark, "field 'btnHideWatermark'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PictureBeautyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a later unbind call hits the null check above.
        this.target = null;

        target.imgContainer = null;
        target.watermark = null;
        target.imgChecked = null;
        target.tvChecked = null;
        target.btnHideWatermark = null;
    }
}
