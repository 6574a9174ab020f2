/*
 * Drives the photo editor into the sticker and emoticon screen (MaterialAddAct), puts items from
 * its strip on the photo, works the placed sticker with synthesized touches, and checks pixels,
 * views and the result code. Each test starts the server, then builds the editor through
 * openEditor, which sets two static fields of the editor before it is built. The waiting helpers
 * (tabs, loadedStrip, placedSticker) poll through waitFor until loaded content shows. The touch
 * helpers send events to the activity in window coordinates, and drag idles the main looper so
 * posted work has run before the asserts.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static com.zw.pis.MaterialAlbumTest.centre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zw.pis.EditActivitys.MaterialAddAct;
import com.zw.pis.EditActivitys.PictureBeautyActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.adapter.MaterialPreviewAdapter;
import app.ads.AdManager;
import app.widget.StickerView;

/** Stickers and emoticons on a photo (MaterialAddAct), from the photo editor's sticker and emotion buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class MaterialAddTest {

    /**
     * The fill colour of the test photo. A pixel near the corner of the result still has it when
     * the sticker sits only in the middle.
     */
    static final int PHOTO = 0xff3050a0;

    @Test
    public void aStickerTappedInTheStripGoesOnThePhotoAndDoneHandsThePhotoWithItBackToTheEditor() throws Exception {
        // Each test starts the server before opening any screen.
        startServer();
        PictureBeautyActivity editor = openEditor();
        // The sticker button opens the material screen with the sticker packs; the emotion button
        // in the next test opens the same screen with emoticon packs.
        editor.editBar.getBtn_sticker().performClick();
        MaterialAddAct add = follow(editor, MaterialAddAct.class);

        assertEquals("Stickers", add.titleMaterialAdd.getTv_title_bar().getText().toString());
        assertEquals("[Hearts, Stars, Leaves]", tabs(add).toString());
        // The first pack has 5 items. loadedStrip returns only when the adapter reports 5 and no
        // attached thumbnail still has the grey centre.
        RecyclerView strip = loadedStrip(add, 5);
        // Position 1 is the second item. Its picture's centre colour is what the placed sticker
        // must show.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Index 0 because this is the only sticker put on the photo.
        StickerView sticker = placedSticker(add, 0);
        assertEquals(0xfff2938a, centre(sticker.imageView));

        // The title bar's right-hand button finishes the screen with RESULT_OK.
        add.titleMaterialAdd.getTv_btn_title_bar().performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not pass a finished activity's result back by itself. receiveResult
        // calls the editor's onActivityResult with RESULT_OK so that it loads the new picture.
        shadowOf(editor).receiveResult(new Intent(editor, MaterialAddAct.class), Activity.RESULT_OK, null);
        // The photo with the sticker in its middle, where it was put.
        waitFor("the editor shows the result", () -> centre(editor.imgPreview) == 0xfff2938a);
        Bitmap result = ((BitmapDrawable) editor.imgPreview.getDrawable()).getBitmap();
        // (1, 1) is far from the centred sticker, so it must still have the photo's own colour.
        assertEquals(PHOTO, result.getPixel(1, 1));
        // Without the sticker's controls (the red delete handle among them).
        assertEquals(0, pixelsNear(result, 0xfff44336));
    }

    @Test
    public void aStickerMovesTurnsResizesFlipsLosesItsControlsOnATapBesideItAndIsDeleted() throws Exception {
        startServer();
        PictureBeautyActivity editor = openEditor();
        // The emotion button leads to the same screen, this time with the emoticon packs.
        editor.editBar.getBtn_emotion().performClick();
        MaterialAddAct add = follow(editor, MaterialAddAct.class);
        assertEquals("Emoticons", add.titleMaterialAdd.getTv_title_bar().getText().toString());
        assertEquals("[Smiles, Clouds, Drops]", tabs(add).toString());
        // The first emoticon pack has 6 items; position 0 is put on the photo.
        loadedStrip(add, 6).findViewHolderForAdapterPosition(0).itemView.performClick();
        StickerView sticker = placedSticker(add, 0);

        // The position before the drag, to compare with the one after it.
        float x = sticker.getX();
        float y = sticker.getY();
        float[] middle = middle(sticker.imageView);
        // A drag that starts on the picture's middle moves the whole sticker. Its X and Y move by
        // the same 40 and 60 px, within half a pixel.
        drag(add, middle, middle[0] + 40, middle[1] + 60);
        assertEquals(x + 40, sticker.getX(), 0.5);
        assertEquals(y + 60, sticker.getY(), 0.5);

        // The handle dragged away from the middle to one and a half times its distance: the picture grows by half.
        int size = sticker.imageView.getWidth();
        // Measured again, because the move above shifted it.
        middle = middle(sticker.imageView);
        // rotateButton is the handle that both resizes and turns.
        float[] handle = middle(sticker.rotateButton);
        // The target lies on the line from the middle through the handle, at 1.5 times the
        // distance. If the handle is 50 px right of and 50 px below the middle, it is taken to 75
        // px right and 75 px below.
        drag(add, handle, middle[0] + (handle[0] - middle[0]) * 1.5f, middle[1] + (handle[1] - middle[1]) * 1.5f);
        assertEquals(size * 1.5, sticker.imageView.getWidth(), 3);
        assertEquals(size * 1.5, sticker.imageView.getHeight(), 3);
        // Moving straight away from the middle changes no angle, so the rotation stays near 0.
        assertEquals(0, sticker.getRotation(), 1);
        // The picture's middle stays where it was.
        assertEquals(middle[0], middle(sticker.imageView)[0], 2);
        assertEquals(middle[1], middle(sticker.imageView)[1], 2);

        // Taken on past the photo less 120 px, the picture keeps its size, also in the next layout pass.
        handle = middle(sticker.rotateButton);
        // The target is ten times the distance, far beyond the photo.
        drag(add, handle, middle[0] + (handle[0] - middle[0]) * 10, middle[1] + (handle[1] - middle[1]) * 10);
        // The forced layout pass checks that the capped size is not widened again once the view is
        // laid out.
        sticker.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(size * 1.5, sticker.imageView.getWidth(), 3);

        // The handle taken a quarter turn clockwise around the middle: the sticker turns with it, keeping its size.
        middle = middle(sticker.imageView);
        handle = middle(sticker.rotateButton);
        // Turning the vector (dx, dy) a quarter turn clockwise on screen, with y pointing down,
        // gives (-dy, dx). A handle at (+50, +50) from the middle goes to (-50, +50).
        drag(add, handle, middle[0] - (handle[1] - middle[1]), middle[1] + (handle[0] - middle[0]));
        // Within 2 degrees; the width is checked too, because turning must not resize.
        assertEquals(90, sticker.getRotation(), 2);
        assertEquals(size * 1.5, sticker.imageView.getWidth(), 3);

        // Flipping mirrors only the picture, through a rotationY of exactly 180.
        sticker.flipButton.performClick();
        assertEquals(180, sticker.imageView.getRotationY(), 0);

        // The sticker's controls show while it is selected.
        assertEquals(View.VISIBLE, sticker.deleteButton.getVisibility());
        // The tap is 5 px in from the container's bottom left corner, a point the test takes to be
        // away from the sticker.
        tap(add, 5, add.constrain.getHeight() - 5);
        assertEquals(View.INVISIBLE, sticker.deleteButton.getVisibility());

        sticker.deleteButton.performClick();
        // Delete takes the sticker out of its parent, not merely out of sight.
        assertEquals(null, sticker.getParent());
    }

    @Test
    public void itemsFromTheSeventhOnStayLockedUntilARewardVideoIsWatchedToTheEnd() throws Exception {
        startServer();
        PictureBeautyActivity editor = openEditor();
        editor.editBar.getBtn_sticker().performClick();
        MaterialAddAct add = follow(editor, MaterialAddAct.class);
        // Waits for the pack tabs to exist before one of them is clicked.
        tabs(add);
        // The first pack is fully shown before the tab is switched.
        loadedStrip(add, 5);
        // The second tab holds 8 items, two more than the six that are free.
        add.radioGroupMaterialAdd.getChildAt(1).performClick();
        RecyclerView strip = loadedStrip(add, 8);
        // Positions 6 and 7 may be off screen, so the strip scrolls until their holders are bound.
        strip.scrollToPosition(7);
        waitFor("the last items", () -> strip.findViewHolderForAdapterPosition(7) != null);
        // Positions 0 to 5 carry no lock; position 6 (the seventh item) and later do.
        assertEquals(View.GONE, holder(strip, 5).lockIcon.getVisibility());
        assertEquals(View.VISIBLE, holder(strip, 6).lockIcon.getVisibility());
        assertEquals(View.VISIBLE, holder(strip, 7).lockIcon.getVisibility());

        // Closing the offer without watching leaves the item locked: it puts nothing on the photo.
        holder(strip, 6).itemView.performClick();
        // The last popup the application showed is the reward offer the locked item opened.
        PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(offer.isShowing());
        offer.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(offer.isShowing());
        // A second tap on the same item after closing. The looper is idled so any placing it posts
        // would already have happened.
        holder(strip, 6).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stickers(add).size());

        // Watching the video to the end unlocks the items; the seventh then goes on the photo.
        offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The video must be ready before the count-down area is tapped, or there is nothing to
        // play.
        waitFor("the video", () -> AdManager.rewardCached);
        // Tapping the count-down area starts the video.
        offer.getContentView().findViewById(R.id.const_count_down).performClick();
        // The unlock is seen through the seventh item's lock icon going away.
        waitFor("the video played out", () -> holder(strip, 6).lockIcon.getVisibility() == View.GONE);
        assertFalse(offer.isShowing());
        // The eighth item unlocks along with the seventh.
        assertEquals(View.GONE, holder(strip, 7).lockIcon.getVisibility());
        holder(strip, 6).itemView.performClick();
        assertEquals(0xff29f285, centre(placedSticker(add, 0).imageView));
    }

    /** The photo editor on a plain photo, opened as a poster's photo zone opens it (mode 2). */
    static PictureBeautyActivity openEditor() {
        // A plain one-colour photo, so any other colour in the result comes from the sticker.
        Bitmap photo = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        // Both values are static fields and are not passed in an intent. They must be set before
        // setup() runs the activity's lifecycle.
        PictureBeautyActivity.mode = 2;
        PictureBeautyActivity.currentBitmap = photo;
        return Robolectric.buildActivity(PictureBeautyActivity.class).setup().get();
    }

    static List<String> tabs(MaterialAddAct add) {
        // Waits for at least one pack button. The children's order is the tab order in which the
        // names are returned.
        waitFor("the packs", () -> add.radioGroupMaterialAdd.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < add.radioGroupMaterialAdd.getChildCount(); i++) {
            names.add(((RadioButton) add.radioGroupMaterialAdd.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** The strip once it shows the chosen pack's items, each with its picture. */
    static RecyclerView loadedStrip(MaterialAddAct add, int items) {
        RecyclerView strip = add.recyclerMaterialAdd;
        // Both the count and an attached child are needed: the count can be right before any
        // holder is laid out.
        waitFor("the pack's items", () -> strip.getAdapter().getItemCount() == items && strip.getChildCount() > 0);
        waitFor("the items' pictures", () -> {
            for (int i = 0; i < strip.getChildCount(); i++) {
                // Only attached children are checked, so items off screen can still be loading.
                MaterialPreviewAdapter.PreviewHolder holder = (MaterialPreviewAdapter.PreviewHolder) strip.getChildViewHolder(strip.getChildAt(i));
                // A thumbnail whose centre is still 0xffcccccc counts as not yet loaded.
                if (centre(holder.thumbnail) == 0xffcccccc) {
                    return false;
                }
            }
            return true;
        });
        return strip;
    }

    static MaterialPreviewAdapter.PreviewHolder holder(RecyclerView strip, int position) {
        // Gives null when the position has no bound holder, for example off screen; the callers
        // scroll or wait first.
        return (MaterialPreviewAdapter.PreviewHolder) strip.findViewHolderForAdapterPosition(position);
    }

    static List<StickerView> stickers(MaterialAddAct add) {
        // The StickerViews among the container's children, in child order; any other child is
        // skipped.
        List<StickerView> stickers = new ArrayList<>();
        for (int i = 0; i < add.constrain.getChildCount(); i++) {
            if (add.constrain.getChildAt(i) instanceof StickerView) {
                stickers.add((StickerView) add.constrain.getChildAt(i));
            }
        }
        return stickers;
    }

    /** The sticker at index n on the photo, once it is placed and shows its picture. */
    static StickerView placedSticker(MaterialAddAct add, int n) {
        // centre gives 0 when the view shows no bitmap, so a nonzero centre means the sticker's
        // picture has arrived.
        waitFor("the sticker", () -> stickers(add).size() > n && stickers(add).get(n).getVisibility() == View.VISIBLE
                && centre(stickers(add).get(n).imageView) != 0);
        return stickers(add).get(n);
    }

    /** The middle of the view in the window, where a finger lands on it. */
    static float[] middle(View view) {
        // Window coordinates, because dispatchTouchEvent on the activity takes points in the
        // window. A view at (100, 200) of 80 by 60 gives (140, 230).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** A finger put down at the point and moved in steps to (toX, toY), then lifted. */
    static void drag(Activity activity, float[] from, float toX, float toY) {
        // One down time for all events makes them a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // Ten moves, each a tenth of the way. From 100 to 140 they go 104, 108 and so on up to
        // 140.
        for (int step = 1; step <= 10; step++) {
            touch(activity, down, MotionEvent.ACTION_MOVE, from[0] + (toX - from[0]) * step / 10, from[1] + (toY - from[1]) * step / 10);
        }
        touch(activity, down, MotionEvent.ACTION_UP, toX, toY);
        // Idling runs the work the gesture posted, such as layout passes and clicks, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap at the point of the view, in its coordinates. */
    static void tap(MaterialAddAct add, float x, float y) {
        // Turns container coordinates into window coordinates.
        int[] at = new int[2];
        add.constrain.getLocationInWindow(at);
        // The same start and end give a down, ten moves on the spot and an up: a tap.
        drag(add, new float[] {at[0] + x, at[1] + y}, at[0] + x, at[1] + y);
    }

    static void touch(Activity activity, long down, int action, float x, float y) {
        // Meta state 0, no keys held. The event comes from the MotionEvent pool and is recycled
        // once dispatched.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** How many pixels are close to the colour. */
    static int pixelsNear(Bitmap bitmap, int colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                int d = 0;
                // Shifts 0, 8 and 16 take the blue, green and red bytes; alpha is ignored.
                for (int shift = 0; shift <= 16; shift += 8) {
                    d += Math.abs(((p >> shift) & 0xff) - ((colour >> shift) & 0xff));
                }
                // The channel differences are summed. 0xfff04030 against 0xfff44336 differs by 4,
                // 3 and 6, which makes 13, so it counts.
                if (d < 40) {
                    n++;
                }
            }
        }
        return n;
    }
}
