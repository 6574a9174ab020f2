/*
 * Image sticker that can be dragged, rotated, resized, flipped and deleted on top of its parent.
 * Dragging the body moves it by the raw screen delta. Dragging the rotate handle both turns it
 * around its pivot and scales the inner image by how far the finger is from the centre. The first
 * touch-down on the handle caches the ancestors' summed offsets, so view positions can be compared
 * with raw screen coordinates. Gaining focus brings the sticker to the front, and
 * StickerFocusListener shows or hides its border and buttons.
 */
package app.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.MaterialItem;

import com.bumptech.glide.Glide;

import com.zw.pis.R;

public class StickerView extends ConstraintLayout implements View.OnClickListener {
    public ImageView imageView;
    public ImageView deleteButton;
    public ImageView flipButton;
    public ImageView rotateButton;
    public MaterialItem stickerData;
    public float lastRawX;
    public float lastRawY;

    public StickerView(Context context, MaterialItem stickerData) {
        super(context);

        this.stickerData = stickerData;

        LayoutInflater.from(context).inflate(R.layout.layout_sticker, this);

        imageView = findViewById(R.id.sticker_image_view);
        deleteButton = findViewById(R.id.sticker_delete_button);
        flipButton = findViewById(R.id.sticker_flip_button);
        rotateButton = findViewById(R.id.sticker_rotate_button);

        // Delete and flip go to onClick below, which tells them apart by view id; the rotate
        // handle needs raw touch events instead.
        deleteButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);

        Glide.with(this).load(this.stickerData.path).into(imageView);

        // Focusable in touch mode so the requestFocus calls here and in onTouchEvent can take
        // effect while the device is in touch mode.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        rotateButton.setOnTouchListener((view, event) -> {

            // Only unmasked single-pointer actions match these cases; other actions pass through
            // both switches with no effect.
            int actionMasked = event.getAction();
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN: {
                    // The offsets start at -1 and are summed once, at the first touch-down; later
                    // layout changes of the ancestors are not picked up.
                    if(offsetX == -1 || offsetY == -1){
                        offsetY = sumTop(this);
                        offsetX = sumLeft(this);
                    }
                    startX = getX();
                    startY = getY();
                    startRotation = getRotation(); // 获得视图当前的旋转角度
                    touchStartPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    // Pivot in the same raw screen space as the touch points: position plus pivot
                    // plus the ancestors' offsets. With the default pivot at the centre, a
                    // 200px-wide view at x 50 under ancestors summing to 10 gives 50 + 100 + 10 =
                    // 160.
                    startPoint = new Point((int) (startX + getPivotX() + offsetX), (int) (startY + getPivotY() + offsetY));
                    String str = "开始：" + getX() + "," + getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    currentPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    // The angle is measured from the touch-down point each time, so it is added to
                    // the rotation at touch-down rather than accumulated.
                    rotation = startRotation + angle(startPoint, touchStartPoint, currentPoint);
                    this.setRotation(rotation);
                    break;
                }
            }


            // The same event then runs the resize, so one drag on the handle rotates and scales
            // together.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    if(offsetX == -1 || offsetY == -1){
                        offsetY = sumTop(this);
                        offsetX = sumLeft(this);
                    }
                    startX = getX();
                    startY = getY();
                    // Centre in raw screen space, from position, half the size and the cached
                    // offsets; rotation and scale are not taken into account.
                    centerPoint = new PointF((float) getViewCenterX(), (float) getViewCenterY());
                    initialDistance = distance(centerPoint.x, centerPoint.y, event.getRawX(), event.getRawY());
                    initialWidth = imageView.getWidth();
                    initialHeight = imageView.getHeight();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    currentDistance = distance(centerPoint.x, centerPoint.y, event.getRawX(), event.getRawY());
                    String str = "distanceOld=" + initialDistance;
                    str = "distanceNew=" + currentDistance;
                    double distanceOld = initialDistance;
                    double distanceNew = currentDistance;
                    int originalWidth = initialWidth;
                    int originalHeight = initialHeight;
                    if (layoutParams == null) {
                        layoutParams = imageView.getLayoutParams();
                    }
                    // Scale is the ratio of the finger's distances from the centre: 100px at
                    // touch-down and 150px now give 1.5, turning a 200x120 image into 300x180.
                    double scale = distanceNew / distanceOld;
                    newWidth = originalWidth * scale;
                    newHeight = originalHeight * scale;
                    str = "scale=" + scale;
                    // A resize is applied only while both sides stay more than 120px below the
                    // parent's width and height. The params are the image's own, so they change
                    // only then.
                    if ((int) newWidth < ((ViewGroup) getParent()).getWidth() - 120
                            && (int) newHeight < ((ViewGroup) getParent()).getHeight() - 120) {
                        layoutParams.width = (int) newWidth;
                        layoutParams.height = (int) newHeight;
                        imageView.setLayoutParams(layoutParams);
                        // Moves the sticker so the image's new centre stays on the touch-down
                        // centre: sticker x plus the image's left plus half the new width equals
                        // the centre minus the offset.
                        setX((float) (centerPoint.x - offsetX - imageView.getLeft() - newWidth / 2));
                        setY((float) (centerPoint.y - offsetY - imageView.getTop() - newHeight / 2));
                    }
                    break;
                }
            }


            return true;


        });

        setOnFocusChangeListener(new StickerFocusListener(this));
    }

    public float startX;
    public float startY;
    public Point startPoint;
    public Point currentPoint;
    public Point touchStartPoint;
    public float rotation;
    public float startRotation;

    /**
     * Resize state: the centre and finger distance at touch-down, the image's size at that moment,
     * and the image's own layout params, fetched once and reused.
     */
    public PointF centerPoint;
    public ViewGroup.LayoutParams layoutParams;

    public double initialDistance;
    public double currentDistance;

    public int initialWidth;
    public int initialHeight;

    public double newWidth;
    public double newHeight;

    /**
     * Summed left and top of all View ancestors; -1 until the first handle touch-down computes
     * them.
     */
    public float offsetY = -1;
    public float offsetX = -1;


    /**
     * Adds the parent's top and, recursively, each ancestor's top while the next one up is still a
     * View; the view must have a View parent. A parent at top 100 inside one at top 50 inside a
     * root at 0 gives 150.
     */
    public final float sumTop(View view) {
        View parent = (View) view.getParent();
        float top = parent.getTop();
        if (parent.getParent() != null && (parent.getParent() instanceof View)) {
            top += sumTop(parent);
        }
        return top;
    }

    public final float sumLeft(View view) {
        View parent = (View) view.getParent();
        float left = parent.getLeft();
        if (parent.getParent() != null && (parent.getParent() instanceof View)) {
            left += sumLeft(parent);
        }
        return left;
    }


    /**
     * Signed angle in degrees at centerPoint, from touchStartPoint to currentPoint, worked out
     * with the law of cosines. A positive value means clockwise on screen, which matches
     * setRotation.
     */
    public float angle(Point centerPoint, Point touchStartPoint, Point currentPoint) {
        float v1 = touchStartPoint.x - centerPoint.x;
        float v2 = touchStartPoint.y - centerPoint.y;

        float v3 = currentPoint.x - centerPoint.x;
        float v4 = currentPoint.y - centerPoint.y;

        // squared distances from the center to both touch points
        float s1 = v2 * v2 + v1 * v1;
        float s2 = v4 * v4 + v3 * v3;
        // Two-dimensional cross product of the start and current vectors; with y pointing down, a
        // positive value is a clockwise turn.
        int cross = (currentPoint.y - centerPoint.y) * (touchStartPoint.x - centerPoint.x)
                - (currentPoint.x - centerPoint.x) * (touchStartPoint.y - centerPoint.y);
        boolean clockWise = cross > 0;

        int dx = currentPoint.x - touchStartPoint.x;
        int dy = currentPoint.y - touchStartPoint.y;
        int s3 = dy * dy + dx * dx;

        // cos = (a² + b² − c²) / 2ab, where a and b are the distances from the centre and c is the
        // distance between the points. Centre (0,0), start (10,0), current (0,10): s1 100, s2 100,
        // s3 200, cos 0, so 90 degrees, and cross 100 makes it +90.
        double cosValue = (s1 + s2 - s3) / (Math.sqrt(s2) * (Math.sqrt(s1) * 2.0));
        // Clamped because rounding can push the ratio just past ±1, where acos returns NaN.
        if (cosValue > 1) {
            cosValue = 1;
        } else if (cosValue < -1) {
            cosValue = -1;
        }
        double angle = Math.acos(cosValue);
        if (clockWise) {
            angle = Math.toDegrees(angle);
        } else {
            angle = -Math.toDegrees(angle);
        }

        return (float) angle;
    }

    public final double distance(double centerX, double centerY, double rawX, double rawY) {
        return Math.sqrt(((centerX - rawX) * (centerX - rawX) + (centerY - rawY) * (centerY - rawY)));
    }

    private double getViewCenterX() {
        return (offsetX + getX()) + getWidth() / 2f;
    }

    private double getViewCenterY() {
        return (offsetY + getY()) + getHeight() / 2f;
    }

    public static void applyBorderFocus(StickerView sticker, boolean hasFocus) {
        sticker.setBorderVisibility(hasFocus);
    }

    private void setBorderVisibility(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        findViewById(R.id.border_top_left).setVisibility(visibility);
        findViewById(R.id.border_top_right).setVisibility(visibility);
        findViewById(R.id.border_bottom_left).setVisibility(visibility);
        findViewById(R.id.border_bottom_right).setVisibility(visibility);
        findViewById(R.id.sticker_delete_button).setVisibility(visibility);
        findViewById(R.id.sticker_rotate_button).setVisibility(visibility);
        findViewById(R.id.sticker_flip_button).setVisibility(visibility);
    }

    /**
     * Click handler
     */
    @Override
    public void onClick(View view) {
        // Delete removes the whole sticker from its parent. Flip adds 180 degrees of Y rotation to
        // the image only, mirroring it while the buttons stay as they are; a second flip restores
        // it.
        switch (view.getId()) {
            case R.id.sticker_delete_button:
                ((ViewGroup) this.getParent()).removeView(this);
                break;

            case R.id.sticker_flip_button:
                imageView.setRotationY(imageView.getRotationY() + 180);
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // Losing focus clears it explicitly; gaining it brings the sticker above its siblings so
        // the selected one draws on top.
        if (!gainFocus) {
            clearFocus();
        } else {
            this.bringToFront();
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Dragging the body moves the sticker by the raw screen delta since the previous event. Raw
     * coordinates keep the delta independent of the view moving under the finger. Touch-down also
     * takes focus, which shows the border.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.requestFocus();
                this.requestFocusFromTouch();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                float x = this.getX();
                this.setX(x + event.getRawX() - lastRawX);

                float y = this.getY();
                this.setY(y + event.getRawY() - lastRawY);

                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
        }

        return true;
    }
}
