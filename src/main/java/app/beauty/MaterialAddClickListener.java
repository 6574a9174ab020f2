/*
 * Opens the material-add screen on click. It first sets MaterialAddAct's static originalBitmap to
 * the held bitmap and its static screenMode to 200, then starts the screen with request code 100
 * so the result returns to the beauty activity.
 */
package app.beauty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zw.pis.EditActivitys.MaterialAddAct;
import com.zw.pis.EditActivitys.PictureBeautyActivity;

public class MaterialAddClickListener implements View.OnClickListener {
    public final PictureBeautyActivity activity;
    public final Bitmap bitmap;

    public MaterialAddClickListener(PictureBeautyActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        // 通过静态字段传 bitmap 进去，模式设为 200
        MaterialAddAct.originalBitmap = bitmap;
        MaterialAddAct.screenMode = 200;
        Intent intent = new Intent(activity, MaterialAddAct.class);
        activity.startActivityForResult(intent, 100);
    }
}
