/*
 * An image view that lets the user draw strokes over its picture: each touch-down starts a Stroke
 * that copies the current colour, width, mode and alpha, moves extend its path, and drawStrokes
 * replays every stroke on each onDraw and, scaled, onto a bitmap copy in getBitmap. Mode 100 draws
 * a coloured line, mode 200 recolours only where earlier strokes already lie, and mode 300 shows
 * imgBitmap through the path. Undo and redo move strokes between two lists, and a new stroke
 * empties the redo list.
 */
package com.zw.pis.MyView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦控件
 */
public class MosaicView extends AppCompatImageView {
    public Paint dstAtopPaint = new Paint();
    public Paint srcInPaint = new Paint();
    public Paint mosaicPaint = new Paint();
    /**
     * The stroke still receiving moves; it is also the last entry of strokes.
     */
    public MosaicView.Stroke currentStroke;
    public List<MosaicView.Stroke> strokes = new ArrayList<>();
    public List<MosaicView.Stroke> undoneStrokes = new ArrayList<>();
    public int paintColor = Color.RED;
    public int paintSize = 60;
    public Canvas bitmapCanvas;
    public float lastX;
    public float lastY;
    /**
     * lastMode and lastAlpha are copied into each new Stroke, so changing them affects only
     * strokes started later.
     */
    public int lastMode = 100;
    public int lastAlpha = 70;
    /**
     * Must be set before any mode 300 stroke is drawn, since drawStrokes reads its size without a
     * null check.
     */
    public Bitmap imgBitmap;

    public MosaicView(@NonNull Context context) {
        super(context);
        initPaints();
    }

    public MosaicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    public void setImgSource(Bitmap source) {
        imgBitmap = source;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    public Bitmap getBitmap() {
        Bitmap bm;
        if (getDrawable() instanceof BitmapDrawable) {//原始图片的宽高和view的宽高可能有出入
            bm = ((BitmapDrawable) getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        } else {
            bm = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }


        bitmapCanvas = new Canvas(bm);


        bitmapCanvas.save();

        // Maps view coordinates onto bitmap pixels: a 2000 px wide image in a 1000 px wide view
        // scales strokes by 2.
        float outx = (float) bm.getWidth() / (float) getWidth();
        float outy = (float) bm.getHeight() / (float) getHeight();
        bitmapCanvas.scale(outx, outy);
        drawStrokes(bitmapCanvas);
        bitmapCanvas.restore();


        return bm;
    }


    public void clearStrokes() {
        // undoneStrokes is kept, so redo after a clear restores only strokes that were undone
        // earlier.
        strokes.clear();
        invalidate();
    }

    public void undo() {
        int size = strokes.size();
        if (size > 0) {
            // The removed stroke goes on top of the redo stack, so redo brings back the most
            // recently undone stroke first.
            undoneStrokes.add(strokes.get(size - 1));
            strokes.remove(size - 1);
            invalidate();
        }
    }

    public void redo() {
        int size = undoneStrokes.size();
        if (size > 0) {
            strokes.add(undoneStrokes.get(size - 1));
            undoneStrokes.remove(size - 1);
            invalidate();
        }
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    //设置笔触大小
    public void setPaintSize(int size) {
        // Like paintColor, this is read only when the next stroke is created.
        this.paintSize = size;
    }

    public int getLastMode() {
        return lastMode;
    }

    public void setLastMode(int lastMode) {
        this.lastMode = lastMode;
    }

    public int getLastAlpha() {
        return lastAlpha;
    }

    public void setLastAlpha(int lastAlpha) {
        this.lastAlpha = lastAlpha;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new MosaicView.Stroke();
                strokes.add(currentStroke);
                // Starting a stroke discards the redo history.
                undoneStrokes.clear();
                currentStroke.path.moveTo(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                /* 重新绘制 */
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                /* 重新绘制 */
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                /* 移动的轨迹 */
                currentStroke.path.quadTo(lastX, lastY, (event.getX() + lastX) / 2, (event.getY() + lastY) / 2);
                lastX = event.getX();
                lastY = event.getY();
                /* 重新绘制 */
                invalidate();
                break;
        }
        // Consuming every event is needed for MOVE and UP to arrive after DOWN.
        return true;
    }

    public final void initPaints() {
        dstAtopPaint.setStyle(Paint.Style.STROKE);
        dstAtopPaint.setAntiAlias(true);
        dstAtopPaint.setStrokeCap(Paint.Cap.ROUND);
        dstAtopPaint.setStrokeJoin(Paint.Join.ROUND);


        srcInPaint.setStyle(Paint.Style.STROKE);
        srcInPaint.setAntiAlias(true);
        srcInPaint.setStrokeCap(Paint.Cap.ROUND);
        srcInPaint.setStrokeJoin(Paint.Join.ROUND);


        mosaicPaint.setStyle(Paint.Style.STROKE);
        mosaicPaint.setAntiAlias(true);
        mosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        mosaicPaint.setAlpha(255);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * 重新绘制
     *
     * @param canvas 绘制的目标画布
     */
    public final void drawStrokes(Canvas canvas) {
        // Strokes go into an offscreen layer, so the transfer modes blend stroke with stroke
        // rather than with the picture drawn by super.onDraw.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for (MosaicView.Stroke stroke : strokes) {
            canvas.save();//保存初始状态
            if (stroke.mode == 200) {
            /* 透明区域 */
                srcInPaint.setColor(stroke.color);
                // Alpha is inverted for this mode: a stored alpha of 70 paints at 185.
                srcInPaint.setAlpha((255 - stroke.alpha));
                srcInPaint.setStrokeWidth(stroke.width);
                // SRC_IN keeps paint only where the layer already has pixels, so this recolours
                // earlier strokes and leaves empty areas empty.
                srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawPath(stroke.path, srcInPaint);
            } else if (stroke.mode == 100) {
            /* 实际区域 */
                dstAtopPaint.setColor(stroke.color);
                dstAtopPaint.setAlpha(stroke.alpha);
                dstAtopPaint.setStrokeWidth(stroke.width);
                // DST_ATOP leaves pixels of earlier strokes in place under this path and paints
                // the stroke colour where the layer was empty.
                dstAtopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
                canvas.drawPath(stroke.path, dstAtopPaint);
            } else if (stroke.mode == 300) {//绘制马赛克背景
                // The inner layer acts as a mask: the path is drawn with SRC, then the bitmap
                // drawn with SRC_IN survives only inside it, and the result merges back at
                // restoreToCount.
                int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                mosaicPaint.setStrokeWidth(stroke.width);
                mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                canvas.drawPath(stroke.path, mosaicPaint);
                canvas.save();
                mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // Scales the bitmap to the view: a 500 px wide image in a 1000 px wide view gives
                // outx 2.
                float outx = (float) getWidth() / (float) imgBitmap.getWidth();
                float outy = (float) getHeight() / (float) imgBitmap.getHeight();
                canvas.scale(outx, outy);
                canvas.drawBitmap(imgBitmap, 0, 0, mosaicPaint);
                canvas.restore();
                canvas.restoreToCount(saveCount);
            }
            canvas.restore(); //状态恢复到初始状态保证transform不对其他画笔产生影响
        }
        canvas.restoreToCount(layer);
    }

    public class Stroke {
        public Path path;
        public int color;
        public int width;
        public int mode;
        public int alpha;

        /**
         * Values are copied from the view at creation, so later setter calls do not alter existing
         * strokes.
         */
        public Stroke() {
            path = new Path();
            color = paintColor;
            width = paintSize;
            mode = lastMode;
            alpha = lastAlpha;
        }
    }


}
