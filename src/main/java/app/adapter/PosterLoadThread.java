/*
 * Runs one express ad load on a separate thread, putting the ad into the holder's container with
 * the adapter's context cast to Activity, the poster ad string resource and the adapter's
 * itemWidth.
 */
package app.adapter;

import android.app.Activity;

import app.ads.AdManager;

import com.zw.pis.R;

public class PosterLoadThread extends Thread {
  public final AdManager.AdViewHolder holder;
  public final PosterAdapter adapter;

  public PosterLoadThread(PosterAdapter adapter, AdManager.AdViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void run() {
    super.run();
    // itemWidth and context are set in onCreateViewHolder, which runs before any bind can start
    // this thread.
    AdManager.loadExpressAd((Activity) adapter.context, holder.container, adapter.context.getResources().getString(R.string.poster_ad), adapter.itemWidth, 0f);
  }
}
