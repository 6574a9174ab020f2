/*
 * Tests My Works (CollectionActivity), a grid of saved pictures, and its full-screen viewer
 * (CollectionSeeActivity). setUp starts the server, calls freshLibraries, grants storage writing
 * and builds the home screen into main, which saveWorks and openMyWorks both use. saveWorks stores
 * three one-colour pictures with staggered modification times, and the grid lists them newest
 * first. The viewer is driven by synthesized swipes and drags, and its colours are read by drawing
 * views and compared loosely through near.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.Activitys.CollectionActivity;
import com.zw.pis.Activitys.CollectionSeeActivity;
import com.zw.pis.Activitys.MainActivity;

import java.io.File;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.media.ImageUtils;

/** My Works (from the home screen's entry) and its full-screen viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorksTest {

    /**
     * Rebuilt before each test by setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        startServer();
        freshLibraries();
        // Granted before any work is saved or listed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void myWorksShowsTheSavedPicturesNewestFirstAndATapOpensTheViewerOnIt() {
        // Saved before My Works opens, so the grid finds them when it loads.
        saveWorks();
        CollectionActivity works = openMyWorks();
        RecyclerView grid = works.findViewById(R.id.rv_images);
        // With pictures saved, the empty notice is hidden.
        assertEquals(View.GONE, works.findViewById(R.id.tv_empty).getVisibility());
        // Blue, green, red: newest first, by the modification times saveWorks set.
        waitFor("blue, green and red", () -> grid.getChildCount() == 3 && near(Color.BLUE, centre(grid.getChildAt(0)))
                && near(Color.GREEN, centre(grid.getChildAt(1))) && near(Color.RED, centre(grid.getChildAt(2))));

        // The second child is the green picture.
        grid.getChildAt(1).performClick();
        CollectionSeeActivity viewer = follow(works, CollectionSeeActivity.class);
        // The viewer opens on the tapped index, 1, and its label counts from 1.
        assertEquals(1, viewer.viewpagerSeeCollection.getCurrentItem());
        assertEquals("2 / 3", viewer.tvWhichPage.getText().toString());
        // page() is null until the pager has bound the current page.
        waitFor("the green picture", () -> page(viewer) != null && near(Color.GREEN, centre(page(viewer))));
    }

    @Test
    public void myWorksWithNothingSavedSaysSo() {
        CollectionActivity works = openMyWorks();
        TextView empty = works.findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The notice uses the collection_empty string resource.
        assertEquals(works.getString(R.string.collection_empty), empty.getText().toString());
        // The grid still has an adapter, with no items.
        assertEquals(0, works.<RecyclerView>findViewById(R.id.rv_images).getAdapter().getItemCount());
    }

    @Test
    public void theViewerSwipesBetweenThePicturesAndSharesTheOneShown() throws Exception {
        saveWorks();
        CollectionSeeActivity viewer = openViewerOnFirst();
        assertEquals("1 / 3", viewer.tvWhichPage.getText().toString());

        // A swipe to the left moves to the next picture.
        swipe(viewer, -1);
        waitFor("the next picture", () -> "2 / 3".contentEquals(viewer.tvWhichPage.getText()));

        viewer.btnShareSeeCollection.performClick();
        // The started activity is the chooser, and the send intent is its EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            // Any pixel of the one-colour picture will do; (10, 10) must be green.
            assertColor(Color.GREEN, BitmapFactory.decodeStream(in).getPixel(10, 10));
        }

        // Swiping right goes back to the first picture.
        swipe(viewer, 1);
        waitFor("the first picture again", () -> "1 / 3".contentEquals(viewer.tvWhichPage.getText()));
    }

    @Test
    public void theViewerClosesOnAFarDragDownOfAnUnzoomedPictureOnly() {
        saveWorks();
        CollectionSeeActivity viewer = openViewerOnFirst();

        // A 200 px drag is too short to close the viewer; the picture returns to y 0.
        drag(viewer, 200);
        waitFor("the picture to snap back", () -> viewer.viewpagerSeeCollection.getY() == 0);
        assertFalse("a short drag keeps the viewer", viewer.isFinishing());

        PhotoView picture = page(viewer);
        // At twice the scale the same finger movement pans the picture.
        picture.setScale(2f, false);
        drag(viewer, 600);
        waitFor("the gesture to settle", () -> true);
        assertFalse("a zoomed picture is panned, not closed", viewer.isFinishing());

        picture.setScale(1f, false);
        // Back at scale 1, a 600 px drag closes the viewer.
        drag(viewer, 600);
        waitFor("the viewer to close", viewer::isFinishing);
    }

    /** Three saved works, red the oldest, blue the newest. */
    private void saveWorks() {
        // Index 0, red, gets the oldest time.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        long now = System.currentTimeMillis();
        for (int i = 0; i < colors.length; i++) {
            Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colors[i]);
            // saveBitmap returns the file's path. The times are now minus 3, 2 and 1 minutes for
            // red, green and blue, and setLastModified must succeed for the order to hold.
            assertTrue(new File(ImageUtils.saveBitmap(main, picture)).setLastModified(now - (3 - i) * 60000L));
        }
    }

    private CollectionActivity openMyWorks() {
        main.findViewById(R.id.entry_my_works).performClick();
        return follow(main, CollectionActivity.class);
    }

    private CollectionSeeActivity openViewerOnFirst() {
        CollectionActivity works = openMyWorks();
        RecyclerView grid = works.findViewById(R.id.rv_images);
        waitFor("the pictures", () -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        CollectionSeeActivity viewer = follow(works, CollectionSeeActivity.class);
        waitFor("the picture", () -> page(viewer) != null && page(viewer).getDrawable() != null);
        return viewer;
    }

    /** The picture on the page shown. */
    private static PhotoView page(CollectionSeeActivity viewer) {
        // Each page is found by a tag equal to its position, here the boxed current item.
        return viewer.viewpagerSeeCollection.findViewWithTag(viewer.viewpagerSeeCollection.getCurrentItem());
    }

    /** The colour, give or take what JPEG makes of it. */
    static boolean near(int expected, int actual) {
        // Each colour channel must be within 8, and the pixel must be fully opaque.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8 && Color.alpha(actual) == 255;
    }

    static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), near(expected, actual));
    }

    private static int centre(View view) {
        // Draws the view itself, so any scaling or zoom counts. Sizes are at least 1 because
        // createBitmap rejects a zero size.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
    }

    /** A quick horizontal swipe across the viewer: direction -1 to the left (next picture), 1 to the right. */
    private static void swipe(CollectionSeeActivity viewer, int direction) {
        int width = viewer.viewpagerSeeCollection.getWidth();
        // Starts near the edge it moves away from. On a width of 400 a left swipe goes from 360 to
        // 40.
        float from = direction < 0 ? width * 0.9f : width * 0.1f;
        float y = viewer.viewpagerSeeCollection.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Eight moves of a tenth of the width each, 10 ms apart, so the pager sees a quick fling.
        for (int i = 1; i <= 8; i++) {
            viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + direction * i * width * 0.1f, y, 0));
        }
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, from + direction * width * 0.8f, y, 0));
    }

    /** A finger dragging the picture down by the given distance, in steps. */
    private static void drag(CollectionSeeActivity viewer, int distance) {
        float x = viewer.viewpagerSeeCollection.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        // Moves the finger down from y 50 in 50 px steps. A distance of 200 sends moves at 100,
        // 150, 200 and 250, then lifts the finger at 250.
        for (int y = 50; y <= distance; y += 50) {
            viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, 50 + y, 0));
        }
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + distance + 10, MotionEvent.ACTION_UP, x, 50 + distance, 0));
    }
}
