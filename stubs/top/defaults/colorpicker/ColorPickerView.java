// Stand-in for the colorpicker library's ColorPickerView: a colour wheel; a touch picks a colour and tells the observers.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Around the wheel runs the hue; from the centre out to half the radius the colour goes from white to full, from
 * there to the rim from full to black.
 */
public class ColorPickerView extends View {

    private final List<ColorObserver> observers = new ArrayList<>();
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The colour the picker starts from (observers are told only of picked colours). */
    public void setInitialColor(int color) {
        this.color = color;
        invalidate();
    }

    /** Subscribes an observer to the picked colours. */
    public void subscribe(ColorObserver observer) {
        observers.add(observer);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthSpec), resolveSize(size, heightSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = radius();
        if (r <= 0) return;
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++) hues[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1, 1});
        Shader sweep = new SweepGradient(w / 2f, h / 2f, hues, null);
        Shader light = new RadialGradient(w / 2f, h / 2f, r, new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, light, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        if (r <= 0) return;
        canvas.drawCircle(cx, cy, r, wheelPaint);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float d = (hsv[2] < 1 ? 0.5f + (1 - hsv[2]) / 2f : hsv[1] / 2f) * r;
        double a = Math.toRadians(hsv[0]);
        markPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + (float) (d * Math.cos(a)), cy + (float) (d * Math.sin(a)), markPaint.getStrokeWidth() * 4, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float r = radius(), dx = e.getX() - getWidth() / 2f, dy = e.getY() - getHeight() / 2f;
            if (r <= 0) return false;
            float d = Math.min(1f, (float) Math.hypot(dx, dy) / r);
            float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
            color = Color.HSVToColor(new float[]{hue, d < 0.5f ? d * 2 : 1, d < 0.5f ? 1 : 1 - (d - 0.5f) * 2});
            for (ColorObserver observer : observers) observer.onColor(color, true, true);
            invalidate();
            if (action == MotionEvent.ACTION_UP) performClick();
        }
        return true;
    }

    private float radius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }
}
