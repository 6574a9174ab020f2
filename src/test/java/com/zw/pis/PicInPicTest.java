/*
 * Drives the picture-in-picture composition screen under Robolectric with native graphics,
 * reaching it through PipSelectTest.openPicInPic. Each test draws the composed view into a bitmap
 * and checks pixel colours at fractional positions. The photo is GREEN on its left half and BLUE
 * on its right, so a colour at a given place shows what was drawn there: the photo in the mask,
 * its blurred copy, the template's picture or the watermark. composed and recomposed wait on the
 * screen's state before drawing, and write each drawing as a PNG under target. Colours are
 * compared through far, which calls two colours different when any ARGB channel differs by more
 * than the tolerance, 20 by default.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.drag;
import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.waitFor;
import static com.zw.pis.PipSelectTest.openPicInPic;
import static com.zw.pis.PipSelectTest.pipFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.RadioButton;

import com.zw.pis.Activitys.PicInPicActivity;
import com.zw.pis.Activitys.ShareActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.adapter.PackAdapter;
import app.ads.AdManager;
import app.model.PicInPicInfoItem;
import app.widget.DraggableImageView;

/**
 * The picture-in-picture screen (PicInPicActivity), reached as a user reaches it: the home screen's entry, a
 * template downloaded and tapped, a photo picked. The photo is green on its left half and blue on its right half;
 * the served templates and packs are a coloured picture with a transparent border and a mask with a window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PicInPicTest {

    /**
     * The two halves differ by 90 in green (160 against 70) and by 130 in blue (70 against 200),
     * far beyond the tolerance of 20, so a pixel near one of them is never near the other.
     */
    static final int GREEN = Color.rgb(40, 160, 70);
    static final int BLUE = Color.rgb(40, 70, 200);
    /** The colours of the served pictures: template Window, pack frames1, pack bubbles4. */
    static final int WINDOW = 0xFFCC563D;
    /**
     * All three have alpha FF, and far compares alpha too, so a pixel that matches one of them
     * also shows no transparency.
     */
    static final int FRAMES1 = 0xFFD82B2B;
    static final int BUBBLES4 = 0xFF822BD8;

    @Test
    public void theTemplateFramesThePhotoSeenThroughItsMaskOverTheBlurredPhotoAndAFingerMovesThePhoto() throws Exception {
        // openPicInPic downloads and taps the first listed template, Window, so the frame starts
        // out with WINDOW's colour.
        PicInPicActivity pip = openPicInPic(GREEN, BLUE);
        Bitmap frame = composed(pip, "pip-compose");

        // The template's picture, with the photo in its window (the mask) and the blurred photo around it
        assertColor(WINDOW, frame, 0.12f, 0.5f);
        // At a quarter and three quarters of the width, inside the mask's window, the sharp photo
        // shows its left and right halves.
        assertColor(GREEN, frame, 0.25f, 0.5f);
        assertColor(BLUE, frame, 0.75f, 0.5f);
        // Near the outer edges, outside the template's picture, the blurred photo keeps its half
        // colours, because blurring mixes colours only near where the halves meet.
        assertColor(GREEN, frame, 0.02f, 0.5f);
        assertColor(BLUE, frame, 0.98f, 0.5f);
        // A pixel in the middle column, one fiftieth of the height from the top, where the blurred
        // halves meet, so it mixes green and blue and is far from both.
        int edge = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 50);
        assertTrue("blurred where the halves meet: " + Integer.toHexString(edge), far(edge, GREEN) && far(edge, BLUE));
        assertEquals(View.VISIBLE, pip.viewPicInPic.getImg_watermark().getVisibility());
        // at samples the watermark's middle, which lies over the blurred photo's right half, so a
        // pixel far from BLUE shows the watermark was drawn there.
        assertTrue("the watermark drawn", far(at(frame, pip.viewPicInPic.getImg_watermark()), BLUE));

        // A finger drags the photo 200 pixels to the right
        DraggableImageView photo = pip.viewPicInPic.getMaskLayout().getImageView();
        // The photo's x before the drag, used to check that it moves by exactly the finger's
        // distance.
        float x = photo.getX();
        int middle = Math.round(photo.getX() + photo.getWidth() / 2f);
        // 100 px right of the photo's middle, on row 600, the photo's right half shows.
        assertNear(BLUE, frame.getPixel(middle + 100, 600), 20);
        drag(pip.viewPicInPic.getMaskLayout(), middle, 600, middle + 200, 600);
        // A 200 px drag should move the view by 200 px; the 0.5 tolerance allows for rounding.
        assertEquals(x + 200, photo.getX(), 0.5f);
        Bitmap moved = draw(pip.viewPicInPic);
        // Worked example: the photo moved 200 px right, so the point that was 100 px right of its
        // middle is now 100 px left of the new middle, on the photo's left half.
        assertNear(GREEN, moved.getPixel(middle + 100, 600), 20);
    }

    @Test
    public void theTemplatesClassesAndPacksSwitchTheTemplateDownloadingPacksAndUnlockingTheLockedOnes() throws Exception {
        PicInPicActivity pip = openPicInPic(GREEN, BLUE);
        // The first template is composed before another is picked
        composed(pip, "pip-window");
        // The Frames class has four packs, and the list counts as loaded once every pack has a
        // child view.
        waitFor("the packs", () -> pip.picAdapter != null && pip.recyclerPicInPic.getChildCount() == 4);
        assertEquals("[Frames, Bubbles, Shapes]", classes(pip).toString());
        // The template Window is of the class Frames
        assertEquals("Frames", ((RadioButton) pip.findViewById(pip.radioGroupPicInPic.getCheckedRadioButtonId())).getText());
        // The pack paths are read from the adapter's items, in the order the list shows them.
        assertEquals("[pip/frames/frames1, pip/frames/frames2, pip/frames/frames3, pip/frames/frames4]", packs(pip).toString());
        // A visible checkIcon marks a locked pack: the fourth, shown later to unlock by a video,
        // has it, and the third does not.
        assertEquals(View.GONE, pack(pip, 2).checkIcon.getVisibility());
        assertEquals(View.VISIBLE, pack(pip, 3).checkIcon.getVisibility());

        // A pack not downloaded yet: it downloads with its progress shown, and becomes the template
        PackAdapter.PackViewHolder frames1 = pack(pip, 0);
        frames1.itemView.performClick();
        // The progress bar is checked right after the click, while the download is still running.
        assertEquals(View.VISIBLE, frames1.progressBar.getVisibility());
        // recomposed waits until template.storagePath is the frames1 folder, then draws.
        Bitmap frame = recomposed(pip, "frames1", "pip-frames1");
        // The pack is unzipped into its own folder under PicInPic, and the downloaded zip is
        // deleted.
        assertEquals("[frames1.png, frames1_mask.png]", PipSelectTest.sorted(new File(pipFolder(), "frames1").list()));
        assertFalse(new File(pipFolder(), "frames1.zip").exists());
        assertColor(FRAMES1, frame, 0.12f, 0.5f);
        assertColor(GREEN, frame, 0.25f, 0.5f);
        // The holder is looked up again because the list may rebind its items after the download.
        assertEquals(View.GONE, pack(pip, 0).downloadIcon.getVisibility());

        // Another class: its packs; the fourth is locked until a video is watched
        classButton(pip, "Bubbles").performClick();
        // Bubbles has five packs.
        waitFor("the packs of Bubbles", () -> pip.recyclerPicInPic.getChildCount() == 5);
        assertEquals("pip/bubbles/bubbles1", packs(pip).get(0));
        // Tapping the locked fourth pack opens the reward popup instead of downloading it.
        pack(pip, 3).itemView.performClick();
        // The popup closed without watching the video: still locked
        popup().findViewById(R.id.iv_close).performClick();
        // Runs the work queued on the main thread by the close, so the checks below see its
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
        // limited still true means the packs stay locked.
        assertTrue(pip.picAdapter.limited);
        assertEquals(View.VISIBLE, pack(pip, 3).checkIcon.getVisibility());
        assertFalse(pip.picAdapter.items.get(3).isDownloaded);
        // A second tap opens the popup again, and this time watchTheVideo plays the video to its
        // end.
        pack(pip, 3).itemView.performClick();
        watchTheVideo();
        // Watching the video clears limited and hides the fourth pack's lock icon.
        waitFor("the packs unlocked", () -> !pip.picAdapter.limited && pack(pip, 3).checkIcon.getVisibility() == View.GONE);
        // Now unlocked, the tap downloads the pack and makes it the template.
        pack(pip, 3).itemView.performClick();
        frame = recomposed(pip, "bubbles4", "pip-bubbles4");
        assertColor(BUBBLES4, frame, 0.12f, 0.5f);

        // A pack already downloaded is chosen again
        classButton(pip, "Frames").performClick();
        // Back in Frames, the list shows its four packs again.
        waitFor("the packs of Frames", () -> pip.recyclerPicInPic.getChildCount() == 4);
        // frames1 is already on disk from before, so recomposed only waits for the switch of
        // template.
        pack(pip, 0).itemView.performClick();
        frame = recomposed(pip, "frames1", "pip-frames1-again");
        assertColor(FRAMES1, frame, 0.12f, 0.5f);
    }

    @Test
    public void aWatchedVideoHidesTheWatermarkAlsoAfterSwitchingPacks() throws Exception {
        PicInPicActivity pip = openPicInPic(GREEN, BLUE);
        Bitmap before = composed(pip, "pip-watermark-before");
        View watermark = pip.viewPicInPic.getImg_watermark();
        // where the watermark is, from the bottom right corner: on the blurred photo's right half
        int fromRight = before.getWidth() - Math.round(watermark.getX() + watermark.getWidth() / 2f);
        int fromBottom = before.getHeight() - Math.round(watermark.getY() + watermark.getHeight() / 2f);
        // The watermark's middle lies over the blurred photo's right half, so a pixel far from
        // BLUE there shows the watermark was drawn.
        assertTrue(far(BLUE, before.getPixel(before.getWidth() - fromRight, before.getHeight() - fromBottom)));
        // The button opens the reward popup, titled with ad_hide_watermark.
        pip.btnHideWatermark.performClick();
        assertEquals(pip.getString(R.string.ad_hide_watermark), popupTitle());
        watchTheVideo();
        waitFor("the watermark hidden", () -> pip.viewPicInPic.getImg_watermark().getVisibility() == View.GONE);
        // Once the video is watched, the label reads free_pro.
        assertEquals(pip.getString(R.string.free_pro), pip.tvChecked.getText().toString());

        waitFor("the packs", () -> pip.picAdapter != null && pip.recyclerPicInPic.getChildCount() == 4);
        pack(pip, 0).itemView.performClick();
        Bitmap frame = recomposed(pip, "frames1", "pip-watermark-after");
        assertEquals(View.GONE, pip.viewPicInPic.getImg_watermark().getVisibility());
        // Once the template is switched, the watermark's spot shows the blurred BLUE again, so the
        // watermark stays hidden with the new template.
        assertNear(BLUE, frame.getPixel(frame.getWidth() - fromRight, frame.getHeight() - fromBottom), 20);
    }

    @Test
    public void theTitleButtonSavesTheCompositionAmongTheWorksAndOpensTheResultScreen() throws Exception {
        PicInPicActivity pip = openPicInPic(GREEN, BLUE);
        Bitmap frame = composed(pip, "pip-save");
        // The title bar's button saves the composition.
        pip.titlePicInPic.getTv_btn_title_bar().performClick();
        // Saving may finish after the click, so this waits until the next activity has been
        // started.
        waitFor("the result screen", () -> shadowOf(pip).peekNextStartedActivity() != null);
        follow(pip, ShareActivity.class);

        // ShareActivity.imagePath holds the saved file's path.
        File saved = new File(ShareActivity.imagePath);
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "works"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap picture;
        try (FileInputStream in = new FileInputStream(saved)) {
            picture = BitmapFactory.decodeStream(in);
        }
        // The saved picture has the drawn composition's size, so it is the whole composition at
        // full scale.
        assertEquals(frame.getWidth(), picture.getWidth());
        assertEquals(frame.getHeight(), picture.getHeight());
        // The same fractional places hold the same colours as in the drawn composition.
        assertColor(WINDOW, picture, 0.12f, 0.5f);
        assertColor(GREEN, picture, 0.25f, 0.5f);
    }

    /** Waits for the composition (the photo in the mask and behind) and draws it, as the screen first shows it. */
    static Bitmap composed(PicInPicActivity pip, String name) throws Exception {
        // Both the photo in the mask and the background image must be loaded, or the drawing would
        // lack a layer.
        waitFor("the photo", () -> pip.viewPicInPic.getMaskLayout().getImageView().getDrawable() != null
                && pip.viewPicInPic.getImg_bg().getDrawable() != null);
        Bitmap frame = draw(pip.viewPicInPic);
        // target is taken relative to the working directory; FileOutputStream throws if that
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return frame;
    }

    /** Waits until the pack is the template and composed again, and draws it. */
    static Bitmap recomposed(PicInPicActivity pip, String pack, String name) throws Exception {
        // Compares absolute paths against PicInPicActivity's static template, which the screen
        // replaces when a pack is chosen.
        waitFor("the pack " + pack, () -> new File(pipFolder(), pack).getAbsolutePath().equals(PicInPicActivity.template.storagePath));
        return composed(pip, name);
    }

    static Bitmap draw(View view) {
        // ARGB_8888 keeps alpha for far to compare; createBitmap throws if the view is not laid
        // out and has zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The reward popup that is showing: the user taps it, and the video plays to its end. */
    static void watchTheVideo() {
        // The popup is looked up before the wait, because it is detached from its window once the
        // video ends.
        View popup = popup();
        // AdManager's progress dialog shows while the video loads; the tap is made only after it
        // hides.
        waitFor("the video loaded", () -> !AdManager.progressDialog.isShowing());
        // The popup's const_count_down view is what the user taps to play the video.
        popup.findViewById(R.id.const_count_down).performClick();
        waitFor("the popup closed", () -> !popup.isAttachedToWindow());
    }

    static View popup() {
        // Runs pending main-thread work first, so a popup just requested is attached before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        // Scans every window's root view and returns the first one that is attached and holds
        // const_count_down.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isAttachedToWindow() && root.findViewById(R.id.const_count_down) != null) {
                return root;
            }
        }
        // No such window means no reward popup is showing.
        throw new AssertionError("no reward popup");
    }

    static String popupTitle() {
        return ((android.widget.TextView) popup().findViewById(R.id.title)).getText().toString();
    }

    static List<String> classes(PicInPicActivity pip) {
        List<String> names = new ArrayList<>();
        // The class buttons in the order the radio group holds them.
        for (int i = 0; i < pip.radioGroupPicInPic.getChildCount(); i++) {
            names.add(((RadioButton) pip.radioGroupPicInPic.getChildAt(i)).getText().toString());
        }
        return names;
    }

    static RadioButton classButton(PicInPicActivity pip, String name) {
        // For an unknown name indexOf gives -1, getChildAt returns null, and the caller's click
        // throws a NullPointerException.
        return (RadioButton) pip.radioGroupPicInPic.getChildAt(classes(pip).indexOf(name));
    }

    static List<String> packs(PicInPicActivity pip) {
        List<String> paths = new ArrayList<>();
        for (PicInPicInfoItem item : pip.picAdapter.items) {
            paths.add(item.path);
        }
        return paths;
    }

    static PackAdapter.PackViewHolder pack(PicInPicActivity pip, int position) {
        // Returns null while the item at this position has no view on screen.
        return (PackAdapter.PackViewHolder) pip.recyclerPicInPic.findViewHolderForAdapterPosition(position);
    }

    /** The drawn pixel at the middle of a layer of the composition. */
    static int at(Bitmap frame, View layer) {
        // Rounds the layer's centre: for x 900 and width 101 it takes 950.5 and rounds to 951.
        return frame.getPixel(Math.round(layer.getX() + layer.getWidth() / 2f), Math.round(layer.getY() + layer.getHeight() / 2f));
    }

    static void assertColor(int expected, Bitmap frame, float x, float y) {
        // Scales the fractions by the frame's size: 0.12 of a 1080 px width is 129.6, rounded to
        // 130.
        int actual = frame.getPixel(Math.round(frame.getWidth() * x), Math.round(frame.getHeight() * y));
        assertNear("at " + x + "," + y, expected, actual, 20);
    }

    static void assertNear(int expected, int actual, int tolerance) {
        // Fails when far finds any channel off by more than the tolerance; the message prints both
        // colours in hex.
        assertFalse("expected " + Integer.toHexString(expected) + " but was " + Integer.toHexString(actual), far(expected, actual, tolerance));
    }

    static void assertNear(String message, int expected, int actual, int tolerance) {
        assertFalse(message + ": expected " + Integer.toHexString(expected) + " but was " + Integer.toHexString(actual), far(expected, actual, tolerance));
    }

    static boolean far(int a, int b) {
        // 20 per channel is the tolerance used throughout these tests.
        return far(a, b, 20);
    }

    static boolean far(int a, int b, int tolerance) {
        // Each ARGB channel is compared on its own; for GREEN against BLUE the green channels
        // differ by 90, which exceeds 20, so they count as far.
        return Math.abs(Color.red(a) - Color.red(b)) > tolerance || Math.abs(Color.green(a) - Color.green(b)) > tolerance
                || Math.abs(Color.blue(a) - Color.blue(b)) > tolerance || Math.abs(Color.alpha(a) - Color.alpha(b)) > tolerance;
    }
}
