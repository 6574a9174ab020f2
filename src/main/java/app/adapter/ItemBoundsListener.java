/*
 * Stores the cover image's current on-screen rectangle in its PhotoItem's bounds each time the
 * view tree draws, so the item carries the position from the latest draw.
 */
package app.adapter;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import app.model.PhotoItem;

public class ItemBoundsListener implements ViewTreeObserver.OnDrawListener {
    public final PictureSelectAdapter.PictureViewHolder holder;
    public final PhotoItem item;

    public ItemBoundsListener(PictureSelectAdapter adapter, PictureSelectAdapter.PictureViewHolder holder, PhotoItem item){
        this.holder = holder;
        this.item = item;
    }
    @Override
    public void onDraw() {
        int[] pos = new int[2];
        holder.cover.getLocationOnScreen(pos);
        item.bounds = new Rect(0 + pos[0],0 + pos[1] ,pos[0] + holder.cover.getWidth(),pos[1] + holder.cover.getHeight());

    }
}
