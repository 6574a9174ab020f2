/*
 * After a global layout, checks the light radio button in AdjustAct and removes itself from the
 * seekbar's view tree observer, so it does not run on every later layout.
 */
package app.beauty;

import android.view.ViewTreeObserver;

import com.zw.pis.EditActivitys.AdjustAct;

public class CheckOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AdjustAct activity;

    public CheckOnLayoutListener(AdjustAct activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.radioLight.setChecked(true);
        activity.seekbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
