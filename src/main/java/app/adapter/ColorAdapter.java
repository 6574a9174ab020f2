/*
 * Shows a row of color swatches for a list of MaskBgColorItem and keeps one row selected.
 * createHolder also stores the parent's Resources, which every bind reads drawables from, so
 * binding relies on a holder having been created first. Each bind tints the swatch with the item's
 * hex color. It then merges the swatch with the palette bitmap for the selected row, or shows the
 * plain palette background for the others.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;

import app.media.ImageUtils;
import app.model.MaskBgColorItem;
import app.widget.ColorChangeListener;

import com.zw.pis.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter {
    public List<MaskBgColorItem> colors;

    /**
     * Starts at 0, so the first color shows as selected before any tap.
     */
    public int selectedPosition = 0;

    public ColorSelectListener listener;

    public ColorHolder lastHolder;

    public Resources resources;

    public Bitmap background;

    public ColorAdapter(List<MaskBgColorItem> colors) {
        this.colors = colors;
    }

    @SuppressLint("LongLogTag")
    @NonNull
    public ColorHolder createHolder(@NonNull ViewGroup parent) {
        View v = CommonUtils.inflate(parent, R.layout.item_color, parent, false);

        lastHolder = new ColorHolder(v);

        resources = parent.getContext().getResources();

        return lastHolder;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ColorHolder colorHolder = (ColorHolder) holder;

        onBindViewHolder(colorHolder, position);
    }

    @SuppressLint("LongLogTag")
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    public void setOnCheckedChangeListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @SuppressLint("LongLogTag")
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        MaskBgColorItem color = colors.get(position);

        // Color.parseColor throws IllegalArgumentException for a hex string it can't parse, which
        // ends the bind.
        int res = Color.parseColor(color.hex);

        // SRC_IN keeps the swatch image's shape and fills it with the item color.
        holder.swatch.setColorFilter(res, PorterDuff.Mode.SRC_IN);

        background = ((BitmapDrawable) resources.getDrawable(R.drawable.color_palette, null)).getBitmap();

        MaskBgColorItem item = colors.get(position);

        holder.itemView.setOnClickListener(v -> {
            // Notifying the old index before moving selectedPosition, and the new one after, makes
            // both rows rebind: with row 0 selected, a tap on row 3 redraws row 0 with the plain
            // background and row 3 with the merged image.
            notifyItemChanged(selectedPosition);

            selectedPosition = position;

            if (listener != null) {
                ((ColorChangeListener) listener).onColorChanged(item);
            }

            notifyItemChanged(selectedPosition);
        });

        if (selectedPosition == position) {
            // The swatch's current bitmap is combined with the freshly loaded palette bitmap, and
            // the result also stays in the background field.
            Bitmap swatchBitmap = ((BitmapDrawable) holder.swatch.getDrawable()).getBitmap();

            background = ImageUtils.mergeBitmap(background, swatchBitmap);

            holder.swatch.setImageBitmap(background);
        } else {
            holder.swatch.setImageDrawable(resources.getDrawable(R.drawable.color_palette_bg, null));
        }
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        public ImageView swatch;

        public ColorHolder(@NonNull View itemView) {
            super(itemView);

            swatch = itemView.findViewById(R.id.swatch);
        }
    }

    public interface ColorSelectListener {
        void onColorChanged(MaskBgColorItem item);
    }
}
