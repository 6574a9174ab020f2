/*
 * Binds font entries to rows that show either a text label drawn in the font itself or a thumbnail
 * image that Glide loads from assets. Typefaces for label rows are cached by file name, so
 * rebinding a row does not reload the asset. Each bind attaches a FontClickListener, which reads
 * and updates selectedPosition, suffixes and previewText here. The row at selectedPosition shows a
 * checked radio, and every other row hides it.
 */
package app.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.model.FontFamilyItem;

import com.zw.pis.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字体列表适配器
 */
public class FontListAdapter extends RecyclerView.Adapter {

  public List<FontFamilyItem> fonts;
  public TextView previewText;
  /**
   * -1 means no row is selected, so no radio is visible until the first tap.
   */
  public int selectedPosition = -1;
  public FontViewHolder lastHolder;

  /**
   * Keyed by font file name and filled lazily in onBindViewHolder; nothing here removes entries,
   * so they live as long as the adapter.
   */
  public Map<String, Typeface> typefaceCache;

  // 默认字体文件名尝试遍历后缀集合
  public String[] suffixes = {".ttf", ".TTF", ".otf", ".OTF"};

  public FontListAdapter(List<FontFamilyItem> fonts, TextView previewText) {
    this.fonts = fonts;
    this.previewText = previewText;
    typefaceCache = new HashMap<String, Typeface>();
  }

  @Override
  public int getItemCount() {
    return fonts.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    FontViewHolder holder = (FontViewHolder) viewHolder;

    FontFamilyItem font = fonts.get(position);
    // 如果缩略图为zCH字体文件，则直接显示标签
    try {
      // Rows with this thumbnail marker render the label in the font instead of showing an image.
      if (font.thumbnail == "zCH" || font.thumbnail.equals("zCH")) {
        holder.label.setVisibility(View.VISIBLE);
        holder.preview.setVisibility(View.GONE);

        if (typefaceCache.containsKey(font.fileName)) {
          // 存在缓存数据
          Typeface faceCache = typefaceCache.get(font.fileName);
          holder.label.setTypeface(faceCache);
        } else {
          Typeface typeface = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "PTFont.bundle/" + font.fileName);
          holder.label.setTypeface(typeface);
          typefaceCache.put(font.fileName, typeface);
        }

      } else {
        holder.label.setVisibility(View.GONE);
        holder.preview.setVisibility(View.VISIBLE);
        // The current drawable serves as the placeholder, so a recycled row keeps its previous
        // image until the new one loads.
        RequestBuilder request = Glide.with(holder.itemView).load("file:///android_asset/PTFont.bundle/" + font.thumbnail).placeholder(holder.preview.getDrawable());
        request.into(holder.preview);
      }
    } catch (Exception e) {
      // A failure reading a font or thumbnail is only logged, and the row still gets its click
      // listener and radio state below.
      e.printStackTrace();
      String message = "读取字体出错：" + e;
    }

    // A fresh listener on each bind captures this row's font and holder.
    holder.itemView.setOnClickListener(new FontClickListener(this, holder, font));

    if (position == selectedPosition) {
      holder.radio.setChecked(true);
      holder.radio.setVisibility(View.VISIBLE);
    } else {
      holder.radio.setChecked(false);
      // INVISIBLE rather than GONE keeps the radio's space, so the row layout does not shift when
      // the selection moves.
      holder.radio.setVisibility(View.INVISIBLE);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item, parent, false);
    // lastHolder holds the most recently created holder, not the selected one.
    lastHolder = new FontViewHolder(view);
    return lastHolder;
  }


  public class FontViewHolder extends RecyclerView.ViewHolder {
    public RadioButton radio;
    public TextView label;
    public ImageView preview;

    public FontViewHolder(@NonNull View itemView) {
      super(itemView);
      radio = itemView.findViewById(R.id.font_radio);
      preview = itemView.findViewById(R.id.font_preview);
      label = itemView.findViewById(R.id.font_label);
    }
  }
}
