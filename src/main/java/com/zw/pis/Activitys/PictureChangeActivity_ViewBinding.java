/*
 * Binds PictureChangeActivity's bannerContainer to the fl_banner view in source, failing if that
 * view is missing or is not a FrameLayout. unbind clears the field and throws
 * IllegalStateException if it is called a second time.
 */
package com.zw.pis.Activitys;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.R;

public class PictureChangeActivity_ViewBinding implements Unbinder {
    public PictureChangeActivity target;

    @UiThread
    public PictureChangeActivity_ViewBinding(PictureChangeActivity target, View source) {
        this.target = target;

        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.fl_banner,
            "field 'bannerContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PictureChangeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bannerContainer = null;
    }
}
