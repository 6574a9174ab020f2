/*
 * Timer task that fades the shape preview out over 500 ms and hides it, then shows colorBar unless
 * mosaic or eraser is selected. runOnUiThread is needed because TimerTask runs on the timer's
 * thread, not the UI thread.
 */
package app.beauty;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.zw.pis.EditActivitys.PaintAct;
import com.zw.pis.R;

import java.util.TimerTask;

public class PaintFadeTask extends TimerTask {
    public final PaintAct activity;

    public PaintFadeTask(PaintAct paintAct) {
        this.activity = paintAct;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(500);
            activity.shapeView.setAnimation(alphaAnimation);
            activity.shapeView.setVisibility(View.GONE);
            int checkedRadioButtonId = activity.myRadioGroupPaint.getCheckedRadioButtonId();
            // colorBar is shown only when neither mosaic nor eraser is checked; in those two modes
            // it stays as it is.
            if (checkedRadioButtonId != R.id.btn_mosaic) {
                if (checkedRadioButtonId != R.id.btn_eraser) {
                    // 返回其它状态时需要显示的内容
                    activity.colorBar.setVisibility(View.VISIBLE);
                    return;
                }
            }
        });
    }
}
