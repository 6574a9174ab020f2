/*
 * Exercises the crop-and-rotate tool opened from the editor's crop button, on generated pictures
 * whose colours show where each part ended up. Each test opens the editor, opens EditAct through
 * openTool, drives its ratio, rotate, flip and reset controls by clicks, then checks either what
 * the crop view would cut out or what the editor holds afterwards. The tests lean on static
 * pictures shared between screens: PictureBeautyActivity.currentBitmap, EditAct.sourceBitmap and
 * BlurAct.sourceBitmap must be the very objects passed along, so identity is checked with
 * assertSame.
 */
package com.zw.pis.EditActivitys;

import static com.zw.pis.EditActivitys.PhotoEditorTest.assertColour;
import static com.zw.pis.EditActivitys.PhotoEditorTest.backToEditor;
import static com.zw.pis.EditActivitys.PhotoEditorTest.click;
import static com.zw.pis.EditActivitys.PhotoEditorTest.openFromPoster;
import static com.zw.pis.EditActivitys.PhotoEditorTest.openTool;
import static com.zw.pis.EditActivitys.PhotoEditorTest.shown;
import static com.zw.pis.EditActivitys.PhotoEditorTest.toolIntent;
import static com.zw.pis.EditActivitys.PhotoEditorTest.twoColours;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.zw.pis.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Crop and rotate (EditAct with the CropImageView stand-in), from the editor's crop button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    @Before
    public void freshProcess() throws Exception {
        // Runs before every test so that library state left in the sandbox by an earlier test,
        // such as ButterKnife's closed tap filter, cannot swallow this test's clicks.
        freshLibraries();
    }

    @Test
    public void aOneToOneCropTurnedRightComesBackToTheEditorAndItsTools() {
        PictureBeautyActivity editor = openFromPoster(twoColours(400, 200), new ArrayList<>());
        EditAct crop = openTool(editor, editor.editBar.getBtn_edit(), EditAct.class, 100);
        // The crop screen must start from the editor's own bitmap object, not from a copy.
        assertSame(PictureBeautyActivity.currentBitmap, EditAct.sourceBitmap);

        click(crop.findViewById(R.id.radioButton_s));
        // The ratio button shows the row of ratios and hides the rotation row; the rotate button
        // below switches them back.
        assertEquals(View.VISIBLE, crop.layoutScale.getVisibility());
        assertEquals(View.GONE, crop.layoutRotation.getVisibility());
        click(crop.findViewById(R.id.scale_1_1));
        assertEquals("1:1", crop.tvScale.getText().toString());
        click(crop.findViewById(R.id.radioButton_r));
        click(crop.imgRotationRight);
        // One right turn is a quarter turn, so the view reports 90 degrees.
        assertEquals(90, crop.cropImageView.getRotatedDegrees());
        click(crop.titlebarPictureBeauty.getTv_btn_title_bar());

        // Turned right, the 400x200 picture stands 200x400 with its red half on top; the square is its middle.
        Bitmap cropped = backToEditor(editor, crop);
        // The delta of 1 accepts 199 to 201 pixels, a one-pixel rounding either way in the crop.
        assertEquals(200, cropped.getWidth(), 1);
        assertEquals(200, cropped.getHeight(), 1);
        // Sampling the middle column in the upper and lower halves tells the turn went right: a
        // left turn would put blue on top.
        assertColour(Color.RED, cropped, 0.5f, 0.25f);
        assertColour(Color.BLUE, cropped, 0.5f, 0.75f);
        Bitmap shown = shown(editor.imgPreview);
        // The editor's preview now shows a square picture too.
        assertEquals(shown.getWidth(), shown.getHeight());
        assertColour(Color.RED, shown, 0.5f, 0.25f);

        // The tools now work on the cropped picture.
        click(editor.editBar.getBtn_blur());
        // Opening another tool proves that the editor swapped its current picture for the cropped
        // one it received.
        assertSame(cropped, BlurAct.sourceBitmap);
    }

    @Test
    public void flipsMirrorTurnLeftAndResetRestoresTheSource() {
        Bitmap source = quarters(400, 200);
        PictureBeautyActivity editor = openFromPoster(source, new ArrayList<>());
        EditAct crop = openTool(editor, editor.editBar.getBtn_edit(), EditAct.class, 100);

        click(crop.imgOverturnLeftRight);
        // Original quarters are red, blue, green, yellow; the left-right flip puts blue top left.
        assertColour(Color.BLUE, crop.cropImageView.getCroppedImage(), 0.25f, 0.25f);
        click(crop.imgOverturnTopBottom);
        // After both flips the order is yellow, green, blue, red, so yellow sits top left.
        assertColour(Color.YELLOW, crop.cropImageView.getCroppedImage(), 0.25f, 0.25f);
        click(crop.imgRotationLeft);
        Bitmap turned = crop.cropImageView.getCroppedImage();
        assertEquals(200, turned.getWidth());
        // A quarter turn left swaps 400x200 into 200x400.
        assertEquals(400, turned.getHeight());

        click(crop.findViewById(R.id.radioButton_s));
        // A fixed 16:9 ratio is set before the reset so that the reset can be seen clearing it.
        click(crop.findViewById(R.id.scale_16_9));
        assertEquals("16:9", crop.tvScale.getText().toString());
        click(crop.tvReset);
        assertEquals(0, crop.cropImageView.getRotatedDegrees());
        assertFalse(crop.cropImageView.isFlippedHorizontally() || crop.cropImageView.isFlippedVertically());
        assertFalse(crop.cropImageView.isFixedAspectRatio());
        // After the reset the whole source comes back unturned and unflipped: 400x200, red top
        // left, yellow bottom right.
        Bitmap reset = crop.cropImageView.getCroppedImage();
        assertEquals(400, reset.getWidth());
        assertEquals(200, reset.getHeight());
        assertColour(Color.RED, reset, 0.25f, 0.25f);
        assertColour(Color.YELLOW, reset, 0.75f, 0.75f);

        // Back closes the crop without a result: the editor keeps its picture.
        click(crop.titlebarPictureBeauty.getTv_back());
        assertTrue(crop.isFinishing());
        // Hands the crop's result code to the editor under the tool's request intent, as the
        // system would on finishing, then idles so the editor can act on it.
        shadowOf(editor).receiveResult(toolIntent, shadowOf(crop).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertSame(source, PictureBeautyActivity.currentBitmap);
    }

    /** Red top left, blue top right, green bottom left, yellow bottom right. */
    private static Bitmap quarters(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colours = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            // i % 2 picks the column and integer i / 2 the row; for i = 3 on 400x200 this gives
            // left 200, top 100, the yellow bottom-right quarter.
            float left = i % 2 * width / 2f, top = i / 2 * height / 2f;
            canvas.drawRect(left, top, left + width / 2f, top + height / 2f, paint);
        }
        return bitmap;
    }
}
