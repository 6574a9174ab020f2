/*
 * Robolectric tests of the poster's background popup on the ocean template. Each test opens the
 * poster with two generated photos through ocean() and the popup through openPopup. It then clicks
 * rows that holder has bound and samples posterImage's drawable or background at pixel 10,10.
 * Setup reuses PosterCreateTest.phone, so permissions, memory class and libraries are reset before
 * every test. The locked-texture test also depends on AdManager's static reward-video fields,
 * which it polls with waitFor before each offer click.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.addPhoto;
import static com.zw.pis.AppTestSupport.waitFor;
import static com.zw.pis.PosterCreateTest.near;
import static com.zw.pis.PosterCreateTest.openPoster;
import static com.zw.pis.PosterCreateTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zw.pis.Activitys.PosterCreateActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.adapter.TextureAdapter;
import app.ads.AdManager;
import app.widget.BackgroundPopup;
import app.widget.BottomPopupWindow;
import app.widget.TextStickerView;

/**
 * The poster's background (changeBgMask): BackgroundPopup's textures (assets PTTexture/PTTextureInfo.json, the last
 * two locked) and colours (PTTexture/PTBGColorInfo.json) on the "Ocean Duo" template, whose mask picture is white at
 * a quarter opacity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class PosterBackgroundTest {

    @Before
    public void setUp() throws Exception {
        // Shares the other poster tests' device preparation, so each test here starts from the
        // same permissions and library state.
        PosterCreateTest.phone();
    }

    @Test
    public void aTextureOrAColourFromThePopupGoesOnThePostersMask() throws Exception {
        PosterCreateActivity poster = ocean();
        BackgroundPopup popup = openPopup(poster);
        // These counts come from the asset lists, so adding or removing a texture or colour entry
        // changes them.
        assertEquals("the textures", 6, popup.textureList.getAdapter().getItemCount());
        assertEquals("the colours", 12, popup.colorGrid.getAdapter().getItemCount());
        // Before any choice the mask sits as posterImage's background, and its alpha at 10,10 must
        // be the mask picture's 0x40.
        assertEquals("the mask goes behind", 0x40, Color.alpha(((BitmapDrawable) poster.posterImage.getBackground()).getBitmap().getPixel(10, 10)));

        // Row 1 is unlocked. A texture pick shows up in posterImage's drawable, while a colour
        // pick shows up in its background.
        holder(popup.textureList, 1).itemView.performClick();
        int textured = ((BitmapDrawable) poster.posterImage.getDrawable()).getBitmap().getPixel(10, 10);
        // The alpha is forced to 0xFF so that near compares only RGB, with each channel allowed to
        // differ by up to 23. The alpha is then checked on its own to show that the texture kept
        // the mask's opacity.
        assertTrue("texture_01 in the mask's shape", near(0xFFA1887F, textured | 0xFF000000));
        assertEquals(0x40, Color.alpha(textured));

        // The sticker is added before the colour pick so the test can show that texts added
        // earlier also follow the new font colour. It is taken as posterLayout's last child.
        poster.findViewById(R.id.btn_add_text).performClick();
        TextStickerView sticker = (TextStickerView) poster.posterLayout.getChildAt(poster.posterLayout.getChildCount() - 1);
        // The note, texts(poster).get(1), starts at 0xFF212121 on this template, so a change to
        // white is visible.
        holder(popup.colorGrid, 10).itemView.performClick();
        int tinted = ((BitmapDrawable) poster.posterImage.getBackground()).getBitmap().getPixel(10, 10);
        assertTrue("the mask tinted with 3F51B5", near(0xFF3F51B5, tinted | 0xFF000000));
        assertEquals(0x40, Color.alpha(tinted));
        assertEquals("the texts take the colour's font colour", Color.WHITE, texts(poster).get(1).getCurrentTextColor());
        assertEquals("and so do added texts", Color.WHITE, sticker.getEditText().getCurrentTextColor());
    }

    @Test
    public void aLockedTextureAsksForAVideoAndAWatchedVideoUnlocksThemAll() throws Exception {
        PosterCreateActivity poster = ocean();
        BackgroundPopup popup = openPopup(poster);
        TextureAdapter textures = (TextureAdapter) popup.textureList.getAdapter();
        // The last two rows, 4 and 5, show the lock icon, and row 3 does not.
        assertEquals(View.VISIBLE, lock(popup, 4));
        assertEquals(View.VISIBLE, lock(popup, 5));
        assertEquals(View.GONE, lock(popup, 3));

        // closing the offer leaves them locked
        holder(popup.textureList, 4).itemView.performClick();
        // Robolectric's shadow records only the latest PopupWindow, so the offer is read right
        // after the click that showed it.
        BottomPopupWindow offer = latestOffer();
        assertEquals(poster.getString(R.string.watch_video2), offer.titleView.getText().toString());
        // Waits until AdManager reports a cached reward video, so the offer is in the same state
        // it would be in for watching.
        waitFor("the video", () -> AdManager.rewardCached && AdManager.rewardVideoAd != null);
        offer.close.performClick();
        assertFalse(offer.isShowing());
        // lockType stays 1 for the tapped row after the offer is closed without watching.
        assertEquals(1, textures.items.get(4).lockType);
        Object before = poster.posterImage.getDrawable();
        holder(popup.textureList, 4).itemView.performClick();
        // assertSame compares object identity, so any texture re-applied by the locked row would
        // replace the drawable and fail here.
        assertSame("a locked texture is not applied", before, poster.posterImage.getDrawable());

        // The second click on the locked row opened a new offer, which is read again.
        BottomPopupWindow second = latestOffer();
        waitFor("the video", () -> AdManager.rewardCached && AdManager.rewardVideoAd != null);
        // Clicking the offer's constraintLayout plays the video, and the offer hides once it has
        // played out.
        second.constraintLayout.performClick();
        waitFor("the video played out", () -> !second.isShowing());
        // One watched video clears lockType on both locked rows, not only the tapped one. Row 5's
        // icon is re-read after holder rebinds it.
        assertEquals(0, textures.items.get(4).lockType);
        assertEquals(0, textures.items.get(5).lockType);
        assertEquals(View.GONE, lock(popup, 5));

        holder(popup.textureList, 5).itemView.performClick();
        int textured = ((BitmapDrawable) poster.posterImage.getDrawable()).getBitmap().getPixel(10, 10);
        assertTrue("texture_05 in the mask's shape", near(0xFF4DB6AC, textured | 0xFF000000));
    }

    @Test
    public void aMaskPictureThatCantBeReadOpensThePopupWithNoChoices() throws Exception {
        PosterCreateActivity poster = ocean();
        // delete returns true only if the mask picture existed, so this also checks the folder
        // layout that the test relies on.
        assertTrue(new File(poster.storagePath + poster.selectedItem.mask.imagePath).delete());
        poster.findViewById(R.id.btn_change_bg).performClick();
        assertTrue(poster.backgroundPopup.isShowing());
        // The popup shows but gets no adapters, so the test reads them directly. openPopup would
        // wait for list children that never come.
        assertEquals(null, poster.backgroundPopup.textureList.getAdapter());
        assertEquals(null, poster.backgroundPopup.colorGrid.getAdapter());
    }

    /**
     * The red photo is given first and the blue second; PosterCreateTest puts the first photo in
     * the plain zone and the second in the diamond.
     */
    private static PosterCreateActivity ocean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return openPoster("ocean", addPhoto(app, "Camera", "red", Color.RED, 2000), addPhoto(app, "Camera", "blue", Color.BLUE, 1000));
    }

    private static BackgroundPopup openPopup(PosterCreateActivity poster) {
        poster.findViewById(R.id.btn_change_bg).performClick();
        BackgroundPopup popup = poster.backgroundPopup;
        assertTrue(popup.isShowing());
        // Rows are bound after the popup shows, so this waits until both lists have laid out
        // children before rows are looked up.
        waitFor("the lists", () -> popup.textureList.getChildCount() > 0 && popup.colorGrid.getChildCount() > 0);
        return popup;
    }

    /** The visibility of the texture's lock. */
    private static int lock(BackgroundPopup popup, int position) {
        // The cast assumes holder found the row bound; a null holder fails with
        // NullPointerException here.
        return ((TextureAdapter.TextureHolder) holder(popup.textureList, position)).lockIcon.getVisibility();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        waitFor("the row", () -> true);
        // Scrolls to the row, then measures the list exactly 2000 wide and at most 2000 high and
        // lays it out by hand. This attaches and binds the row without a drawn frame; without it
        // findViewHolderForAdapterPosition can return null for rows off screen.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position);
    }

    private static BottomPopupWindow latestOffer() {
        // The cast holds only while the latest popup is the BottomPopupWindow offer.
        return (BottomPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
