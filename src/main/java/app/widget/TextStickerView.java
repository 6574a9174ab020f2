/*
 * Text sticker that starts at 350,200, is dragged by its body, opens InputActivity on a short tap,
 * and is rotated and scaled from its handle. The handle's RotateTouchListener first calls
 * dispatchTouch, so handleScale resizes the text view and records the centre that the listener's
 * rotation then uses. TextFocusListener shows or hides the border, delete and rotate buttons. The
 * delete button removes the sticker through DeleteClickListener.
 */
package app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zw.pis.Activitys.InputActivity;
import com.zw.pis.R;

public class TextStickerView extends ConstraintLayout {
    public View root;
    public TextView editText;
    public ImageView closeButton;
    public ImageView rotateHandle;

    public TextView getEditText() {
        return editText;
    }

    public void setEditText(TextView editText) {
        this.editText = editText;
    }

    public TextStickerView(@NonNull Context context) {
        super(context);

        // Inflating with a parent attaches the layout and returns that parent, so root is this
        // view itself.
        root = LayoutInflater.from(context).inflate(R.layout.text_layout, this);

        editText = findViewById(R.id.sticker_text);
        closeButton = findViewById(R.id.text_delete_button);
        rotateHandle = findViewById(R.id.sticker_rotate_button);

        setFocusable(true);
        this.setX(350);
        this.setY(200);

        setOnFocusChangeListener(new TextFocusListener(this));
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.requestFocusFromTouch();

        // The move listener returns false, so the view's own touch handling runs after it. A click
        // listener makes the view clickable, so that handling consumes the down event; without it,
        // the later move and up events would not reach the move listener.
        this.setOnTouchListener(getMoveListener());

        this.setOnClickListener(new EmptyClickListener(this));

        closeButton.setOnClickListener(new DeleteClickListener(this));

        rotateHandle.setOnTouchListener(new RotateTouchListener(this));


    }

    public static void applyBorderFocus(TextStickerView textSticker, boolean hasFocus) {
        textSticker.setBorderVisibility(hasFocus);
    }

    private View.OnTouchListener getMoveListener() {
        return new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // The down time and raw position start both the tap timing and the drag
                        // delta.
                        downTime = System.currentTimeMillis();

                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        moveRawX = event.getRawX();
                        moveRawY = event.getRawY();

                        // Moves by the raw screen delta since the previous event, so the view
                        // moving under the finger does not skew the next delta.
                        root.setX(root.getX() + moveRawX - lastRawX);
                        root.setY(root.getY() + moveRawY - lastRawY);

                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        break;
                    }
                    // An up within 190 ms of down counts as a tap: down at 1000 ms and up at 1150
                    // ms opens the editor, while up at 1200 ms does not. A drag that ends that
                    // quickly opens it too.
                    case MotionEvent.ACTION_UP: {
                        // a short tap opens the text editor for this sticker
                        if (System.currentTimeMillis() - downTime < 190) {
                            final Context context = getContext();
                            // InputActivity receives its style type and the text view to edit
                            // through static fields, which are set before it starts.
                            InputActivity.fontStyleType = 200;
                            InputActivity.sourceTextView = editText;
                            Intent intent = new Intent(context, InputActivity.class);

                            // The intent has no FLAG_ACTIVITY_NEW_TASK, so the view's context has
                            // to be an Activity.
                            context.startActivity(intent);
                        }
                        break;
                    }

                }
                return false;
            }

        };


    }

    public float lastRawX;
    public float lastRawY;
    public float moveRawX;
    public float moveRawY;

    public long downTime = 0;

    /**
     * Raw touch-down and current positions, and the rotation at touch-down, all written by
     * RotateTouchListener.
     */
    public float downX;
    public float downY;

    public float touchX;
    public float touchY;

    public int boundLeft;
    public int boundRight;
    public int boundTop;
    public int boundBottom;

    public float rotation = 0;

    public ViewGroup.LayoutParams layoutParams;

    public double initialDistance;
    public double currentDistance;

    public int initialWidth;
    public int initialHeight;

    public double newWidth;
    public double newHeight;

    /**
     * Ancestors' summed left and top; -1 until the first handle touch-down, and not recomputed
     * after that.
     */
    public float offsetY = -1;
    public float offsetX = -1;

    /**
     * Centre in raw screen space, set by handleScale on touch-down and read by RotateTouchListener
     * on each move.
     */
    public PointF centerPoint;


    /**
     * Sum of the parent's top and each further View ancestor's top; needs a View parent. Tops of
     * 100 and 50 under a root at 0 give 150.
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

    private double getViewCenterX() {
        return (offsetX + getX()) + getWidth() / 2f;
    }

    private double getViewCenterY() {
        return (offsetY + getY()) + getHeight() / 2f;
    }

    /**
     * Entry point for RotateTouchListener. It runs before that listener's own switch, so
     * centerPoint is set on down before any move reads it.
     */
    public static void dispatchTouch(TextStickerView textSticker, MotionEvent event) {
        textSticker.handleScale(event);
    }

    /**
     * Same law-of-cosines angle as in StickerView: signed degrees from the start point to the
     * current point around the centre, positive when clockwise on screen, with the cosine clamped
     * to ±1.
     */
    public float angle(Point centerPoint, Point touchStartPoint, Point currentPoint) {
        float v1 = touchStartPoint.x - centerPoint.x;
        float v2 = touchStartPoint.y - centerPoint.y;

        float v3 = currentPoint.x - centerPoint.x;
        float v4 = currentPoint.y - centerPoint.y;

        // squared distances from the center to both touch points
        float s1 = v2 * v2 + v1 * v1;
        float s2 = v4 * v4 + v3 * v3;
        int cross = (currentPoint.y - centerPoint.y) * (touchStartPoint.x - centerPoint.x)
                - (currentPoint.x - centerPoint.x) * (touchStartPoint.y - centerPoint.y);
        boolean clockWise = cross > 0;

        int dx = currentPoint.x - touchStartPoint.x;
        int dy = currentPoint.y - touchStartPoint.y;
        int s3 = dy * dy + dx * dx;

        double cosValue = (s1 + s2 - s3) / (Math.sqrt(s2) * (Math.sqrt(s1) * 2.0));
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

    private void setBorderVisibility(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        findViewById(R.id.border_top_left).setVisibility(visibility);
        findViewById(R.id.border_top_right).setVisibility(visibility);
        findViewById(R.id.border_bottom_left).setVisibility(visibility);
        findViewById(R.id.border_bottom_right).setVisibility(visibility);
        findViewById(R.id.text_delete_button).setVisibility(visibility);
        findViewById(R.id.sticker_rotate_button).setVisibility(visibility);
    }

    /**
     * Resizes the text view by the ratio of the finger's current distance from the centre to its
     * distance at touch-down. Only unmasked single-pointer down and move events act.
     */
    public final void handleScale(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (offsetX == -1 || offsetY == -1) {
                    offsetY = sumTop(this);
                    offsetX = sumLeft(this);
                }
                getX();
                getY();
                // Centre from position, half the size and the offsets, ignoring rotation, in the
                // same space as getRawX and getRawY.
                centerPoint = new PointF((float) getViewCenterX(), (float) getViewCenterY());
                double dx = (double) centerPoint.x - event.getRawX();
                double dy = (double) centerPoint.y - event.getRawY();
                initialDistance = Math.sqrt(dy * dy + dx * dx);
                initialWidth = editText.getWidth();
                initialHeight = editText.getHeight();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                double dx = (double) centerPoint.x - event.getRawX();
                double dy = (double) centerPoint.y - event.getRawY();
                currentDistance = Math.sqrt(dy * dy + dx * dx);
                String str = "distanceOld=" + initialDistance;
                str = "distanceNew=" + currentDistance;
                double distanceOld = initialDistance;
                double distanceNew = currentDistance;
                int originalWidth = initialWidth;
                int originalHeight = initialHeight;
                if (layoutParams == null) {
                    layoutParams = editText.getLayoutParams();
                }
                // A finger 80px from the centre at down and 40px now gives 0.5, so a 300x100 text
                // view becomes 150x50.
                double scale = distanceNew / distanceOld;
                newWidth = originalWidth * scale;
                newHeight = originalHeight * scale;
                // The size goes into the cached params before the bound check, so the params
                // object holds it even when the check fails and setLayoutParams is skipped.
                layoutParams.width = (int) newWidth;
                layoutParams.height = (int) newHeight;
                str = "scale=" + scale;
                // Applied only when the width and height are both under the parent's size less
                // 120px.
                if (layoutParams.width < ((ViewGroup) getParent()).getWidth() - 120
                        && layoutParams.height < ((ViewGroup) getParent()).getHeight() - 120) {
                    editText.setLayoutParams(layoutParams);
                    // Keeps the text's new centre on the touch-down centre, as StickerView does
                    // for its image.
                    setX((float) (centerPoint.x - offsetX - editText.getLeft() - newWidth / 2));
                    setY((float) (centerPoint.y - offsetY - editText.getTop() - newHeight / 2));
                }
                break;
            }
        }
    }
}
