package com.zw.pis.EditActivitys;

import static com.zw.pis.AppTestSupport.waitFor;
import static com.zw.pis.EditActivitys.PhotoEditorTest.backToEditor;
import static com.zw.pis.EditActivitys.PhotoEditorTest.click;
import static com.zw.pis.EditActivitys.PhotoEditorTest.drawn;
import static com.zw.pis.EditActivitys.PhotoEditorTest.near;
import static com.zw.pis.EditActivitys.PhotoEditorTest.openFromPoster;
import static com.zw.pis.EditActivitys.PhotoEditorTest.openTool;
import static com.zw.pis.EditActivitys.PhotoEditorTest.shown;
import static com.zw.pis.EditActivitys.PhotoEditorTest.twoColours;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.zw.pis.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Blur (BlurAct with BlurImageView), from the editor's blur button, on a picture red on the left, blue on the right. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp", shadows = BlurTest.NoRenderScript.class)
public class BlurTest {

    @Before
    public void freshProcess() throws Exception {
        freshLibraries();
    }

    /**
     * RenderScript's calls do nothing under Robolectric, so its blur would leave the picture as it was. Here it is
     * missing, as on a device without it: glide-transformations then blurs with its own Java code.
     */
    @Implements(RenderScript.class)
    public static class NoRenderScript {
        @Implementation
        protected static RenderScript create(Context context) {
            throw new RSRuntimeException("no RenderScript");
        }
    }

    @Test
    public void theRadiusBarBlursThePictureAndDoneHandsItBack() {
        PictureBeautyActivity editor = openFromPoster(twoColours(600, 600), new ArrayList<>());
        BlurAct blur = openTool(editor, editor.editBar.getBtn_blur(), BlurAct.class, 1);
        assertTrue(((RadioButton) blur.findViewById(R.id.radio_normal)).isChecked());
        assertTrue(sharp(drawn(blur.imageViewBlur), 0.5f));

        setRadius(blur, 10f);
        assertTrue(blurred(drawn(blur.imageViewBlur), 0.1f) && blurred(drawn(blur.imageViewBlur), 0.9f));
        click(blur.titlebarPictureBlur.getTv_btn_title_bar());

        Bitmap result = backToEditor(editor, blur);
        assertTrue(blurred(result, 0.5f));
        assertTrue(blurred(shown(editor.imgPreview), 0.5f));
    }

    @Test
    public void aRadiusUnderOneShowsTheSourceAgain() {
        PictureBeautyActivity editor = openFromPoster(twoColours(600, 600), new ArrayList<>());
        BlurAct blur = openTool(editor, editor.editBar.getBtn_blur(), BlurAct.class, 1);
        setRadius(blur, 10f);

        setRadius(blur, 0.5f);
        assertTrue(sharp(drawn(blur.imageViewBlur), 0.5f));
    }

    @Test
    public void theCircleKeepsARoundSpotSharpAndTheBandAFullWidthStrip() {
        PictureBeautyActivity editor = openFromPoster(twoColours(600, 600), new ArrayList<>());
        BlurAct blur = openTool(editor, editor.editBar.getBtn_blur(), BlurAct.class, 1);
        setRadius(blur, 10f);
        int width = blur.imageViewBlur.getWidth(), height = blur.imageViewBlur.getHeight();

        // The circle (400 px across), moved by a finger onto the edge between the colours, low in the picture.
        click(blur.findViewById(R.id.radio_circle));
        assertEquals(200, blur.imageViewBlur.getMode());
        moveFinger(blur, width / 2f, height * 0.75f);
        Bitmap circle = drawn(blur.imageViewBlur);
        assertTrue(sharp(circle, 0.75f));
        assertTrue(blurred(circle, 0.1f));

        // The band, moved high: the whole width of its strip is sharp, though the finger is far left of the edge.
        click(blur.findViewById(R.id.radio_line));
        assertEquals(300, blur.imageViewBlur.getMode());
        moveFinger(blur, width * 0.1f, height * 0.25f);
        Bitmap band = drawn(blur.imageViewBlur);
        assertTrue(sharp(band, 0.25f));
        assertTrue(blurred(band, 0.9f));

        click(blur.findViewById(R.id.radio_normal));
        assertTrue(blurred(drawn(blur.imageViewBlur), 0.25f));
    }

    /** Drags the radius bar to the value and waits until the picture is loaded again. */
    private static void setRadius(BlurAct blur, float radius) {
        Drawable before = blur.imageViewBlur.getDrawable();
        blur.radiusSeekBar.seekBar.setProgress((int) (radius * 100));
        waitFor("the picture at radius " + radius, () -> blur.imageViewBlur.getDrawable() != before);
    }

    /** One finger down on the picture and moved to (x, y). */
    private static void moveFinger(BlurAct blur, float x, float y) {
        long t = SystemClock.uptimeMillis();
        blur.imageViewBlur.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y - 20, 0));
        blur.imageViewBlur.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Just left of the edge between red and blue, at the height given as a fraction, the red is pure. */
    private static boolean sharp(Bitmap picture, float fy) {
        return near(Color.RED, edgePixel(picture, fy));
    }

    /** Just left of the edge, the red is mixed with the blue. */
    private static boolean blurred(Bitmap picture, float fy) {
        int pixel = edgePixel(picture, fy);
        return Color.blue(pixel) > 50 && Color.red(pixel) > 50;
    }

    private static int edgePixel(Bitmap picture, float fy) {
        return picture.getPixel(picture.getWidth() / 2 - picture.getWidth() / 100 - 1, (int) (fy * picture.getHeight()));
    }
}
