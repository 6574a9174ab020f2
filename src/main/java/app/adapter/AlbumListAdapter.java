/*
 * Adapts a list of AlbumItem to an adapter view. Each row is inflated fresh from
 * choose_puzzle_item. Glide loads its preview image as a bitmap from the item's path, and its two
 * text views get the item's name and photo count.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.model.AlbumItem;

import com.zw.pis.R;

import java.util.List;

/**
 * The albums of a photo picker's folder spinner: cover, name and photo count
 */
public class AlbumListAdapter extends BaseAdapter {

  /**
   * Public and read on every call, so a replaced or changed list shows at the next getCount or
   * getView; nothing here notifies the view of the change.
   */
  public List<AlbumItem> items;

  public AlbumListAdapter(List<AlbumItem> items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the row id, so an id follows the slot, not the album, when the list
    // changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_puzzle_item, parent, false);
    ImageView preview = view.findViewById(R.id.preview);
    TextView label = view.findViewById(R.id.label);
    TextView subTitle = view.findViewById(R.id.sub_title);

    RequestBuilder<Bitmap> request = Glide.with(view).asBitmap();
    request.load(items.get(position).path);
    request.into(preview);
    label.setText(items.get(position).name);
    // Prefixing an empty string turns the int into text; setText with a bare int would be taken as
    // a string resource id.
    subTitle.setText("" + items.get(position).photoCount);
    return view;
  }
}
