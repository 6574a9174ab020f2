/*
 * Applies a chosen background colour. It tints the popup's untinted base bitmap by the colour's
 * RGB and sets the result as the view's background, then applies the colour's font hex to the root
 * layout's direct children.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ColorAdapter;
import app.model.MaskBgColorItem;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.R;

public class ColorChangeListener implements ColorAdapter.ColorSelectListener {
    public final BackgroundPopup popup;
    public final ImageView view;

    public ColorChangeListener(BackgroundPopup popup, ImageView view) {
        this.popup = popup;
        this.view = view;
    }

    @Override
    public void onColorChanged(MaskBgColorItem item) {
        // parseColor throws on malformed hex; the popup adds the '#' prefix. "#FF8000" splits into
        // 255, 128, 0.
        int rgb = Color.parseColor(item.hex);
        int[] colors = {0, 0, 0};
        colors[0] = Color.red(rgb);
        colors[1] = Color.green(rgb);
        colors[2] = Color.blue(rgb);
        Bitmap bitmap = this.popup.tint(this.popup.baseBitmap, colors[0], colors[1], colors[2]);
        String msg = "转化后的颜色" + colors[0] + "," + colors[1] + "," + colors[2];
        BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
        view.setBackground(drawable);
        // 着色到子视图中的文字和图标
        for (int i = 0; i < popup.rootLayout.getChildCount(); i++) {
            View childView = popup.rootLayout.getChildAt(i);
            // TextView is checked first, so a TextStickerView is handled only if it is not a
            // TextView. ImageViews are filtered except PhotoViews and the view with id mask, so
            // user photos keep their colours. Only direct children are visited; views nested in a
            // MaskLayout are not.
            if (childView instanceof TextView) {
                TextView textView = (TextView) childView;
                textView.setTextColor(Color.parseColor(item.fontHex));
            } else if (childView instanceof TextStickerView) {
                TextStickerView sticker = (TextStickerView) childView;
                TextView editText = sticker.getEditText();
                editText.setTextColor(Color.parseColor(item.fontHex));
            } else if (childView instanceof ImageView) {
                if (!(childView instanceof PhotoView || childView.getId() == R.id.mask)) {
                    ((ImageView) childView).setColorFilter(Color.parseColor(item.fontHex));
                }
            }
        }
    }
}
