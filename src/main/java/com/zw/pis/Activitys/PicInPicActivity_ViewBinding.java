/*
 * Connects PicInPicActivity's seven view fields to views in a layout and later releases them. The
 * constructor looks up each id in source and casts it to the field's type; ButterKnife's Utils
 * throws if a view is missing or has the wrong type. unbind clears the same seven fields. It may
 * run only once: a second call finds target null and throws IllegalStateException.
 */
package com.zw.pis.Activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.MyView.PicInPicView;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

public class PicInPicActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind sets it to null, which also marks the bindings as cleared.
     */
    public PicInPicActivity target;

    @UiThread
    public PicInPicActivity_ViewBinding(PicInPicActivity target, View source) {
        this.target = target;

        // The quoted field name is what the error message reports when the lookup fails.
        target.radioGroupPicInPic = Utils.findRequiredViewAsType(source, R.id.radioGroupPicInPic,
            "field 'radioGroupPicInPic'", RadioGroup.class);
        target.viewPicInPic = Utils.findRequiredViewAsType(source, R.id.viewPicInPic,
            "field 'viewPicInPic'", PicInPicView.class);
        target.btnHideWatermark = Utils.findRequiredViewAsType(source, R.id.btnHideWatermark,
            "field 'btnHideWatermark'", LinearLayout.class);
        target.imgChecked = Utils.findRequiredViewAsType(source, R.id.imgChecked, "field 'imgChecked'",
            ImageView.class);
        target.tvChecked = Utils.findRequiredViewAsType(source, R.id.tvChecked, "field 'tvChecked'",
            TextView.class);
        target.recyclerPicInPic = Utils.findRequiredViewAsType(source, R.id.recyclerPicInPic,
            "field 'recyclerPicInPic'", RecyclerView.class);
        target.titlePicInPic = Utils.findRequiredViewAsType(source, R.id.titlePicInPic, "field 'titlePicInPic'",
            TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PicInPicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radioGroupPicInPic = null;
        target.viewPicInPic = null;
        target.btnHideWatermark = null;
        target.imgChecked = null;
        target.tvChecked = null;
        target.recyclerPicInPic = null;
        target.titlePicInPic = null;
    }
}
