package app.widget;

import android.view.View;

/**
 * Shows the text sticker's border and handles while it has focus and hides them otherwise.
 */
public class TextFocusListener implements View.OnFocusChangeListener {

    public final TextStickerView textSticker;

    public TextFocusListener(TextStickerView textSticker) {
        this.textSticker = textSticker;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        TextStickerView.applyBorderFocus(textSticker, hasFocus);

    }
}
