/*
 * Drives the paint tool opened from the editor's beauty button, on a picture red on the left and
 * blue on the right. Strokes are sent to the whole activity in window coordinates worked out from
 * the picture view's position, so touch routing is exercised along with drawing. One test picks a
 * colour on the wheel, sets size and opacity, paints and checks the bitmap handed back to the
 * editor; another walks undo, redo and clear; the third checks the eraser against an earlier brush
 * stroke and how the colour bar and brush preview show and hide. Results are read back as pixel
 * colours at fractions of the picture.
 */
package com.zw.pis.EditActivitys;

import static com.zw.pis.AppTestSupport.waitFor;
import static com.zw.pis.EditActivitys.PhotoEditorTest.assertColour;
import static com.zw.pis.EditActivitys.PhotoEditorTest.backToEditor;
import static com.zw.pis.EditActivitys.PhotoEditorTest.click;
import static com.zw.pis.EditActivitys.PhotoEditorTest.near;
import static com.zw.pis.EditActivitys.PhotoEditorTest.openFromPoster;
import static com.zw.pis.EditActivitys.PhotoEditorTest.openTool;
import static com.zw.pis.EditActivitys.PhotoEditorTest.shown;
import static com.zw.pis.EditActivitys.PhotoEditorTest.twoColours;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.zw.pis.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Paint (PaintAct with MosaicView), from the editor's paint button, on a picture red on the left, blue on the right. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp")
public class PaintTest {

    @Before
    public void freshProcess() throws Exception {
        // Resets library state before each test so clicks from ButterKnife are not blocked by a
        // previous test.
        freshLibraries();
    }

    @Test
    public void aBrushStrokeInThePickedColourSizeAndOpacityIsHandedBack() {
        PictureBeautyActivity editor = openFromPoster(twoColours(600, 400), new ArrayList<>());
        PaintAct paint = openPaint(editor);
        // The colour brush is chosen at start, with its colour bar showing.
        assertTrue(((RadioButton) paint.findViewById(R.id.btn_colorBursh)).isChecked());
        assertEquals(View.VISIBLE, paint.colorBar.getVisibility());

        // Green sits a third of the way round the wheel, half way out.
        float r = Math.min(paint.colorPicker.getWidth(), paint.colorPicker.getHeight()) / 2f;
        // r is half the wheel's smaller side; the offset (-r/4, +0.433r) has length sqrt(0.0625 +
        // 0.1875) r = 0.5 r, half way out, at 120 degrees from the right with screen y pointing
        // down.
        tap(paint.colorPicker, paint.colorPicker.getWidth() / 2f - r / 4, paint.colorPicker.getHeight() / 2f + r * 0.433f);
        // The hex string is the failure message; near allows for the wheel's shading.
        assertTrue(Integer.toHexString(paint.imgBeauty.paintColor), near(Color.GREEN, paint.imgBeauty.paintColor));
        paint.seekAlpha.setProgress(255);
        // Full opacity so the stroke is pure green, size 40 so its edges fall between the 15 and
        // 30 pixel samples below.
        paint.seekEdit.setProgress(40);
        stroke(paint, 0.1f, 0.25f, 0.9f, 0.25f);
        // The colour bar hides once a stroke is drawn.
        assertEquals(View.GONE, paint.colorBar.getVisibility());
        click(paint.titlebarPictureBeauty.getTv_btn_title_bar());

        Bitmap painted = backToEditor(editor, paint);
        // h is the view's height, so 15 / h turns 15 view pixels into a fraction of the picture:
        // green 15 pixels below the stroke's line and blue at 30 place its edge between them.
        float h = paint.imgBeauty.getHeight();
        assertColour(Color.GREEN, painted, 0.3f, 0.25f);
        assertColour(Color.GREEN, painted, 0.7f, 0.25f + 15 / h);
        assertColour(Color.BLUE, painted, 0.7f, 0.25f + 30 / h);
        // Lower down on the red half nothing was painted.
        assertColour(Color.RED, painted, 0.3f, 0.6f);
        assertColour(Color.GREEN, shown(editor.imgPreview), 0.3f, 0.25f);
    }

    @Test
    public void undoRedoAndClearTakeStrokesAwayAndBack() {
        PictureBeautyActivity editor = openFromPoster(twoColours(600, 400), new ArrayList<>());
        PaintAct paint = openPaint(editor);
        // Opaque strokes in the brush's starting red, over the blue half.
        paint.seekAlpha.setProgress(255);
        // Two strokes across the blue half, one at a quarter height and one at three quarters.
        stroke(paint, 0.55f, 0.25f, 0.95f, 0.25f);
        stroke(paint, 0.55f, 0.75f, 0.95f, 0.75f);

        click(paint.btnBack);
        // Undo takes back only the later, lower stroke.
        assertColour(Color.RED, paint.imgBeauty.getBitmap(), 0.75f, 0.25f);
        assertColour(Color.BLUE, paint.imgBeauty.getBitmap(), 0.75f, 0.75f);
        click(paint.btnNext);
        // Redo restores the lower stroke.
        assertColour(Color.RED, paint.imgBeauty.getBitmap(), 0.75f, 0.75f);
        click(paint.btnReset);
        // Clear removes both strokes, leaving the blue photo.
        assertColour(Color.BLUE, paint.imgBeauty.getBitmap(), 0.75f, 0.25f);
        assertColour(Color.BLUE, paint.imgBeauty.getBitmap(), 0.75f, 0.75f);
    }

    @Test
    public void theEraserPaintsThePhotoBackAndTheColourBarStaysAwayAfterItsStrokes() {
        PictureBeautyActivity editor = openFromPoster(twoColours(600, 400), new ArrayList<>());
        PaintAct paint = openPaint(editor);
        // The brush (red, at its starting opacity) over the blue half; the colour bar comes back after the stroke.
        stroke(paint, 0.55f, 0.3f, 0.95f, 0.3f);
        // The brush preview fades after a delay, and the colour bar returns only after that, so
        // wait before checking it.
        waitFor("the brush preview to fade", () -> paint.shapeView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, paint.colorBar.getVisibility());
        int tinted = paint.imgBeauty.getBitmap().getPixel(paint.imgBeauty.getBitmap().getWidth() * 3 / 4,
                paint.imgBeauty.getBitmap().getHeight() * 3 / 10);
        // At the default opacity the stroke only tints the blue: red must rise above 40 and blue
        // drop below 220, without being pure red.
        assertTrue(Integer.toHexString(tinted), Color.red(tinted) > 40 && Color.blue(tinted) < 220);

        click(paint.findViewById(R.id.btn_eraser));
        assertEquals(View.GONE, paint.colorBar.getVisibility());
        // Choosing the eraser hides the colour bar and sets opacity to full.
        assertEquals(255, paint.seekAlpha.getProgress());
        // A vertical stroke down the three-quarters column crosses the earlier brush stroke at
        // three tenths height.
        stroke(paint, 0.75f, 0.1f, 0.75f, 0.5f);
        waitFor("the eraser preview to fade", () -> paint.shapeView.getVisibility() == View.GONE);
        assertEquals(View.GONE, paint.colorBar.getVisibility());
        Bitmap result = paint.imgBeauty.getBitmap();
        assertColour(Color.BLUE, result, 0.75f, 0.3f);
        // Where the eraser crossed, pure blue is back; at 60% width, off its path, the brush tint
        // remains.
        assertTrue(Color.red(result.getPixel(result.getWidth() * 6 / 10, result.getHeight() * 3 / 10)) > 40);
    }

    private static PaintAct openPaint(PictureBeautyActivity editor) {
        PaintAct paint = openTool(editor, editor.editBar.getBtn_beauty(), PaintAct.class, 1);
        assertSame(PictureBeautyActivity.currentBitmap, PaintAct.sourceBitmap);
        // Strokes are placed by the view's size and position, so wait until the picture is loaded
        // and the view laid out.
        waitFor("the picture", () -> paint.imgBeauty.getDrawable() != null && paint.imgBeauty.getWidth() > 0);
        return paint;
    }

    /** A finger stroke on the screen over the picture, between points given as fractions of the picture. */
    private static void stroke(PaintAct paint, float fx1, float fy1, float fx2, float fy2) {
        int[] at = new int[2];
        // Events go to the activity, which takes window coordinates, so the view's offset in the
        // window is added.
        paint.imgBeauty.getLocationInWindow(at);
        float w = paint.imgBeauty.getWidth(), h = paint.imgBeauty.getHeight();
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + fx1 * w, at[1] + fy1 * h, 0));
        for (int i = 1; i <= 12; i++) {
            // f is capped at 1, so moves 10 to 12 stay on the end point; for i = 5, f = 0.5 gives
            // the midpoint.
            float f = Math.min(1f, i / 10f);
            paint.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    at[0] + (fx1 + (fx2 - fx1) * f) * w, at[1] + (fy1 + (fy2 - fy1) * f) * h, 0));
        }
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, at[0] + fx2 * w, at[1] + fy2 * h, 0));
        // Runs what the touches posted on the main looper, such as redraws, before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at one point; the view reads this as a tap on the wheel.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
