/*
 * Seek bar handler for paint opacity. The progress is used as the alpha for imgBeauty and the
 * shape preview and is stored in mShapeAlpha. The preview is then centred on the canvas and shown.
 */
package app.beauty;

import android.view.View;
import android.widget.SeekBar;

import com.zw.pis.EditActivitys.PaintAct;

public class PaintAlphaListener implements SeekBar.OnSeekBarChangeListener {
    public final PaintAct activity;

    public PaintAlphaListener(PaintAct activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.imgBeauty.setLastAlpha(progress);
        activity.shapeView.getImg_shape().setImageAlpha(progress);
        activity.mShapeAlpha = progress;
        // The canvas size is read from imgBeauty's measured size only while either dimension is
        // still zero.
        if (activity.canvasWidth == 0 || activity.canvasHeight == 0) {
            activity.canvasWidth = activity.imgBeauty.getMeasuredWidth();
            activity.canvasHeight = activity.imgBeauty.getMeasuredHeight();
        }
        // Centres the preview; for example, a canvas 1000 wide and a shape 200 wide give x = (1000
        // - 200) / 2 = 400.
        activity.shapeView.setX((activity.canvasWidth - activity.shapeView.getWidth()) / 2);
        activity.shapeView.setY((activity.canvasHeight - activity.shapeView.getHeight()) / 2);

        if (activity.shapeView.getVisibility() == View.GONE)
            activity.shapeView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
