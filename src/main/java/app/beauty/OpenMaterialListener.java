/*
 * Click handler that gives the bitmap to MaterialAddAct through static fields, sets screenMode to
 * 100, and starts MaterialAddAct for a result with request code 100.
 */
package app.beauty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zw.pis.EditActivitys.MaterialAddAct;
import com.zw.pis.EditActivitys.PictureBeautyActivity;

public class OpenMaterialListener implements View.OnClickListener {
    public final PictureBeautyActivity activity;
    public final Bitmap bitmap;

    public OpenMaterialListener(PictureBeautyActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        // Both static fields are set before the launch, so MaterialAddAct reads them when it
        // starts.
        MaterialAddAct.originalBitmap = bitmap;
        MaterialAddAct.screenMode = 100;
        Intent intent = new Intent(activity, MaterialAddAct.class);
        activity.startActivityForResult(intent, 100);
    }
}
