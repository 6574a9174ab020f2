/*
 * Opens the edit screen for the given bitmap on click. The bitmap is passed through EditAct's
 * static sourceBitmap field rather than the Intent, and the result returns to the beauty activity
 * under request code 100.
 */
package app.beauty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zw.pis.EditActivitys.EditAct;
import com.zw.pis.EditActivitys.PictureBeautyActivity;

public class EditClickListener implements View.OnClickListener {
    public final PictureBeautyActivity activity;
    public final Bitmap bitmap;

    public EditClickListener(PictureBeautyActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        // 通过静态字段传 bitmap 进去
        EditAct.sourceBitmap = bitmap;
        Intent intent = new Intent(activity, EditAct.class);
        activity.startActivityForResult(intent, 100);
    }
}
