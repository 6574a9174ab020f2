/*
 * Focus listener that shows the sticker's border corners and buttons while it has focus, and hides
 * them as INVISIBLE when it loses focus.
 */
package app.widget;

import android.view.View;

public class StickerFocusListener implements View.OnFocusChangeListener {

    public final StickerView sticker;

    public StickerFocusListener(StickerView sticker) {
        this.sticker = sticker;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        StickerView.applyBorderFocus(sticker, hasFocus);

    }
}
