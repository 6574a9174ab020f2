/*
 * Shows shareable thumbnails and, on a tap, shares the picture currently shown in that row. The
 * click writes the row's bitmap as a JPEG into the external cache under one fixed file name, so
 * each share overwrites the previous one. It then passes the file path to ImageUtils.shareImage
 * while a progress dialog is visible.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.common.CommonUtils;

import app.media.ImageUtils;
import app.model.MaterialItem;

import com.zw.pis.MyView.ProgressDialog;
import com.zw.pis.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter {
    public List<MaterialItem> items;

    public ShareHolder lastHolder;

    public ShareAdapter(List<MaterialItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShareHolder myHolder = (ShareHolder) holder;

        MaterialItem item = items.get(position);

        // Glide fills the image view, and the click handler later reads back whatever drawable the
        // view holds at the moment of the tap.
        final var request = Glide.with(myHolder.itemView.getContext()).load(item.path).placeholder(R.drawable.ic_me_photo);

        request.into(myHolder.image);

        myHolder.itemView.setOnClickListener(v -> {
            ProgressDialog dialog = new ProgressDialog(v.getContext());

            dialog.showDialog();

            String cacheFolder = myHolder.itemView.getContext().getExternalCacheDir().getAbsolutePath();

            File file = new File(cacheFolder, "share_temp.jpg");

            // The stream is closed and the dialog dismissed on every path, also when the picture
            // can't be written.
            try (FileOutputStream fos = new FileOutputStream(file)) {

                ByteArrayOutputStream os = new ByteArrayOutputStream();

                Drawable drawable = myHolder.image.getDrawable();

                // An empty view leaves share_temp.jpg created by the stream but empty, and no
                // share starts.
                if (drawable == null) {
                    return;
                }

                Bitmap bitmap = ((BitmapDrawable) myHolder.image.getDrawable()).getBitmap();

                if (bitmap != null) {
                    // A mutable ARGB_8888 copy is needed because a Canvas can only draw on a
                    // mutable bitmap.
                    Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                    Canvas canvas = new Canvas(newBitmap);

                    // JPEG has no alpha, so the copy is filled white and the original drawn over
                    // it; transparent areas come out white in the file.
                    canvas.drawColor(Color.WHITE);

                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);

                    // Quality 100 asks the encoder for the least compression; the bytes pass
                    // through the in-memory stream before reaching the file.
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

                    fos.write(os.toByteArray());

                    fos.flush();

                    // Sharing starts only after flush, so the file is complete when handed over.
                    ImageUtils.shareImage(myHolder.itemView.getContext(), file.getAbsolutePath());

                    os.close();

                    fos.close();

                    dialog.dismissDialog();
                }
            } catch(Exception e){
                e.printStackTrace();
            } finally {
                dialog.dismissDialog();
            }
        });
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = CommonUtils.inflate(parent, R.layout.item_share, parent, false);

        lastHolder = new ShareHolder(v);

        return lastHolder;
    }

    public class ShareHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ShareHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
        }
    }
}
