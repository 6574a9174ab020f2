/*
 * Masks a draggable image with a mask bitmap. The layout draws its children into an offscreen
 * layer, then draws the mask ImageView's bitmap over them with DST_IN, so only pixels under the
 * mask's opaque parts remain. Every touch on the layout is handed to the draggable image view, and
 * its result decides whether the event is consumed.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * 图片裁切布局
 * 主要是构造一个蒙层和蒙层外部裹挟的图片
 */
public class BitmapMaskLayout extends RelativeLayout {

    public ImageView imgMask;

    public DraggableImageView imageView;

    public Paint maskPaint;

    public BitmapMaskLayout(@NonNull Context context) {
        super(context);

        setWillNotDraw(false);

        imgMask = new ImageView(context);
        imgMask.setAdjustViewBounds(true);
        addView(imgMask);

        imageView = new DraggableImageView(context);
        imageView.setAdjustViewBounds(true);
        addView(imageView);

        Region region = new Region();

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public ImageView getImg_mask() {
        return imgMask;
    }

    public DraggableImageView getImageView() {
        return imageView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return imageView.handleTouch(event);
    }

    @Override
    public void draw(Canvas canvas) {

        // Offscreen layer the size of the view. The children and the mask are combined here and
        // reach the canvas only at restoreToCount, so DST_IN cuts only this view's pixels and not
        // what was drawn behind it.
        int sc = canvas.saveLayer(0,0,getWidth(),getHeight(),null,Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);

        // The mask drawable is expected to be a BitmapDrawable; when none is set, the children are
        // shown unmasked.
        BitmapDrawable maskDrawable = ((BitmapDrawable) imgMask.getDrawable());
        if(maskDrawable != null){
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // The bitmap is drawn at its own pixel size from the top-left corner, not at the mask
            // ImageView's scaled bounds.
            canvas.drawBitmap(maskDrawable.getBitmap(),0,0,maskPaint);
        }
        canvas.restoreToCount(sc);
    }

    public void setImg_mask(ImageView imgMask) {
        this.imgMask = imgMask;
    }

    public void setImageView(DraggableImageView imageView) {
        this.imageView = imageView;
    }
}
