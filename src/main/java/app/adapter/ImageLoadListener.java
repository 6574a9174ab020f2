package app.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import c.c.a.n.a_2;
import c.c.a.r.e_2;
import c.c.a.r.j.h;
import c.c.a.n.n.r;

/**
 * Both callbacks return false and change no state; the adapter passed to the constructor is not
 * kept.
 */
public class ImageLoadListener implements e_2{
    public ImageLoadListener(MaterialAdapter adapter){
    }
    @Override
    public boolean a(@Nullable r e, Object model, h target, boolean isFirstResource) {
        String template="加载失败！！！"+e;
        return false;
    }

    @Override
    public boolean a(Object resource, Object model, h target, a_2 dataSource, boolean isFirstResource) {
       Drawable drawable=(Drawable)resource;
        return false;
    }
}
