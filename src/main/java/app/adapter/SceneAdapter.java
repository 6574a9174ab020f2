/*
 * Builds scene packages from a JSON array and shows each as a cover image; tapping one stores it
 * in MaterialActivity.currentMaterial and opens MaterialActivity. Each JSON object becomes a
 * MaterialPackageItem at construction, and the cover URL is baseUrl + path + thumbnail, with a
 * trailing slash added to the path while parsing. Positions pass from bind to click through the
 * row view's tag.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.model.MaterialPackageItem;

import com.zw.pis.Activitys.MaterialActivity;
import com.zw.pis.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneAdapter extends RecyclerView.Adapter{
    public List<MaterialPackageItem> items;
    public SceneAdapter(JSONArray jsonArray){
        items=new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
            // optJSONObject returns null for an entry that is not an object, and the constructor
            // call below would then throw.
            JSONObject object=jsonArray.optJSONObject(i);
            // sc_id fills both the first and the last constructor argument; a missing key gives 0
            // for optInt and an empty string for optString.
            MaterialPackageItem item=new MaterialPackageItem(object.optInt("sc_id"),
                    object.optString("sc_ename"),
                    object.optString("sc_cname"),
                    object.optString("sc_baseurl"),
                    object.optString("sc_path")+"/",
                    object.optString("sc_type"),
                    object.optString("sc_thumbnail"),
                    object.optInt("sc_id"));
            items.add(item);
        }
    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public SceneViewHolder(@NonNull View itemView) {
            super(itemView);
            cover=itemView.findViewById(R.id.img_scene);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position that onBindViewHolder stored as the tag.
                    int position=(int)view.getTag();
                    Context context=view.getContext();
                    MaterialActivity.currentMaterial=items.get(position);
                    context.startActivity(new Intent(context, MaterialActivity.class));
                }
            });
        }
    }
    /**
     * Holds only the most recently created holder; onBindViewHolder works on its own parameter
     * instead.
     */
    public SceneViewHolder holder;
    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_hot,parent,false);
        holder=new SceneViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder ignores viewType and always creates a
        // SceneViewHolder.
        SceneViewHolder holder1=(SceneViewHolder)holder;
        MaterialPackageItem item=items.get(position);
        // No placeholder is set, unlike MaterialAdapter's loads.
        RequestBuilder<Drawable> request = Glide.with(holder1.itemView.getContext()).load(item.baseUrl + item.path + item.thumbnail);
        request.into(holder1.cover);
        holder1.itemView.setTag(position);
    }
}
