/*
 * Click handler that gives the bitmap to BlurAct through the static sourceBitmap field and starts
 * BlurAct for a result with request code 1.
 */
package app.beauty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zw.pis.EditActivitys.BlurAct;
import com.zw.pis.EditActivitys.PictureBeautyActivity;

public class OpenBlurListener implements View.OnClickListener {
    public final PictureBeautyActivity activity;
    public final Bitmap bitmap;

    public OpenBlurListener(PictureBeautyActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        // Set before the activity starts, so BlurAct finds the bitmap when it is created.
        BlurAct.sourceBitmap = bitmap;
        Intent intent = new Intent(activity, BlurAct.class);
        activity.startActivityForResult(intent, 1);
    }
}
