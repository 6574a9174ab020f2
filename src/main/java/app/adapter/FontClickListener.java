/*
 * Handles a tap on a font row. It moves the adapter's selection to the tapped row and redraws the
 * old and new rows so only the new radio shows. It then loads the font from the font bundle in
 * assets and applies it to the adapter's shared preview text, either from the named file or by
 * trying each suffix in the adapter's list after the font name.
 */
package app.adapter;

import android.graphics.Typeface;
import android.view.View;

import app.model.FontFamilyItem;

/**
 * 字体点击事件
 */
public class FontClickListener implements View.OnClickListener {
  public final FontFamilyItem font;
  public final FontListAdapter.FontViewHolder holder;
  public final FontListAdapter adapter;

  public FontClickListener(FontListAdapter adapter, FontListAdapter.FontViewHolder holder, FontFamilyItem font) {
    this.adapter = adapter;
    this.holder = holder;
    this.font = font;
  }

  @Override
  public void onClick(View v) {
    // 选中的位置
    int lastPosition = adapter.selectedPosition;
    // 重新给点击位置赋值
    adapter.selectedPosition = holder.getLayoutPosition();
    // 通知上一个选中对象和新的选中对象刷新样式
    adapter.notifyItemChanged(lastPosition);
    adapter.notifyItemChanged(adapter.selectedPosition);

    Typeface typeface = null;

    if (!font.fileName.equals("")) {
      // 通过指定文件名称来获取文字
      typeface = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "PTFont.bundle/" + font.fileName);
    } else {
      // 通过遍历字体文件后缀并尝试的方法查找字体文件
      for (int i = 0; i < adapter.suffixes.length; i++) {
        // A missing asset throws here, so the exception is caught and the loop tries the next
        // suffix; for example, name + ".ttf" failing moves on to name + ".TTF".
        try {
          typeface = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "PTFont.bundle/" + font.name + adapter.suffixes[i]);
          if (typeface != null) {
            break;
          }
        } catch (Exception e) {
          String message = "没有该字体：" + e;
        }
      }
    }
    // If every attempt failed, the preview keeps its current typeface.
    if (typeface != null) {
      adapter.previewText.setTypeface(typeface);
    }

  }
}
