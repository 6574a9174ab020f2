/*
 * Shows a photo grid with a checkbox per cell and keeps the selected positions in selected.
 * Binding loads the photo as a bitmap, tags the checkbox and root with the position, adds an
 * ItemBoundsListener to record the cover's screen bounds, and sets the checkbox from selected.
 * Tapping a cell toggles its checkbox, plays the shrink animation and reports the PhotoItem to the
 * static pictureSelectListener. The checkbox listener then adds or removes the position and
 * refreshes that row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PhotoItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.zw.pis.R;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectAdapter extends RecyclerView.Adapter {

    public List<PhotoItem> items;
    public Animation clickAnimation;
    /**
     * Positions are stored as Integer objects. remove(new Integer(..)) uses the Object overload,
     * so it deletes that value rather than the element at that index.
     */
    public List<Integer> selected;
    /**
     * Overwritten by every onCreateViewHolder, so it refers to the last holder created.
     */
    public PictureViewHolder holder;
    /**
     * Static, so every adapter instance reports to the one listener set through
     * setOnPictureSelectListener.
     */
    public static OnPictureSelectListener pictureSelectListener;


    public PictureSelectAdapter(List<PhotoItem> items) {
        this.items = items;
        this.selected = new ArrayList<>();
    }


    public PictureSelectAdapter(List<PhotoItem> items,int mode) {

        this.items = items;
        new ArrayList<>();
        this.selected = new ArrayList<>();
    }

    public static void setOnPictureSelectListener(OnPictureSelectListener listener) {
        pictureSelectListener = listener;
    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
      PictureViewHolder holder = (PictureViewHolder) viewHolder;
      PhotoItem item = items.get(pos);
        RequestBuilder request =  Glide.with(holder.root).asBitmap();
            request.load(item.name);
        ((RequestBuilder) ((RequestBuilder) request.skipMemoryCache(false))
                .placeholder(R.color.placeHolder)).into(holder.cover);
        holder.checkBox.setTag(pos);
        holder.cover.getViewTreeObserver().addOnDrawListener(new ItemBoundsListener(this,holder,item));
        // The root tag under R.id.pic_area is read back by onClick, and the checkbox tag by the
        // change listener; both hold the bound position.
        holder.root.setTag(R.id.pic_area, pos);

        // Looked up by layout position. setChecked fires the change listener, but selected already
        // matches, so its contains guards do nothing and no extra notifyItemChanged is posted.
        if (selected.contains(holder.getLayoutPosition())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false); //设置未选中状态
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        parent.getContext();
        // Reloaded for each new holder; all holders play whichever animation was loaded last.
        clickAnimation = AnimationUtils.loadAnimation(parent.getContext(), R.anim.shrink);
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic_select,parent,false);

        holder = new PictureViewHolder(v);
        // INVISIBLE keeps the checkbox's space and lets taps still toggle it, so selection is
        // tracked without showing it.
        holder.checkBox.setVisibility(View.INVISIBLE);
        return holder;
    }


    public class PictureViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public CheckBox checkBox;
        public View root;

        public PictureViewHolder(@NonNull View root) {
            super(root);
            this.root = root;
            cover = root.findViewById(R.id.image);
            checkBox = root.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean ischeck) {
                    // Example: tapping an unchecked cell at position 2 adds 2 and refreshes row 2.
                    // The rebind sets the box checked again, and the guard sees 2 already present.
                    if (ischeck) {
                        if (!selected.contains(button.getTag())) {
                            selected.add(new Integer((Integer) button.getTag()));
                            notifyItemChanged((Integer) button.getTag());
                        }
                    } else {
                        if (selected.contains((Integer) button.getTag())) {
                            selected.remove(new Integer((Integer) button.getTag()));
                            notifyItemChanged((Integer) button.getTag());
                        }

                    }
                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position tagged at bind time, so the click reports the item shown
                    // in this cell.
                    Integer pos = (Integer) v.getTag(R.id.pic_area);
                    PhotoItem area =  items.get(pos);
                    checkBox.setChecked(!checkBox.isChecked());
                    root.startAnimation(clickAnimation);
                    if (pictureSelectListener != null) {
                        pictureSelectListener.onPictureSelect(area);
                    }
                }
            });
        }
    }
    public interface OnPictureSelectListener {
        void onPictureSelect(PhotoItem area);
    }

}
