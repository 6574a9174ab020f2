/*
 * Lists the packs of one PicInPicClassItem group, marking a pack downloaded when its folder exists
 * under the app's PicInPic files directory. Each row loads a thumbnail from the group's base URL
 * and shows download and lock icons for packs not on disk. Rows from index 3 on, while limited is
 * true, open a reward-ad popup. Other rows either report a downloaded pack to the
 * OnPackSelectListener or start an archive download that DownloadResponseHandler finishes. A
 * completed reward ad clears limited and rebinds every row.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.media.ImageUtils;
import app.model.PicInPicClassItem;
import app.model.PicInPicInfoItem;
import app.widget.BottomPopupWindow;
import app.utils.ServerAddress;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.loopj.android.http.AsyncHttpClient;
import com.zw.pis.R;

import java.io.File;
import java.util.List;

public class PackAdapter extends RecyclerView.Adapter {


    /**
     * Only the close callback in bindMoreClick sets this to false.
     */
    public boolean limited = true;
    /**
     * createHolder overwrites this field, so it refers to the most recently created row only.
     */
    public PackViewHolder holder;
    public OnPackSelectListener listener;
    /**
     * This is the same list as group.infoItems. markDownloaded changes its elements in place, and
     * DownloadResponseHandler writes to them by position.
     */
    public List<PicInPicInfoItem> items;
    public PicInPicClassItem group;
    public PackAdapter(Context context,PicInPicClassItem group) {
        this.group = group;
        List<PicInPicInfoItem> items = group.infoItems;
        markDownloaded(context, items);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        onBindViewHolder((PackViewHolder) holder, pos);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    public void setOnSelectListener(OnPackSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Repeats the constructor's setup but does not notify the adapter; the caller has to refresh
     * the list.
     */
    public void setData(Context context, PicInPicClassItem g) {
        this.group = g;
        List<PicInPicInfoItem> items = group.infoItems;
        markDownloaded(context,items);
        this.items = items;
    }

    /**
     * For each item, uses the name ImageUtils.getFileName returns for item.path, say n, and checks
     * for <filesDir>/PicInPic/n. If it exists, the item is marked downloaded with that
     * storagePath. Otherwise only the flag is cleared and storagePath keeps its old value. An
     * empty list is returned unchanged.
     */
    public final List<PicInPicInfoItem>  markDownloaded(Context context, List<PicInPicInfoItem> items ) {
        if (items.size()<=0) return items;
        for (int i = 0; i < items.size(); i++) {
            PicInPicInfoItem item = items.get(i);
            String fileName = ImageUtils.getFileName(item.path);
            String storagePath = context.getFilesDir().getAbsolutePath()+"/PicInPic/" + fileName;
            File picInPicFolder = new File(storagePath);
            if (picInPicFolder.exists()) {
                item.isDownloaded = true;
                item.storagePath = storagePath;
            } else {
                item.isDownloaded = false;
            }
        }
        return items;
    }

    @NonNull
    public PackViewHolder createHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic_in_pic_pack,parent,false);
        this.holder = new PackViewHolder(v);
        return this.holder;
    }

    public void onBindViewHolder(@NonNull PackViewHolder holder, int pos) {
        PicInPicInfoItem pi = items.get(pos);
        // Example: baseUrl "B/", path "p" and thumbnail "t.png" give "B/p/t.png". The loading
        // image serves as both placeholder and error image, and RESOURCE caches the decoded result
        // on disk.
        String url = group.baseUrl + pi.path + "/" + pi.thumbnail;
        Glide.with(holder.itemView.getContext())
                .load(url)
                .placeholder(R.mipmap.ic_loading)
                .error(R.mipmap.ic_loading)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.image);

        if (pi.isDownloaded) {

            holder.downloadIcon.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.GONE);

        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.lockIcon.setVisibility(View.VISIBLE);
        }


        // From the fourth item on, items stay locked until a reward ad has been watched
        if (pos >= 3 && limited) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            this.bindMoreClick(holder);

        } else {
            holder.checkIcon.setVisibility(View.GONE);
            this.bindItemClick(holder,pos,pi);
        }

    }

    /**
     * The close callback is a static field on AdManager, so each click replaces it. It is set
     * before loadRewardAd so it is in place when the ad closes. The row's context is cast to
     * Activity, so the list must sit in an Activity.
     */
    public final void bindMoreClick(@NonNull PackViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            BottomPopupWindow popup = new BottomPopupWindow(holder.itemView.getContext());
            popup.showAtBottom(holder.itemView.getRootView());
            AdManager.closeCallback =  completed ->{
                if (completed) {
                    limited = false;
                    popup.dismiss();
                    this.notifyDataSetChanged();
                }
            };
            AdManager.loadRewardAd((Activity) holder.itemView.getContext(),popup) ;
        });
    }

    /**
     * The handler is chosen by item.isDownloaded when the row is bound. The download URL is
     * ServerAddress.url of a fixed base plus item.path plus ".zip".
     */
    public final void bindItemClick(PackViewHolder holder, int pos, PicInPicInfoItem item ) {

        if (item.isDownloaded) {
            holder.itemView.setOnClickListener( (v)->{
                if (listener != null) {
                    listener.onSelect(item);
                }
            });
        } else {
            Context context = holder.itemView.getContext();
            holder.itemView.setOnClickListener(v -> {
                 holder.progressBar.setVisibility(View.VISIBLE);

                 File targetDir = new File(context.getFilesDir().getAbsolutePath()+"/PicInPic/");
                 // targetDir is passed twice: once as the download file for the base handler and
                 // once as the parent folder for unzipping.
                 DownloadResponseHandler fileDownloadHandler = new DownloadResponseHandler(this,targetDir,context,holder,pos,targetDir,item);
                 // Skips the request if the item has been marked downloaded since this listener
                 // was installed.
                 if (!item.isDownloaded) {
                     new AsyncHttpClient().get(ServerAddress.url("http://203.0.113.58/SCDATA/")+item.path+".zip",fileDownloadHandler);
                 }
            });
        }

    }


    public class PackViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public ImageView checkIcon;
        public ImageView lockIcon;
        public ImageView downloadIcon;
        public ProgressBar progressBar;

        public PackViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            checkIcon = itemView.findViewById(R.id.check_more);
            lockIcon = itemView.findViewById(R.id.locker);
            downloadIcon = itemView.findViewById(R.id.download);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }


    public interface OnPackSelectListener {
        void onSelect(PicInPicInfoItem item);
    }

}
