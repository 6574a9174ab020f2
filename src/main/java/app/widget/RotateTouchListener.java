package app.widget;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

public class RotateTouchListener implements View.OnTouchListener {

    public final TextStickerView textSticker;

    public RotateTouchListener(TextStickerView textSticker) {
        this.textSticker = textSticker;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Each event first goes to handleScale, so one drag on the handle both resizes and
        // rotates.
        TextStickerView.dispatchTouch(this.textSticker,event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Down position in the handle's own coordinates, with negative values flipped to
                // positive.
                this.textSticker.downX = event.getX();
                this.textSticker.downY = event.getY();
                if (this.textSticker.downX < 0) {
                    this.textSticker.downX = -this.textSticker.downX;
                }
                if (this.textSticker.downY < 0) {
                    this.textSticker.downY = -this.textSticker.downY;
                }
                // The sticker's bounds are captured at touch-down and used as the reference for
                // every move.
                this.textSticker.boundLeft = this.textSticker.getLeft();
                this.textSticker.boundRight = this.textSticker.getRight();
                this.textSticker.boundTop = this.textSticker.getTop();
                this.textSticker.boundBottom = this.textSticker.getBottom();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.textSticker.touchX = event.getX();
                this.textSticker.touchY = event.getY();

                // E.g. with boundLeft 100 and boundRight 300 this gives 100 - 100 = 0.
                int midX = this.textSticker.boundLeft - ((this.textSticker.boundRight - this.textSticker.boundLeft) / 2);
                int midY = this.textSticker.boundTop - ((this.textSticker.boundBottom - this.textSticker.boundTop) / 2);

                Point mPoint0 = new Point(midX, midY);
                Point mPoint1 = new Point((int) this.textSticker.downX, (int) this.textSticker.downY);
                Point mPoint2 = new Point((int) this.textSticker.touchX, (int) this.textSticker.touchY);
                float topR = this.textSticker.angle(mPoint0, mPoint1, mPoint2);
                // Each move's angle is added to the running rotation, which is never reset at
                // touch-down.
                this.textSticker.rotation = this.textSticker.rotation + topR;
                this.textSticker.setRotation(this.textSticker.rotation);
                break;
            }
        }
        // Consumes the gesture, so the sticker's move listener does not get these events.
        return true;
    }
}
