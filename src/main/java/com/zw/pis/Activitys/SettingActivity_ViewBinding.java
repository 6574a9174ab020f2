/*
 * Binds SettingActivity's views by id and connects the four setting rows to its onViewClicked.
 * unbind later undoes both steps. The constructor fills the activity's fields and keeps each
 * clickable view, so that unbind can detach its listener. A binding can be unbound only once.
 */
package com.zw.pis.Activitys;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zw.pis.R;
import com.zw.pis.MyView.SettingItemLayout;
import com.zw.pis.MyView.TitleBar;

public class SettingActivity_ViewBinding implements Unbinder {
   /**
    * unbind sets this to null, and that is how a second unbind call is detected.
    */
   public SettingActivity target;
   public View cleanCacheView;
   public View rateAppView;
   public View feedbackView;
   public View clausesView;

   @UiThread
   public SettingActivity_ViewBinding(final SettingActivity target, View source) {
      this.target = target;
      target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
      // findRequiredView throws when the id is missing from the inflated layout. The description
      // string names both the field and the click method for that error message.
      View view = Utils.findRequiredView(source, R.id.cleanCache, "field 'cleanCache' and method 'onViewClicked'");
      target.cleanCache = Utils.castView(view, R.id.cleanCache, "field 'cleanCache'", SettingItemLayout.class);
      this.cleanCacheView = view;
      // ButterKnife's DebouncingOnClickListener ignores a click that comes right after another
      // one. A quick double tap on a row therefore runs its action once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.rate_app, "field 'rateApp' and method 'onViewClicked'");
      target.rateApp = Utils.castView(view, R.id.rate_app, "field 'rateApp'", SettingItemLayout.class);
      this.rateAppView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.feedback, "field 'feedback' and method 'onViewClicked'");
      target.feedback = Utils.castView(view, R.id.feedback, "field 'feedback'", SettingItemLayout.class);
      this.feedbackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      // bannerContainer is bound as a field only; it has no click handler.
      target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", FrameLayout.class);
      view = Utils.findRequiredView(source, R.id.clauses, "field 'clauses' and method 'onViewClicked'");
      target.clauses = Utils.castView(view, R.id.clauses,
              "field 'clauses'", SettingItemLayout.class);
      this.clausesView = view;
      view.setOnClickListener(new DebouncingOnClickListener(){
         @Override
         public void doClick(View view){
            target.onViewClicked(view);
         }
      });
   }

   @Override
   @CallSuper
   public void unbind() {
      // target is cleared before anything else, so a later call sees null and throws instead of
      // clearing twice.
      SettingActivity target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.titlebar = null;
         target.cleanCache = null;
         target.rateApp = null;
         target.feedback = null;
         target.bannerContainer = null;
         target.clauses  = null;
         // Each anonymous listener captures target, so removing them stops the views from keeping
         // the activity reachable after unbind.
         this.cleanCacheView.setOnClickListener(null);
         this.cleanCacheView = null;
         this.rateAppView.setOnClickListener(null);
         this.rateAppView = null;
         this.feedbackView.setOnClickListener(null);
         this.feedbackView = null;
         this.clausesView.setOnClickListener(null);
         this.clausesView = null;
      }
   }
}
