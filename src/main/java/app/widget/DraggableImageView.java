/*
 * An image view that the host moves, scales and rotates by passing touch events to handleTouch.
 * One finger drags it by raw screen deltas; when a second finger lands, the current scale,
 * rotation, width, finger distance and positions are snapshotted, and later moves scale and rotate
 * relative to them. A second tap within 250 ms cycles the scale through 1, 2 and 4.
 */
package app.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

public class DraggableImageView extends androidx.appcompat.widget.AppCompatImageView {
    public int leftOffset; // 贴身图的左偏移
    public float startRotation;
    public int topOffset; // 贴身图的上偏移
    public int firstPointerId = -1;
    public int secondPointerId = -1;
    public float old_x;
    public float old_y;
    public float secondX; // 距离 和角度计算
    public float secondY;
    public float firstX;
    public float firstY;
    public float secondStartX;
    public float secondStartY;
    public float firstStartX;
    public float firstStartY;
    public int startWidth; // 自身宽度
    public float startScale;
    public float newDistance;
    public float startDistance;

    /**
     * Starts at 0, so the first tap is far from the previous one and never counts as a double tap.
     */
    public long previousTapMillis;

    public DraggableImageView(Context context) {
        super(context);
        setScale(2.0f);
        setY((float) 350);
    }

    private void setScale(float scale) {
        //这里增加一个双击百分百和非百分百的切换功能
        //当前scale=-1的时候切换
        if (scale == -1) {
            // Cycles 1 to 2 to 4 to 1: a scale of 3 becomes 4, 1.5 becomes 2, and 4 or more
            // returns to 1.
            float scaleDestination = getScaleX() >= 4.0f ? 1.0f : (getScaleX() < 2.0f ? 2.0f : 4.0f);
            setScaleX(scaleDestination);
            setScaleY(scaleDestination);
            getMatrix().postScale(scaleDestination, scaleDestination);
            return;
        }
        // Values outside 0.3 to 4.0 are ignored, not clamped; a request of 5 leaves the current
        // scale unchanged.
        if (!(scale <= 4.0f && scale >= 0.3f)) {
            return;
        }
        setScaleX(scale);
        setScaleY(scale);
    }

    public boolean handleTouch(MotionEvent event) {
        // The AND strips the pointer index: a second finger down gives getAction 0x105 and
        // getActionMasked 5, so action is 5.
        int action = event.getAction() & event.getActionMasked();
        // Up and pointer-up both fall through to the pointer clearing below; any action other than
        // down, move and pointer-down returns at once.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    if (firstPointerId != -1) {
                        //第一根手指进行拖动
                        if (secondPointerId == -1) {
                            // Adds the finger's raw movement since the last event: getX 50, old_x
                            // 100 and raw x 130 give a new x of 80.
                            setX(event.getRawX() + getX() - old_x);
                            setY(event.getRawY() + getY() - old_y);
                        }
                        old_x = event.getRawX();
                        old_y = event.getRawY();
                        //第二手指缩放事件
                        if (firstPointerId != -1 && secondPointerId != -1) {
                            //计算第二根手指的坐标
                            secondX = event.getX(event.findPointerIndex(secondPointerId)) + leftOffset;
                            secondY = event.getY(event.findPointerIndex(secondPointerId)) + topOffset;
                            newDistance = (float) Math.sqrt((old_y - secondY) * (old_y - secondY) + (old_x - secondX) * (old_x - secondX));
                            // Each pixel of added finger distance widens the view by two:
                            // startWidth 200 and distance 100 to 150 give (50*2+200)/200 = 1.5, so
                            // a start scale of 2 becomes 3.
                            float scaleNew = (newDistance - startDistance) * 2 + startWidth;
                            scaleNew = scaleNew / startWidth;
                            // 距离和缩放比
                            String distanceText = "distance=" + startDistance;
                            String distanceNewText = "distanceNew=" + newDistance;
                            String scaleText = "scale=" + scaleNew;
                            // A zero startWidth yields NaN or infinity; NaN is skipped here and
                            // infinity fails setScale's range check.
                            if (!Double.isNaN(scaleNew) && scaleNew > 0) {
                                float scaleParentNew = startScale * scaleNew;
                                setScale(scaleParentNew);
                            }
                        }
                        //第二手指旋转事件
                        if (secondPointerId != -1) {
                            firstX = event.getX(event.findPointerIndex(firstPointerId));
                            firstY = event.getY(event.findPointerIndex(firstPointerId));
                            float x2 = firstStartX, y2 = firstStartY, x1 = secondStartX, y1 = secondStartY;
                            float x3 = firstX, y3 = firstY;
                            float x4 = event.getX(event.findPointerIndex(secondPointerId));
                            float y4 = event.getY(event.findPointerIndex(secondPointerId));
                            float angle1 = (float) Math.atan2((y2 - y1), (x2 - x1));
                            float angle2 = (float) Math.atan2((y3 - y4), (x3 - x4));
                            // Java's % keeps the sign, giving a value between -360 and 360 that
                            // the two checks fold into -180 to 180.
                            float degree = (float) Math.toDegrees(angle1 - angle2) % 360.0f;
                            if (degree < -180.f) {
                                degree += 360.0f;
                            }
                            if (degree > 180.f) {
                                degree -= 360.0f;
                            }
                            // Both angles are of the vector from the second finger to the first,
                            // at start and now; if it turns from +x to +y, degree is -90 and
                            // rotation grows by 90.
                            setRotation(startRotation + (-degree));
                            return true;
                        }
                    }
                    return true;
                }
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    startScale = getScaleX();
                    startRotation = getRotation();
                    //获取第二根手指的坐标
                    secondPointerId = event.getPointerId(event.getActionIndex());
                    startWidth = getWidth();
                    secondX = event.getX(event.findPointerIndex(secondPointerId)) + leftOffset;
                    secondY = event.getY(event.findPointerIndex(secondPointerId)) + topOffset;
                    // 获取距离
                    startDistance = (float) Math.sqrt((old_y - secondY) * (old_y - secondY) + (old_x - secondX) * (old_x - secondX));
                    new Point((int) secondX, (int) secondY);
                    new Point((int) old_x, (int) old_y);
                    // 获取角度
                    computeAngle(new Point((int) old_x, (int) old_y), new Point(0, 0), new Point((int) secondX, (int) secondY));
                    if (firstPointerId != -1) {
                        firstStartX = event.getX(event.findPointerIndex(firstPointerId));
                        firstStartY = event.getY(event.findPointerIndex(firstPointerId));
                    }
                    secondStartX = event.getX(event.findPointerIndex(secondPointerId));
                    secondStartY = event.getY(event.findPointerIndex(secondPointerId));
                    return true;
                }
                if (action != MotionEvent.ACTION_POINTER_UP) {
                    return true;
                }
            }
            // The lifted index matching the first finger clears it, any other clears the second;
            // with the first cleared, moves are ignored until the next down.
            if (event.getActionIndex() == event.findPointerIndex(firstPointerId)) {
                firstPointerId = -1;
            } else {
                secondPointerId = -1;
            }
        } else {
            // 获取ID
            firstPointerId = event.getPointerId(event.getActionIndex());
            //手指按下
            old_x = event.getRawX();
            old_y = event.getRawY();
            // 获取父布局的偏移量
            leftOffset = getLeftOffset(DraggableImageView.this);
            topOffset = getTopOffset(DraggableImageView.this);
            //双击切换缩放
            long currentMillis = previousTapMillis;
            previousTapMillis = new Date().getTime();
            if (previousTapMillis - currentMillis < 250L) {
                setScale(-1);
            }
        }
        return true;
    }

    /**
     * Sums getTop of every View ancestor of v: a parent at 20 under a top-level view at 100 gives
     * 120; v must have a parent, or p.getTop() throws.
     */
    public final int getTopOffset(View v) {
        // 一直往上层遍历寻找控件的顶部偏移量
        View p = (View) v.getParent();
        int offset = p.getTop();
        if (p.getParent() != null && p.getParent() instanceof View) {
            offset += getTopOffset(p);
        }
        return offset;
    }

    public final int getLeftOffset(View v) {
        View p = (View) v.getParent();
        int offset = p.getLeft();
        if (p.getParent() != null && p.getParent() instanceof View) {
            offset += getLeftOffset(p);
        }
        return offset;
    }

    /**
     * Returns the signed angle at p1 between the rays to p2 and p3, in degrees, from the law of
     * cosines: p1 (0,0), p2 (1,0), p3 (0,1) give cos 0 and so 90.
     */
    public float computeAngle(Point p1, Point p2, Point p3) {
        //p1点为顶点，即p2p1与p3p1的夹角
        // 以p1为坐标系， 求p2, p3的相对位移量
        float x1 = p2.x - p1.x;
        float y1 = p2.y - p1.y;
        float x2 = p3.x - p1.x;
        float y2 = p3.y - p1.y;

        //求p1p2距离的平方
        float p1p2Square = y1 * y1 + x1 * x1;
        //求p1p3距离的平方
        float p1p3Square = y2 * y2 + x2 * x2;

        // Cross product of p1p2 and p1p3; a zero value for collinear points takes the negative
        // branch, so opposite rays give -180.
        int rParam = (p3.y - p1.y) * (p2.x - p1.x) - (p3.x - p1.x) * (p2.y - p1.y);
        //余弦定理的分子，减去p2p3距离的平方
        double numerator = p1p2Square + p1p3Square
                - ((p3.y - p2.y) * (p3.y - p2.y) + (p3.x - p2.x) * (p3.x - p2.x));
        //计算cos(p1)
        double cosA = numerator / (Math.sqrt(p1p3Square) * (Math.sqrt(p1p2Square) * 2.0));

        // 计算θ(^) = arccos(cos(θ))
        double thetaA = Math.acos(cosA > 1 ? 1 : (cosA < -1 ? -1 : cosA));

        if (rParam > 0) {
            // 顺时针方向
            // 根据余弦函数返回角度
            return (float) Math.toDegrees(thetaA);
        } else {
            // 逆时针方向
            // 说明是负值
            return (float) -Math.toDegrees(thetaA);
        }
    }
}
