/*
 * RecyclerView adapter for material packages that mixes package rows with one ad entry, inserted
 * into the caller's list at construction. Entries whose type is "ad" bind through
 * AdManager.AdViewHolder and start a BannerAdThread; the rest show the package's English name, a
 * cover image and up to four material previews loaded with Glide through one shared
 * ImageLoadListener. A row's position is stored as its view's tag at bind time and read back on
 * click to set MaterialActivity.currentMaterial before that activity is launched.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;

import app.ads.AdManager;
import app.model.MaterialItem;
import app.model.MaterialPackageItem;

import com.zw.pis.Activitys.MaterialActivity;
import com.zw.pis.R;

import java.util.ArrayList;
import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<MaterialPackageItem> items;
    public RequestListener imageListener;
    public MaterialAdapter(Context context, List<MaterialPackageItem> items){
        super();
        // 在列表前半部分随机插入一个广告占位项
        int k=items.size()/2;
        List<Integer>list=new ArrayList<>();
        // The loop body runs exactly once, so exactly one ad entry is added.
        for (int i=0;i<1;i++){
            // Example: 10 items give k=5 and Math.random()*3.5, so the ad index is 0 to 3; with 0
            // or 1 items k is 0 and the ad goes at index 0.
            int random= (int) (Math.random()*k*0.7);
            if (list.contains(random)){
                random= (int) (k*Math.random());
            }
            AdManager.addNearbyIntegers(list, random);
            MaterialPackageItem item2=new MaterialPackageItem();
            item2.type="ad";
            // Inserts into the caller's own list, so the caller's list holds the ad entry as well.
            items.add(random,item2);
            notifyItemRangeChanged(random,items.size());
        }
        this.items=items;
    }
    @Override
    public int getItemViewType(int position) {
        // View type 200 marks the ad entry and 100 a package; type is read with equals, so every
        // item needs a non-null type.
        if (items.get(position).type.equals("ad")){
            return 200;
        }else {
            return 100;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The constructor's context argument is not stored; context is set here, so
        // BannerAdThread, which casts it to Activity, relies on a holder having been created
        // first.
        context=parent.getContext();
        // Only 100 gets the package layout; any other view type gets the ad container layout.
        if (viewType==100){
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pip_animation_pack,parent,false);
            return new MaterialViewHolder(view);
        }else {
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.header_ad_container,parent,false);
            return new AdManager.AdViewHolder(view);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MaterialViewHolder){
            MaterialViewHolder holder1=(MaterialViewHolder)holder;
            MaterialPackageItem item= items.get(position);
            // This local list shadows the items field for the rest of this branch, so items below
            // means the package's materials.
            List<MaterialItem> items= item.materialItems;
            holder1.title.setText(item.enName);
            // The tag holds the bind-time position that the click listener in MaterialViewHolder
            // reads back.
            holder1.itemView.setTag(position);
            // Created on first bind and then reused for every later request, including those from
            // loadThumbnail.
            if (imageListener == null) {
                imageListener=new ImageLoadListener(this);
            }
            // The cover URL is baseUrl, path and thumbnail joined with no separator added here.
            RequestBuilder<Drawable> request = Glide.with(holder1.itemView)
                    .load(item.baseUrl+item.path+item.thumbnail)
                    .placeholder(R.drawable.icon_404);
            request.addListener(imageListener);
            request.into(holder1.thumbnail);
            // Fills the four small previews from the package's first four materials; a package
            // with fewer shows the placeholder in the rest.
            if (items!=null&&items.size()>0){
                loadThumbnail(holder1,holder1.thumbnail1,items.get(0).path);
                loadThumbnail(holder1,holder1.thumbnail2,items.size()>1?items.get(1).path:null);
                loadThumbnail(holder1,holder1.thumbnail3,items.size()>2?items.get(2).path:null);
                loadThumbnail(holder1,holder1.thumbnail4,items.size()>3?items.get(3).path:null);
            }
        }else if (holder instanceof AdManager.AdViewHolder){
            AdManager.AdViewHolder holder1=(AdManager.AdViewHolder)holder;
            // Every bind of an ad row starts a new thread; BannerAdThread itself skips loading
            // when the container already has a child.
            BannerAdThread thread=new BannerAdThread(this,holder1,position);
            thread.start();
        }
    }

    /**
     * Loads one material path into a preview with the same placeholder and shared listener as the
     * cover; onBindViewHolder passes null for materials the package lacks.
     */
    public final void loadThumbnail(final MaterialViewHolder holder, ImageView target, String path){
        RequestBuilder request = Glide.with(holder.itemView).asDrawable();
        request.load(path);
        request = (RequestBuilder) request.placeholder(R.drawable.icon_404);
        request.addListener(imageListener);
        request.into(target);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public class MaterialViewHolder extends RecyclerView.ViewHolder{
        public ImageView thumbnail;
        public TextView title;
        public ImageView thumbnail1;
        public ImageView thumbnail2;
        public ImageView thumbnail3;
        public ImageView thumbnail4;
        public MaterialViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.img_thumbnail);
            thumbnail1=itemView.findViewById(R.id.img_thumbnail1);
            thumbnail2=itemView.findViewById(R.id.img_thumbnail2);
            thumbnail3=itemView.findViewById(R.id.img_thumbnail3);
            thumbnail4=itemView.findViewById(R.id.img_thumbnail4);
            title=itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(view -> {
                // The position comes from the tag set in onBindViewHolder and indexes the items
                // field, ad entry included.
                int position=(int)itemView.getTag();
                MaterialPackageItem item=items.get(position);
                Context context=itemView.getContext();
                // The chosen package travels through this static field rather than the Intent;
                // MaterialLoadHandler later builds material URLs from it.
                MaterialActivity.currentMaterial=item;
                context.startActivity(new Intent(context, MaterialActivity.class));
            });
        }
    }
}
