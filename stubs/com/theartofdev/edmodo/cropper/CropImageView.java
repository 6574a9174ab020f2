// Stand-in for Android-Image-Cropper's CropImageView: a bitmap with a movable, resizable crop frame, rotation, flips and the cropped bitmap.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /** The crop frame's shape. */
    public enum CropShape { RECTANGLE, OVAL }

    private Bitmap source, shown;
    private int degrees;
    private boolean flipH, flipV, fixedRatio;
    private int ratioX = 1, ratioY = 1;
    private CropShape shape = CropShape.RECTANGLE;
    private final RectF imageRect = new RectF(), crop = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float touchSlop, minSize;
    // Drag state: 0 none, 1 move the frame, 2 resize from a corner.
    private int drag;
    private boolean dragLeft, dragTop;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * dp;
        minSize = 40 * dp;
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        degrees = 0;
        flipH = flipV = false;
        update();
    }

    public void setCropShape(CropShape cropShape) {
        shape = cropShape;
        invalidate();
    }

    /** Loading and cropping run at once here, so there is never a wait for a progress bar to show. */
    public void setShowProgressBar(boolean show) {
    }

    public int getRotatedDegrees() {
        return degrees;
    }

    public void setRotatedDegrees(int degrees) {
        this.degrees = degrees;
        update();
    }

    /** Flips the shown picture left to right. */
    public void flipImageHorizontally() {
        flipH = !flipH;
        update();
    }

    /** Flips the shown picture top to bottom. */
    public void flipImageVertically() {
        flipV = !flipV;
        update();
    }

    public boolean isFlippedHorizontally() {
        return flipH;
    }

    public boolean isFlippedVertically() {
        return flipV;
    }

    /** Clears the aspect ratio: the frame is free again. */
    public void clearAspectRatio() {
        fixedRatio = false;
        ratioX = ratioY = 1;
        resetCrop();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedRatio = fixed;
        resetCrop();
    }

    public boolean isFixedAspectRatio() {
        return fixedRatio;
    }

    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        fixedRatio = true;
        resetCrop();
    }

    public Pair<Integer, Integer> getAspectRatio() {
        return new Pair<>(ratioX, ratioY);
    }

    /** The part of the rotated and flipped picture inside the frame, in the picture's own pixels. */
    public Bitmap getCroppedImage() {
        if (shown == null) return null;
        if (imageRect.isEmpty() || crop.isEmpty()) return shown;
        float scale = shown.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((crop.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((crop.top - imageRect.top) * scale));
        int w = Math.max(1, Math.min(shown.getWidth() - x, Math.round(crop.width() * scale)));
        int h = Math.max(1, Math.min(shown.getHeight() - y, Math.round(crop.height() * scale)));
        return Bitmap.createBitmap(shown, x, y, w, h);
    }

    /** Rebuilds the shown picture from the source, the rotation and the flips, and puts the frame back over it. */
    private void update() {
        shown = null;
        if (source != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees);
            m.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
            shown = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        }
        layoutImage();
    }

    private void layoutImage() {
        imageRect.setEmpty();
        if (shown != null && getWidth() > 0 && getHeight() > 0) {
            float vw = getWidth() - getPaddingLeft() - getPaddingRight(), vh = getHeight() - getPaddingTop() - getPaddingBottom();
            float s = Math.min(vw / shown.getWidth(), vh / shown.getHeight());
            float w = shown.getWidth() * s, h = shown.getHeight() * s;
            float l = getPaddingLeft() + (vw - w) / 2f, t = getPaddingTop() + (vh - h) / 2f;
            imageRect.set(l, t, l + w, t + h);
        }
        resetCrop();
    }

    /** The frame over the whole picture, or the largest centred frame of the fixed ratio. */
    private void resetCrop() {
        crop.set(imageRect);
        if (fixedRatio && !imageRect.isEmpty()) {
            float r = ratioX / (float) ratioY, w = imageRect.width(), h = imageRect.height();
            if (w / h > r) w = h * r;
            else h = w / r;
            crop.set(imageRect.centerX() - w / 2f, imageRect.centerY() - h / 2f, imageRect.centerX() + w / 2f, imageRect.centerY() + h / 2f);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown == null || imageRect.isEmpty()) return;
        canvas.drawBitmap(shown, null, imageRect, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, crop.top, paint);
        canvas.drawRect(imageRect.left, crop.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, crop.top, crop.left, crop.bottom, paint);
        canvas.drawRect(crop.right, crop.top, imageRect.right, crop.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        paint.setColor(Color.WHITE);
        if (shape == CropShape.OVAL) canvas.drawOval(crop, paint);
        else canvas.drawRect(crop, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean nearX = Math.abs(x - crop.left) < touchSlop || Math.abs(x - crop.right) < touchSlop;
                boolean nearY = Math.abs(y - crop.top) < touchSlop || Math.abs(y - crop.bottom) < touchSlop;
                if (nearX && nearY) {
                    drag = 2;
                    dragLeft = Math.abs(x - crop.left) < Math.abs(x - crop.right);
                    dragTop = Math.abs(y - crop.top) < Math.abs(y - crop.bottom);
                } else {
                    drag = crop.contains(x, y) ? 1 : 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 1) {
                    float dx = Math.max(imageRect.left - crop.left, Math.min(imageRect.right - crop.right, x - lastX));
                    float dy = Math.max(imageRect.top - crop.top, Math.min(imageRect.bottom - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                } else if (drag == 2) {
                    resizeTo(x, y);
                }
                invalidate();
                break;
            default:
                drag = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return drag != 0 || super.onTouchEvent(e);
    }

    /** Moves the dragged corner towards (x, y); the opposite corner stays, the frame stays on the picture and keeps a fixed ratio. */
    private void resizeTo(float x, float y) {
        float ax = dragLeft ? crop.right : crop.left, ay = dragTop ? crop.bottom : crop.top;
        float maxW = dragLeft ? ax - imageRect.left : imageRect.right - ax;
        float maxH = dragTop ? ay - imageRect.top : imageRect.bottom - ay;
        float w = Math.max(minSize, Math.min(maxW, dragLeft ? ax - x : x - ax));
        float h = Math.max(minSize, Math.min(maxH, dragTop ? ay - y : y - ay));
        if (fixedRatio) {
            float r = ratioX / (float) ratioY;
            if (w / h > r) w = h * r;
            else h = w / r;
        }
        crop.set(dragLeft ? ax - w : ax, dragTop ? ay - h : ay, dragLeft ? ax : ax + w, dragTop ? ay : ay + h);
    }
}
