/*
 * Click handler that gives the bitmap to FilterAct through the static sourceBitmap field and
 * starts FilterAct for a result with request code 1.
 */
package app.beauty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zw.pis.EditActivitys.FilterAct;
import com.zw.pis.EditActivitys.PictureBeautyActivity;

public class OpenFilterListener implements View.OnClickListener {

    public final PictureBeautyActivity activity;
    public final Bitmap bitmap;

    public OpenFilterListener(PictureBeautyActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        // Must be set before startActivityForResult, so FilterAct sees this bitmap and not one
        // left from an earlier launch.
        FilterAct.sourceBitmap = bitmap;
        Intent intent = new Intent(activity, FilterAct.class);
        activity.startActivityForResult(intent, 1);
    }
}
