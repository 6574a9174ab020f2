/*
 * On click, removes one preview from PreviewAdapter's list, notifies the adapter, and updates
 * PictureSelectActivity's static count text and next button to the remaining size.
 */
package app.adapter;

import android.view.View;

import com.zw.pis.Activitys.PictureSelectActivity;
import com.zw.pis.R;

public class RemoveItemClickListener implements View.OnClickListener {
    public final PreviewAdapter adapter;
    public final int position;
    public final PreviewAdapter.PreviewViewHolder holder;

    public RemoveItemClickListener(PreviewAdapter adapter, int position, PreviewAdapter.PreviewViewHolder holder){
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
        // Example: with 5 items, removing position 1 leaves 4 and refreshes positions 1 to 3, so
        // those rows rebind with their new positions.
        adapter.notifyItemRangeChanged(position,adapter.items.size() - position);
        // When the list becomes empty, the next button is disabled and the no-items text replaces
        // the count.
        if (adapter.items.size() > 0) {
            PictureSelectActivity.selectedCountText.setText(holder.itemView.getContext().getString(R.string.selected)
                + " " + adapter.items.size() + " "+holder.itemView.getContext().getString(R.string.selected_items ));
            PictureSelectActivity.titleBar.setNextEnable(true);
        } else {
            PictureSelectActivity.titleBar.setNextEnable(false);
            PictureSelectActivity.selectedCountText.setText(holder.itemView.getContext().getString(R.string.no_items_selected));
        }
    }
}
