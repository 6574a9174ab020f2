/*
 * Container that clips its children to a polygon and only accepts touches that begin inside it.
 * The polygon is built once from template points scaled by the ratio. Drawing erases everything
 * outside it, and hitTest turns the path into a region for ACTION_DOWN checks. The path's fill
 * type is flipped between the two uses: normal for hit testing and inverse for drawing.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class MaskLayout extends RelativeLayout {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public PorterDuffXfermode clearMode;
    public List<Point> points;
    public Path path;
    public Region region;
    public float scale;
    public PhotoView photoView;

    public MaskLayout(Context context, List<Point> list, double ratio, int width, int height) {
        super(context);
        new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        // ViewGroups skip draw by default; enabling it lets the draw override apply the mask.
        setWillNotDraw(false);
        this.points = list;
        // Adding 0.02 slightly enlarges the polygon: with ratio 0.5, point (100, 200) becomes (52,
        // 104).
        this.scale = (float) (ratio + 0.02);
        // The path and region are built only for a non-empty list; PhotoLayoutBuilder creates this
        // layout only when a zone has points.
        if (points.size() > 0) {
            this.region = new Region();
            this.path = new Path();
            /*node不为0*/
            path.moveTo(this.points.get(0).x * this.scale,
                    this.points.get(0).y * this.scale);
            // Starting at 0 repeats the start point once, and close() joins the last point back to
            // it.
            for (int i = 0; i < points.size(); i++) {
                path.lineTo((this.points.get(i).x * this.scale),
                        (this.points.get(i).y * this.scale));
            }
            path.close();
        }
    }

    private PhotoView getPhotoView() {
        return photoView;
    }

    /**
     * Resets the fill to normal so the region covers the polygon's inside, clipped to its bounds.
     * The event coordinates are relative to this layout.
     */
    public boolean hitTest(MotionEvent event) {
        if (this.path.isInverseFillType()) {
            this.path.toggleInverseFillType();
        }
        RectF bounds = new RectF();
        this.path.computeBounds(bounds, true);
        Region clip = new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        this.region.setPath(this.path, clip);
        return this.region.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is tested, so a gesture that starts inside keeps its later events even
        // outside. A down outside returns false so views beneath can take it.
        if (event.getAction() != MotionEvent.ACTION_DOWN || hitTest(event)) {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer confines DST_OUT to this layout's pixels. Inverse fill makes
        // drawPath cover everything outside the polygon, and DST_OUT erases the children's pixels
        // there.
        int i = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        this.paint.setXfermode(this.clearMode);
        if (!this.path.isInverseFillType()) {
            this.path.toggleInverseFillType();
        }
        canvas.drawPath(this.path, this.paint);
        canvas.restoreToCount(i);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
