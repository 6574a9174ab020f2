/*
 * Clears Glide's disk cache for the given context when run; Glide throws if clearDiskCache is
 * called on the main thread, so this must run on a background thread.
 */
package app.callback;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideClearTask implements Runnable{
    public final Context context;
    public GlideClearTask(Context context){
        this.context=context;
    }
    @Override
    public void run() {
        Glide.get(context).clearDiskCache();
    }
}
