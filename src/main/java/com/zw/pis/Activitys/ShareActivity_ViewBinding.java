/*
 * Binds ShareActivity's title bar and banner container by id and clears both in unbind. No click
 * handlers are connected here, and a second unbind throws IllegalStateException. photoView is not
 * bound here; ShareActivity looks it up with findViewById in onCreate.
 */
package com.zw.pis.Activitys;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zw.pis.R;
import com.zw.pis.MyView.TitleBar;

public class ShareActivity_ViewBinding implements Unbinder {
   public ShareActivity target;

   @UiThread
   public ShareActivity_ViewBinding(ShareActivity target, View source) {
      this.target = target;
      target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
      target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", FrameLayout.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      ShareActivity target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.titlebar = null;
         target.bannerContainer = null;
      }
   }
}
