/*
 * Seek bar handler for brush size. The progress sets imgBeauty's paint size and resizes the
 * preview child to a square of progress plus size. The preview is then centred on the canvas and
 * shown.
 */
package app.beauty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.zw.pis.EditActivitys.PaintAct;

public class PaintSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final PaintAct activity;
    public final int size;
    /**
     * One LayoutParams object, changed and applied again on every progress change.
     */
    public final ViewGroup.LayoutParams params;

    public PaintSizeListener(PaintAct activity, ViewGroup.LayoutParams params, int size) {
        this.activity = activity;
        this.params = params;
        this.size = size;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.imgBeauty.setPaintSize(progress);
        // For example, size 20 and progress 60 make an 80 by 80 preview.
        params.width = progress + size;
        params.height = progress + size;
        activity.shapeView.getChildAt(0).setLayoutParams(params);
        if (activity.canvasWidth == 0 || activity.canvasHeight == 0) {
            activity.canvasWidth = activity.imgBeauty.getMeasuredWidth();
            activity.canvasHeight = activity.imgBeauty.getMeasuredHeight();
        }
        // Centres the square; for a 1000 by 800 canvas with an 80 square, x = 460 and y = 360.
        activity.shapeView.setX((activity.canvasWidth - progress - size) / 2);
        activity.shapeView.setY((activity.canvasHeight - progress - size) / 2);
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
