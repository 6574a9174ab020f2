// Stand-in for chrisbanes PhotoView: an ImageView whose picture is zoomed (pinch, setScale) and moved (drag) by a matrix.
package com.github.chrisbanes.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final float minScale = 1f, maxScale = 3f;
    // Not initialised here: ImageView's constructor may set it from XML before this class's initialisers run.
    private ScaleType baseType;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (baseType == null) baseType = ScaleType.FIT_CENTER;
        super.setScaleType(ScaleType.MATRIX);
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(minScale, Math.min(maxScale, getScale() * detector.getScaleFactor()));
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        updateBaseMatrix();
    }

    public float getScale() {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    /** Zooms about the view's centre, animated over 200 ms when animate is true. */
    public void setScale(float scale, boolean animate) {
        if (!animate) {
            zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale).setDuration(200);
        animator.addUpdateListener(a -> zoomTo((float) a.getAnimatedValue(), getWidth() / 2f, getHeight() / 2f));
        animator.start();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX) {
            baseType = scaleType;
            updateBaseMatrix();
        }
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public ScaleType getScaleType() {
        return baseType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix != null) {
            suppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zoomed picture keeps the gesture (a pager around it must not take the drag).
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        scaleGestures.onTouchEvent(event);
        if (!scaleGestures.isInProgress()) gestures.onTouchEvent(event);
        return true;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float current = getScale();
        if (current <= 0 || scale <= 0) return;
        suppMatrix.postScale(scale / current, scale / current, focusX, focusY);
        applyMatrix();
    }

    /** The matrix that shows the drawable the way baseType does. */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        float vw = getWidth(), vh = getHeight();
        if (baseType == null || d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        baseMatrix.reset();
        RectF src = new RectF(0, 0, dw, dh), dst = new RectF(0, 0, vw, vh);
        switch (baseType) {
            case CENTER:
                baseMatrix.setTranslate((vw - dw) / 2f, (vh - dh) / 2f);
                break;
            case CENTER_CROP:
            case CENTER_INSIDE:
                float s = baseType == ScaleType.CENTER_CROP ? Math.max(vw / dw, vh / dh) : Math.min(1f, Math.min(vw / dw, vh / dh));
                baseMatrix.setScale(s, s);
                baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                break;
            case FIT_XY:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            case FIT_START:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            default:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
        applyMatrix();
    }

    /** Keeps the picture on screen (centred when smaller than the view, edge to edge when larger) and shows it. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            Matrix m = new Matrix(baseMatrix);
            m.postConcat(suppMatrix);
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(r);
            float vw = getWidth(), vh = getHeight(), dx = 0, dy = 0;
            if (r.width() <= vw) dx = (vw - r.width()) / 2f - r.left;
            else if (r.left > 0) dx = -r.left;
            else if (r.right < vw) dx = vw - r.right;
            if (r.height() <= vh) dy = (vh - r.height()) / 2f - r.top;
            else if (r.top > 0) dy = -r.top;
            else if (r.bottom < vh) dy = vh - r.bottom;
            suppMatrix.postTranslate(dx, dy);
        }
        Matrix draw = new Matrix(baseMatrix);
        draw.postConcat(suppMatrix);
        setImageMatrix(draw);
    }
}
