/*
 * Click handler that removes a text sticker from its parent, which must be a ConstraintLayout
 * because the parent is cast to one.
 */
package app.widget;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class DeleteClickListener implements View.OnClickListener {

    public final TextStickerView textSticker;

    public DeleteClickListener(TextStickerView textSticker) {
        this.textSticker = textSticker;
    }

    @Override
    public void onClick(View v) {
        ((ConstraintLayout) this.textSticker.getParent()).removeView(this.textSticker.root);
    }
}
