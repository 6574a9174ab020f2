/*
 * Shows chosen photos as previews. Each row loads its photo as a bitmap, and a tap removes that
 * photo through RemoveItemClickListener, which also updates the selection count shown by
 * PictureSelectActivity.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PhotoItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.zw.pis.R;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter {

    public List<PhotoItem> items;
    public PreviewViewHolder lastHolder;

    public PreviewAdapter(List<PhotoItem> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        PreviewViewHolder holder = (PreviewViewHolder) viewHolder;
        PhotoItem item = items.get(pos);

        RequestBuilder request =  Glide.with(holder.itemView.getContext()).asBitmap();
        request.load(item.name);
        ((RequestBuilder) request.placeholder(holder.image.getDrawable())).into(holder.image);
        // The listener captures pos at bind time. After a removal, the listener's
        // notifyItemRangeChanged rebinds the later rows so they get new positions.
        holder.itemView.setOnClickListener(new RemoveItemClickListener(this,pos,holder));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic_preview,parent,false);
        AnimationUtils.loadAnimation(parent.getContext(), R.anim.shrink);
        // Keeps only the most recently created holder.
        this.lastHolder = new PreviewViewHolder(v);
       return lastHolder;
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public PreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.preview);

        }

    }
}
