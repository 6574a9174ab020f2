/*
 * Shows texture thumbnails from the app's assets and marks the selected row by merging a hover
 * image with a per-position background picture. createHolder and each bind make sure hoverBitmap
 * is loaded, first from a resource and then from assets. A tap on an unlocked row moves
 * selectedPosition, tells the listener and rebinds the old and new rows. A tap on a locked row
 * opens a bottom popup and requests a reward ad, whose result unlocks every item.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.common.CommonUtils;

import app.ads.AdManager;
import app.media.ImageUtils;
import app.model.MaskBgItem;
import app.widget.BottomPopupWindow;
import app.widget.TextureChangeListener;

import com.zw.pis.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TextureAdapter extends RecyclerView.Adapter {
    public List<MaskBgItem> items;

    /**
     * Prefix of a URI that Glide resolves inside the APK's assets; the item's thumbnail value is
     * appended as a path under PTTexture.
     */
    public String assetPrefix = "file:///android_asset/PTTexture/";

    public CheckListener listener;

    public TextureHolder lastHolder;

    public int selectedPosition = 0;

    /**
     * View the unlock popup is anchored to, supplied by the constructor.
     */
    public View rootView;

    public Bitmap hoverBitmap;

    public TextureAdapter(View v, List<MaskBgItem> items) {
        this.items = items;
        this.rootView = v;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextureHolder myHolder = (TextureHolder) holder;

        onBindViewHolder(myHolder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    public void setOnCheckedChangeListener(CheckListener listener) {
        this.listener = listener;
    }

    @NonNull
    public TextureHolder createHolder(@NonNull ViewGroup parent) {
        View v = CommonUtils.inflate(parent, R.layout.item_texture, parent, false);

        lastHolder = new TextureHolder(v);

        // Each new holder reloads the hover picture, replacing the one held before.
        hoverBitmap = resolveHoverBitmap(parent.getContext());

        return lastHolder;
    }

    // 先取资源图，失败或为空时再读 assets/PTTexture/hover.png
    public final Bitmap resolveHoverBitmap(Context ctx) {
        Bitmap result = null;
        try {
            var drawable = (BitmapDrawable) ctx.getDrawable(R.drawable.hover);
            result = drawable.getBitmap();
        } catch (Exception e) {
            result = loadHoverFromAssets(ctx);
        }

        // Covers a resource that loads but yields no bitmap; the result is still null when the
        // asset read fails too, and bind then tries again.
        if (result == null) {
            result = loadHoverFromAssets(ctx);
        }
        return result;
    }

    public final Bitmap loadHoverFromAssets(Context ctx) {
        Bitmap b = null;
        try {
            InputStream is = ctx.getAssets().open("PTTexture/hover.png");
            b = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "获取hover失败" + e;
        }
        return b;
    }

    public void onBindViewHolder(@NonNull TextureHolder holder, int position) {

        // 保证 hoverBitmap 已加载
        if (hoverBitmap == null || hoverBitmap.isRecycled()) {
            hoverBitmap = resolveHoverBitmap(holder.itemView.getContext());
        }

        MaskBgItem item = items.get(position);

        String thumbPath = item.thumbnail;

        // Using the view's current drawable as placeholder keeps the old picture visible while the
        // new thumbnail loads.
        var t1 = Glide.with(holder.itemView.getContext()).load(assetPrefix + thumbPath).placeholder(holder.image.getDrawable());

        t1.into(holder.image);

        // 选中态：叠加 hover
        String thumbPathSelected = items.get(position).thumbnail;
        if (selectedPosition == position) {
            // The load started above would replace the merged picture when it lands, and the view
            // may still show another row's picture, so the load is cleared and the item's own
            // thumbnail is read below.
            Glide.with(holder.itemView.getContext()).clear(holder.image);
            holder.image.setImageDrawable(null);
            Bitmap background = null;
            // The drawable was just set to null, so choose is null here and the background comes
            // from the assets branch.
            BitmapDrawable choose = (BitmapDrawable) holder.image.getDrawable();
            if (choose != null) {
                background = choose.getBitmap();
            } else {
                try {
                    String idx = "0";
                    // The file index comes from selectedPosition: 0 gives choose_bg_texture_0.png,
                    // 3 gives _03 and 12 gives _12; a missing file leaves background null.
                    if (selectedPosition > 0) {
                        idx = selectedPosition < 10 ? ("0" + selectedPosition) : (selectedPosition + "");
                    }
                    InputStream is = holder.itemView.getContext().getAssets().open("PTTexture/choose_bg_texture_" + idx + ".png");
                    background = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    String msg = "获取choose_bg_texture_XX.png失败：" + e;
                }
            }

            // The merged bitmap goes straight into the view, so no pending Glide load is left to
            // overwrite it.
            Bitmap target = ImageUtils.mergeBitmap(hoverBitmap, background);

            holder.image.setImageBitmap(target);
        } else {
            // Unselected rows get a second load of the same thumbnail path; the newer request for
            // the view takes over the earlier one.
            var t2 = Glide.with(holder.itemView.getContext()).load(assetPrefix + thumbPathSelected).placeholder(holder.image.getDrawable());

            t2.into(holder.image);
        }

        // 锁定态：点击弹窗解锁
        if (item.lockType == 1) {
            holder.lockIcon.setVisibility(View.VISIBLE);

            showClearDialog(holder);
        } else {
            holder.lockIcon.setVisibility(View.GONE);

            MaskBgItem item1 = items.get(position);

            holder.itemView.setOnClickListener(v -> {
                // The old index is notified before the move and the new index after: with row 0
                // selected, tapping row 4 rebinds row 0 as a plain thumbnail and row 4 with the
                // hover merge.
                notifyItemChanged(selectedPosition);

                selectedPosition = position;

                if (listener != null) {
                    ((TextureChangeListener) listener).onTextureChanged(item1);
                }

                notifyItemChanged(selectedPosition);
            });
        }
    }

    public final void showClearDialog(TextureHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            BottomPopupWindow dialog = new BottomPopupWindow(holder.itemView.getContext());

            dialog.titleView.setText(holder.itemView.getContext().getResources().getString(R.string.watch_video2));

            dialog.showAtBottom(rootView);

            // Set before the ad is requested, so the reward result reaches this adapter's items
            // and this popup; a later tap replaces it.
            AdManager.closeCallback = (close) -> {
                if (close) {
                    // 全部解锁
                    for (MaskBgItem item : items) {
                        item.lockType = 0;
                    }

                    notifyItemRangeChanged(0, items.size());

                    dialog.dismiss();
                }
            };

            AdManager.loadRewardAd((Activity) holder.itemView.getContext(), dialog);
        });
    }

    public class TextureHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageView lockIcon;

        public TextureHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.texture_image);

            lockIcon = itemView.findViewById(R.id.texture_lock);
        }
    }

    public interface CheckListener {
        void onTextureChanged(MaskBgItem item);
    }
}
