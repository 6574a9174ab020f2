package app.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import c.c.a.b_2;
import c.c.a.i;
import app.model.PictureItem;

import com.zw.pis.R;

import java.util.List;

/**
 * 大图预览列表适配器
 */
public class PreviewListAdapter extends BaseAdapter {

  public List<PictureItem> items;

  public PreviewListAdapter(List<PictureItem> items) {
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
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_puzzle_item, parent, false);
    ImageView preview = view.findViewById(R.id.preview);
    TextView label = view.findViewById(R.id.label);
    TextView subTitle = view.findViewById(R.id.sub_title);

    i<Bitmap> request = b_2.a(view).c();
    request.a(items.get(position).image);
    request.a(preview);
    label.setText(items.get(position).title);
    subTitle.setText("" + items.get(position).subtitle);
    return view;
  }
}
