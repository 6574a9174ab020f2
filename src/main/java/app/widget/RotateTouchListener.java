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
                // Down position in screen coordinates, the space of the centre handleScale takes,
                // with negative values flipped to positive.
                this.textSticker.downX = event.getRawX();
                this.textSticker.downY = event.getRawY();
                if (this.textSticker.downX < 0) {
                    this.textSticker.downX = -this.textSticker.downX;
                }
                if (this.textSticker.downY < 0) {
                    this.textSticker.downY = -this.textSticker.downY;
                }
                // The rotation at touch-down; every move turns the sticker from it.
                this.textSticker.rotation = this.textSticker.getRotation();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.textSticker.touchX = event.getRawX();
                this.textSticker.touchY = event.getRawY();

                // The sticker's centre, taken by handleScale at touch-down in screen coordinates.
                int midX = (int) this.textSticker.centerPoint.x;
                int midY = (int) this.textSticker.centerPoint.y;

                Point mPoint0 = new Point(midX, midY);
                Point mPoint1 = new Point((int) this.textSticker.downX, (int) this.textSticker.downY);
                Point mPoint2 = new Point((int) this.textSticker.touchX, (int) this.textSticker.touchY);
                float topR = this.textSticker.angle(mPoint0, mPoint1, mPoint2);
                // The angle is measured from the touch-down point, so it is added to the rotation
                // from touch-down, as StickerView does.
                this.textSticker.setRotation(this.textSticker.rotation + topR);
                break;
            }
        }
        // Consumes the gesture, so the sticker's move listener does not get these events.
        return true;
    }
}
