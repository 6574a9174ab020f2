/*
 * Listens for Glide loads of BlurAct's image. On the first successful load only, it fixes the blur
 * image view and its parent to their current measured sizes, so images loaded later keep that
 * layout size. Both callbacks return false, so Glide still puts the drawable into the target
 * itself.
 */
package app.beauty;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zw.pis.EditActivitys.BlurAct;

// 图片读取完成后的动作
public class BlurLoadListener implements RequestListener<Drawable> {
    public final BlurAct activity;

    public BlurLoadListener(BlurAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Cleared first, so later loads skip the resizing.
        if (activity.firstLoad) {
            activity.firstLoad = false;
            ViewGroup parent = (ViewGroup) activity.imageViewBlur.getParent();
            ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
            // Uses the measured size at the time of the callback, replacing any wrap or match size
            // the parent had.
            parentParams.width = parent.getMeasuredWidth();
            parentParams.height = parent.getMeasuredHeight();
            parent.setLayoutParams(parentParams);

            ViewGroup.LayoutParams params = activity.imageViewBlur.getLayoutParams();
            params.width = activity.imageViewBlur.getMeasuredWidth();
            params.height = activity.imageViewBlur.getMeasuredHeight();
            activity.imageViewBlur.setLayoutParams(params);
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
