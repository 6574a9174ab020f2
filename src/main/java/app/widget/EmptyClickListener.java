/*
 * Click handler that does nothing; the sticker passed in is not kept.
 */
package app.widget;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(TextStickerView textSticker) {
    }

    @Override
    public void onClick(View v) {
    }
}
