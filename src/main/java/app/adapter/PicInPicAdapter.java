/*
 * Lists hot picture-in-picture templates, loading each thumbnail from ServerAddress.url of a fixed
 * base plus item.thumbnail. A row that is not downloaded shows a download icon. Tapping it
 * switches to an animated loading icon and fetches item.filePath with a FileDownloadHandler aimed
 * at the app's PicInPic folder. A downloaded row opens PictureChangeActivity, and the picture
 * picked there is stored with the template in static fields of PicInPicActivity, which is then
 * started.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PicInPicHotItem;
import app.utils.ServerAddress;
import com.bumptech.glide.Glide;

import com.loopj.android.http.AsyncHttpClient;
import com.zw.pis.Activitys.PicInPicActivity;
import com.zw.pis.Activitys.PictureChangeActivity;
import com.zw.pis.R;

import java.io.File;
import java.util.List;

public class PicInPicAdapter extends RecyclerView.Adapter {
    public List<PicInPicHotItem> items;

    public PicInPicAdapter(List<PicInPicHotItem> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ad items return 200 and others return 100. onCreateViewHolder ignores viewType, so both
     * types inflate the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isAd) {
            return 100 * 2;
        }
        return 100;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        PicInPicViewHolder holder = (PicInPicViewHolder) viewHolder;
        PicInPicHotItem item =    items.get(pos);
        Glide.with(holder.itemView.getContext())
                .load(new StringBuilder(ServerAddress.url("http://cdn.example/"))
                .append(item.thumbnail).toString())
                .into( holder.thumbnail);

        if (!item.isDownloaded) {
            holder.icon.setImageResource(R.mipmap.icon_download);
            holder.icon.setVisibility(View.VISIBLE);
            // finalHi is the same element as item; the click handler checks it when the tap
            // happens.
            PicInPicHotItem finalHi = items.get(pos);
            Context context = holder.itemView.getContext();

            holder.itemView.setOnClickListener(v -> {
                holder.icon.setImageResource(R.mipmap.icon_loading);
                // Loads R.anim.tip on each tap and runs it on the icon with a linear interpolator,
                // so its rate stays constant.
                Animation operatingAnim = AnimationUtils.loadAnimation(v.getContext(), R.anim.tip);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                holder.icon.startAnimation(operatingAnim);

                File targetDir = new File(context.getFilesDir().getAbsolutePath()+"/PicInPic/");
                FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(this,targetDir,context,holder,pos,targetDir);
                // Skips the request if the item has been marked downloaded since binding.
                if (!finalHi.isDownloaded) {
                    new AsyncHttpClient().get(finalHi.filePath,fileDownloadHandler);
                }
            });

        } else {

            holder.icon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {

                // The listener is static and is replaced on every tap. It is registered before the
                // picker starts so it is ready when a picture is chosen. The template and picture
                // are set before startActivity so PicInPicActivity has them when it starts.
                PictureChangeActivity.setOnPictureSelectListener((p) -> {
                    Context context = holder.itemView.getContext();
                    PicInPicActivity.template = item;
                    PicInPicActivity.picInfo = p;
                    context.startActivity(new Intent(context, PicInPicActivity.class));
                });
                PictureChangeActivity.start(holder.itemView.getContext());
            });

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic_in_pic,parent,false);
       return new PicInPicViewHolder(v);
    }

    public class PicInPicViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView thumbnail;
        public PicInPicViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView pipSetting = itemView.findViewById(R.id.pip_setting);
            icon = itemView.findViewById(R.id.icon);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

}
