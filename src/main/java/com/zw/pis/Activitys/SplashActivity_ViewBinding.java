/*
 * Binds SplashActivity's ad container by id and clears it in unbind. A second unbind throws
 * IllegalStateException.
 */
package com.zw.pis.Activitys;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.R;

public class SplashActivity_ViewBinding implements Unbinder {
   public SplashActivity target;

   @UiThread
   public SplashActivity_ViewBinding(SplashActivity target, View source) {
      this.target = target;
      // findRequiredViewAsType throws when the layout has no ad_container, or when that view is
      // not a FrameLayout.
      target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", FrameLayout.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      SplashActivity target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.adContainer = null;
      }
   }
}
