/*
 * Lists material thumbnails loaded with Glide, where the first six rows are always free and later
 * rows stay locked while locked is true. Tapping a free row hands the item to the listener's
 * activity through constrain.addContent. Tapping a locked row opens a bottom popup and requests a
 * reward ad. Its result goes to a ConfirmCallback, which clears locked and redraws the whole list.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.common.CommonUtils;

import app.ads.AdManager;
import app.beauty.MaterialListener;
import app.model.MaterialItem;
import app.widget.BottomPopupWindow;

import com.zw.pis.R;

import java.util.List;

public class MaterialPreviewAdapter extends RecyclerView.Adapter {
    public List<MaterialItem> items;

    public ItemSelectListener listener;

    public PreviewHolder lastHolder;

    /**
     * Shared by all rows; ConfirmCallback sets it to false, which unlocks every row at once.
     */
    public boolean locked = true;

    public MaterialPreviewAdapter(List<MaterialItem> items) {
        this.items = items;
    }

    /**
     * Swaps the list without notifying the adapter, so visible rows keep their old binding until a
     * notify call.
     */
    public void setItems(List<MaterialItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PreviewHolder myHolder = (PreviewHolder) holder;

        onBindViewHolder(myHolder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    public void setOnSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    public PreviewHolder createHolder(@NonNull ViewGroup parent) {
        View v = CommonUtils.inflate(parent, R.layout.item_sticker_preview, parent, false);

        lastHolder = new PreviewHolder(v);

        return lastHolder;
    }

    public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
        MaterialItem item = items.get(position);

        final var request = Glide.with(holder.itemView.getContext()).load(item.path).placeholder(R.drawable.ic_me_photo);

        // The same drawable serves as placeholder during loading and on a failed load; RESOURCE
        // caches the decoded, transformed image rather than the source data.
        request.error(R.drawable.ic_me_photo)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(holder.thumbnail);

        // Index 6 is the first locked row: positions 0 to 5 open freely, while 6 and beyond need
        // the ad until locked is false.
        if (position >= 6 && locked) {
            holder.lockIcon.setVisibility(View.VISIBLE);

            showUnlockDialog(holder);
        } else {
            holder.lockIcon.setVisibility(View.GONE);

            // Each branch sets its own click listener, so a recycled view that was locked before
            // loses the popup handler.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    ((MaterialListener) listener).activity.constrain.addContent(item);
                }
            });
        }
    }

    public final void showUnlockDialog(PreviewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            BottomPopupWindow dialog = new BottomPopupWindow(holder.itemView.getContext());

            dialog.showAtBottom(holder.itemView.getRootView());

            // AdManager.closeCallback is a single static slot, set before the ad is requested so
            // the result reaches this adapter and this popup; a later tap replaces it.
            AdManager.closeCallback = new ConfirmCallback(this, dialog);

            AdManager.loadRewardAd((Activity) holder.itemView.getContext(), dialog);
        });
    }

    public class PreviewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView lockIcon;

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.image);

            lockIcon = itemView.findViewById(R.id.lock_icon);
        }
    }

    public interface ItemSelectListener {
    }
}
