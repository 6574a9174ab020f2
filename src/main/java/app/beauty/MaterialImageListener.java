/*
 * Listens for Glide loads of MaterialAddAct's material image. On the first ready resource only, it
 * clears autoSelectFirst and schedules a task for 2000 ms later that fixes the image's parent to
 * its measured size. Both callbacks return false, so Glide still sets the image itself.
 */
package app.beauty;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zw.pis.EditActivitys.MaterialAddAct;

public class MaterialImageListener implements RequestListener<Drawable> {
    public final MaterialAddAct activity;

    public MaterialImageListener(MaterialAddAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (activity.autoSelectFirst) {

            activity.autoSelectFirst = false;
            ViewGroup parent = (ViewGroup) activity.imgMaterialAdd.getParent();
            // 延时后把父布局尺寸固定为当前测量值
            parent.postDelayed(
                    () -> {
                        activity.runOnUiThread(
                                () -> {
                                    // The size is read when the delayed task runs, so it reflects
                                    // layout 2 seconds after the load rather than at load time.
                                    ViewGroup.LayoutParams params = parent.getLayoutParams();
                                    params.width = parent.getMeasuredWidth();
                                    params.height = parent.getMeasuredHeight();
                                    parent.setLayoutParams(params);
                                });
                    }, 2000);
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
