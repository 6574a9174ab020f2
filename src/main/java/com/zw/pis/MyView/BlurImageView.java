/*
 * An image view that, in modes other than 100, draws a soft-edged shape over its image and fills
 * it with the stretched source bitmap: a rounded square in mode 200 or a full-width band in mode
 * 300. One finger drags the shape, a second finger pinches to change paintSize, and a ShapeView
 * added to the parent shows the shape's outline and position, which onDraw reads. After a touch
 * ends, scheduleHide starts a Timer whose HideTimerTask posts message 0x1 to HideHandler, which
 * fades the outline out. setImgSource must have given a source bitmap before any draw in a non-100
 * mode.
 */
package com.zw.pis.MyView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.media.ImageUtils;
import app.widget.ShapeView;

import com.zw.pis.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;

public class BlurImageView extends AppCompatImageView {
    public Rect rect;
    /**
     * Second finger position when it touched down, in root coordinates; its midpoint with the
     * first finger places the outline during a pinch.
     */
    public float pivotX, pivotY;
    public float touchX = 0, touchY = 0;
    public float pointerX, pointerY;
    /**
     * Finger spacing at the second finger's touch-down and during moves; their ratio drives the
     * new paint size.
     */
    public float startDistance, currentDistance;
    public Bitmap sourceBitmap;
    /**
     * 100 draws nothing extra and ignores touches, 200 uses the rounded square and heart outline,
     * 300 uses the full-width band and bar outline.
     */
    public int mode = 100;
    //默认400个像素
    public int paintSize = 400;
    /**
     * Position of this view within its root. It is added to local touch coordinates so all touch
     * points share the root's space.
     */
    public int offsetX = 0, offsetY = 0;
    public Paint paint = new Paint();
    /**
     * JPEG bytes of the source, kept so a recycled sourceBitmap can be decoded again in
     * getBitmapSource.
     */
    public ByteArrayInputStream sourceStream;
    public float scaleX, scaleY, startPaintSize;
    /**
     * -1 means no finger is tracked for that slot.
     */
    public int pointerId = -1, secondPointerId = -1;
    public RectF rectF;
    public boolean dragging = false;
    /**
     * Overlay added beside this view in onMeasure; its position decides where onDraw draws the
     * shape.
     */
    public ShapeView shapeView;
    public HideHandler handler;
    public Timer timer;

    public BlurImageView(@NonNull Context context) {
        super(context);
        initPaint(context);
    }

    public BlurImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public final void initPaint(Context context) {
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(paintSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setMaskFilter(new BlurMaskFilter(70, BlurMaskFilter.Blur.OUTER));
        // Software rendering is needed for BlurMaskFilter, which hardware-accelerated drawing does
        // not apply.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shapeView = new ShapeView(context, 200);
        shapeView.setTranslationZ(999); //不设置这个该控件将被其他view覆盖
        handler = new HideHandler();
    }

    public final float distanceBetween(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public Bitmap getBitmap() {
        return ImageUtils.viewToBitmap(this);
    }

    /**
     * Decodes sourceStream again only when sourceBitmap has been recycled, keeping the decoded
     * bitmap for later draws.
     */
    public Bitmap getBitmapSource() {
        if (sourceBitmap.isRecycled()) {
            sourceBitmap = BitmapFactory.decodeStream(sourceStream);
        }
        return sourceBitmap;
    }

    public int getMode() {
        return mode;
    }

    public int getPaintSize() {
        return paintSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode != 100) {
            // The shape and source are combined in an offscreen layer so the blending below only
            // affects this layer, not the image already drawn by super.onDraw.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setMaskFilter(new BlurMaskFilter(70, BlurMaskFilter.Blur.NORMAL));
            // The shape is centred on the overlay's centre: an overlay at y 300 with height 400
            // and paintSize 400 gives top = 300 + 200 - 200 = 300.
            int top = (int) (shapeView.getY() + shapeView.getHeight() / 2 - paintSize / 2);
            int left = (int) (shapeView.getX() + shapeView.getWidth() / 2 - paintSize / 2);
            if (mode == 200) {
                rectF = new RectF(left, top, left + paintSize, top + paintSize);
                canvas.drawRoundRect(rectF, paintSize, paintSize, paint);
            } else if (mode == 300) {
                rect = new Rect(0, top, getWidth(), top + paintSize);
                canvas.drawRect(rect, paint);
            } else {
                rect = new Rect();
            }
            canvas.save();
            // SRC_IN keeps the source only where the shape was drawn, and the NORMAL blur on the
            // shape softens its edge so the source fades out there.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setMaskFilter(null);
            Bitmap source = getBitmapSource();
            // The scale is computed on the first draw after setImgSource, stretching the source to
            // the view size. It is not recomputed if the view's size changes later.
            if (scaleX == 0 || scaleY == 0) {
                scaleX = (float) getWidth() / source.getWidth();
                scaleY = (float) getHeight() / source.getHeight();
            }
            canvas.scale(scaleX, scaleY);
            canvas.drawBitmap(source, 0, 0, paint);
            canvas.restore();
            // Restoring to the saved count composites the layer back over the image.
            canvas.restoreToCount(layer);
        }
    }

    /**
     * Adds up getTop of every ancestor that is a View, stopping when the next parent is not a
     * View; parents at 100 and 50 give 150. The view's own top is not included.
     */
    public final int getParentTop(View view) {
        View parentView = (View) view.getParent();
        int top = parentView.getTop();
        if (parentView.getParent() != null && parentView.getParent() instanceof View) {
            top += getParentTop(parentView);
        }
        return top;
    }

    public final int getParentLeft(View view) {
        View parentView = (View) view.getParent();
        int left = parentView.getLeft();
        if (parentView.getParent() != null && parentView.getParent() instanceof View) {
            left += getParentLeft(parentView);
        }
        return left;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Offsets are recomputed on each measure; the overlay is added to this view's parent only
        // once, so it is positioned in the parent's coordinates.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        offsetX = getParentLeft(this);
        offsetY = getParentTop(this);
        if (shapeView.getParent() == null) {
            ((ViewGroup) getParent()).addView(shapeView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == 100) {
            // Touches are consumed without any effect while the shape is off.
            return true;
        }
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //第一根手指落下（坐标获取）
                pointerId = event.getPointerId(event.getActionIndex());
                //获取第一根手指触摸的位置
                touchX = event.getX() + offsetX;
                touchY = event.getY() + offsetY;
                dragging = true;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN://第二根手指
                // The current size and finger spacing are recorded here as the base that later
                // pinch moves scale from.
                startPaintSize = paintSize;
                secondPointerId = event.getPointerId(event.getActionIndex());
                if (dragging) {
                    pivotX = event.getX(event.findPointerIndex(secondPointerId)) + offsetX;
                    pivotY = event.getY(event.findPointerIndex(secondPointerId)) + offsetY;
                }
                startDistance = distanceBetween(touchX, touchY, event.getX(event.findPointerIndex(secondPointerId)) + offsetX, event.getY(event.findPointerIndex(secondPointerId)) + offsetY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE: //一根或多根手指移动
                // A single finger moves the overlay to its position; in mode 300 x stays at 0 so
                // the band keeps spanning the full width.
                if (pointerId != -1 && event.getPointerCount() < 2) { //单个手指移动
                    touchX = event.getX(event.findPointerIndex(pointerId)) + offsetX;
                    touchY = event.getY(event.findPointerIndex(pointerId)) + offsetY;
                    if (mode == 200) {
                        shapeView.setX(touchX - offsetX - shapeView.getWidth() / 2);
                    } else {
                        shapeView.setX(0);
                    }
                    shapeView.setY(touchY - offsetY - shapeView.getHeight() / 2);
                }
                if (secondPointerId != -1) { //两个手指缩放
                    pointerX = event.getX(event.findPointerIndex(secondPointerId)) + offsetX;
                    pointerY = event.getY(event.findPointerIndex(secondPointerId)) + offsetY;
                    currentDistance = distanceBetween(touchX, touchY, pointerX, pointerY);
                    // Both branches give startPaintSize + 2 * startPaintSize * (ratio - 1), so the
                    // size changes twice as fast as the finger spacing: from 400, ratio 1.5 gives
                    // 800 and ratio 0.75 gives 200.
                    float ratio = currentDistance / startDistance;
                    float newSize;
                    if (currentDistance >= startDistance) {
                        newSize = startPaintSize + 2 * startPaintSize * (ratio - 1);
                    } else {
                        newSize = startPaintSize - 2 * startPaintSize * (1 - ratio);
                    }
                    // A size that is not smaller than the view's width and height or is under 80
                    // is dropped and the previous size kept.
                    if (newSize != Double.NaN && newSize < getWidth() && newSize < getHeight() && newSize >= 80) {
                        setPaintSize((int) newSize);
                        if (mode == 200) {
                            shapeView.setTranslationX((pivotX + touchX) / 2 - offsetX - newSize / 2);
                        }
                        shapeView.setTranslationY((pivotY + touchY) / 2 - offsetY - newSize / 2);
                    }
                }
                // A pending hide is cancelled so the outline stays visible while fingers move.
                if (timer != null)
                    timer.cancel();
                shapeView.setAlpha(1);
                shapeView.setVisibility(VISIBLE);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Both pointers are cleared, so the finger still down does not drag again until a
                // new ACTION_DOWN.
                pointerId = -1;
                secondPointerId = -1;
                dragging = false;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                pointerId = -1;
                secondPointerId = -1;
                scheduleHide();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Any earlier timer is cancelled first, so only the latest hide fires, 800 ms after the last
     * call. The task runs on the Timer's thread and only posts a message; HideHandler does the
     * view changes.
     */
    public final void scheduleHide() {
        HideTimerTask timerTask = new HideTimerTask(this);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(timerTask, 800);
    }

    /**
     * Resetting the scale makes the next draw stretch the new source to the view size. A null
     * source leaves the previous sourceStream in place.
     */
    public void setImgSource(Bitmap source) {
        sourceBitmap = source;
        scaleX = scaleY = 0;
        if (sourceBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            sourceStream = new ByteArrayInputStream(baos.toByteArray());
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        // mode is assigned first because setPaintSize, called from setPaintShape, reads it to
        // choose the outline width.
        setPaintShape(mode);
    }

    /**
     * Hides the outline, swaps its drawable, re-applies the size so the width matches the shape,
     * and for modes other than 100 shows the outline briefly before scheduleHide fades it. In mode
     * 200 it re-centres on the last touch if there was one.
     */
    public void setPaintShape(int shape) {
        if (timer != null)
            timer.cancel();
        shapeView.setAlpha(0);
        shapeView.setVisibility(GONE);
        if (shape == 200) {
            shapeView.getImg_shape().setImageDrawable(getResources().getDrawable(R.drawable.heart, null));
            if (touchX != 0) {
                shapeView.setX(touchX - offsetX - paintSize / 2);
            }
        } else if (shape == 300) {
            shapeView.getImg_shape().setImageDrawable(getResources().getDrawable(R.drawable.bar, null));
            shapeView.setX(0);
        }
        setPaintSize(getPaintSize());
        if (shape != 100) {
            shapeView.setAlpha(1);
            shapeView.setVisibility(VISIBLE);
            scheduleHide();
        }
    }

    /**
     * Resizes the overlay's first child: a paintSize square in mode 200, otherwise paintSize high
     * and as wide as this view. It does not redraw this view.
     */
    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
        View childView = shapeView.getChildAt(0);
        ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
        layoutParams.height = paintSize;
        if (mode == 200) {
            layoutParams.width = paintSize;
        } else {
            layoutParams.width = getWidth();
        }
        childView.setLayoutParams(layoutParams);
    }

    public class HideHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Fades the outline over 400 ms and then sets it GONE.
            if (msg.what == 0x1) {
                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(400);
                shapeView.startAnimation(animation);
                shapeView.setVisibility(GONE);
            }
        }
    }
}
