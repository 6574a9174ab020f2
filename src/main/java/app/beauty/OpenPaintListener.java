/*
 * Click handler that gives the bitmap to PaintAct through the static sourceBitmap field and starts
 * PaintAct for a result with request code 1.
 */
package app.beauty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zw.pis.EditActivitys.PaintAct;
import com.zw.pis.EditActivitys.PictureBeautyActivity;

public class OpenPaintListener implements View.OnClickListener {
    public final PictureBeautyActivity activity;
    public final Bitmap bitmap;

    public OpenPaintListener(PictureBeautyActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        // Set before the launch, so PaintAct finds this bitmap when it is created.
        PaintAct.sourceBitmap = bitmap;
        Intent intent = new Intent(activity, PaintAct.class);
        activity.startActivityForResult(intent, 1);
    }
}
