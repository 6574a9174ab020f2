/*
 * Opens the adjust screen for the given bitmap on click. The bitmap is passed through a static
 * field on AdjustAct rather than the Intent, and the result comes back to the beauty activity
 * under request code 100.
 */
package app.beauty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zw.pis.EditActivitys.AdjustAct;
import com.zw.pis.EditActivitys.PictureBeautyActivity;

public class AdjustClickListener implements View.OnClickListener {
    public final PictureBeautyActivity activity;
    public final Bitmap bitmap;

    public AdjustClickListener(PictureBeautyActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        // 通过静态字段传 bitmap 进去
        AdjustAct.sourceBitmap = bitmap;
        Intent intent = new Intent(activity, AdjustAct.class);
        activity.startActivityForResult(intent, 100);
    }
}
