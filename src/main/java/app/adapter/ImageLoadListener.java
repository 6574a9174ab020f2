/*
 * Glide request listener that MaterialAdapter shares across its cover and preview loads. Both
 * callbacks return false, so Glide carries on with its own handling: error or placeholder display
 * on failure, and setting the drawable into the target on success.
 */
package app.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;

public class ImageLoadListener implements RequestListener{
    public ImageLoadListener(MaterialAdapter adapter){
    }
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        String template="加载失败！！！"+e;
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
       Drawable drawable=(Drawable)resource;
        return false;
    }
}
