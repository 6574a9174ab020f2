/*
 * Tests a single pack's screen (MaterialActivity), reached from an album row or from the home
 * screen's list of hot packs. The tests check its three-column grid of item pictures, and that
 * tapping an item shares it: a JPEG is written to share_temp.jpg in the external cache and offered
 * through a chooser with a content URI. loadedGrid waits until every item is attached and shows
 * its picture, image reads one item's ImageView, and assertClose compares colours within a JPEG's
 * error.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static com.zw.pis.MaterialAlbumTest.centre;
import static com.zw.pis.MaterialAlbumTest.loadedList;
import static com.zw.pis.MaterialAlbumTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zw.pis.Activitys.MainActivity;
import com.zw.pis.Activitys.MaterialActivity;
import com.zw.pis.Activitys.MaterialAlbumActivity;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.adapter.SceneAdapter;
import app.adapter.ShareAdapter;

/** A sticker or emoticon pack (MaterialActivity): its items in a grid, and sharing one of them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class MaterialPackTest {

    @Test
    public void aPackTappedInTheAlbumShowsItsItemsInAThreeColumnGrid() throws Exception {
        startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.entry_materials).performClick();
        MaterialAlbumActivity album = follow(main, MaterialAlbumActivity.class);
        // The first tab's Smiles row opens that pack.
        row(loadedList(album, 0), "Smiles").itemView.performClick();
        MaterialActivity pack = follow(album, MaterialActivity.class);

        // Smiles has 6 items.
        RecyclerView grid = loadedGrid(pack, 6);
        assertEquals("Smiles", pack.titlebarMaterial.getTv_title_bar().getText().toString());
        assertEquals(3, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The expected centre colour of each item, in adapter order.
        int[] colours = {0xfff2d09d, 0xfff2e48a, 0xffe0f276, 0xffb7f263, 0xff83f24f, 0xff45f23c};
        for (int i = 0; i < colours.length; i++) {
            assertEquals("item " + i, colours[i], centre(image(grid, i)));
        }
        // Three to a row: the fourth item starts the second row under the first.
        assertEquals(grid.getChildAt(0).getLeft(), grid.getChildAt(3).getLeft());
        // The fourth item lies below the first row, not beside it.
        assertTrue(grid.getChildAt(3).getTop() >= grid.getChildAt(0).getBottom());
    }

    @Test
    public void tappingAnItemOfAHotPackSharesItOnWhiteAsAJpegTheReceivingAppCanRead() throws Exception {
        startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The hot list must be fully attached so that findViewByPosition finds the Hearts row.
        waitFor("the hot packs", () -> main.recyclerMaterial.getAdapter() != null
                && main.recyclerMaterial.getChildCount() == main.recyclerMaterial.getAdapter().getItemCount());
        SceneAdapter hot = (SceneAdapter) main.recyclerMaterial.getAdapter();
        // The position of Hearts in the adapter; get() throws if no pack has that name.
        int hearts = hot.items.indexOf(hot.items.stream().filter(p -> p.enName.equals("Hearts")).findFirst().get());
        main.recyclerMaterial.getLayoutManager().findViewByPosition(hearts).performClick();
        MaterialActivity pack = follow(main, MaterialActivity.class);
        // Hearts has 5 items.
        RecyclerView grid = loadedGrid(pack, 5);

        // The third attached child, the third heart, taken as position 2.
        grid.getChildAt(2).performClick();
        // The share starts after the click has been handled, so the test waits for the chooser.
        waitFor("the share chooser", () -> shadowOf(pack).peekNextStartedActivity() != null);

        // The file the pack screen writes the shared picture to.
        File shared = new File(pack.getExternalCacheDir(), "share_temp.jpg");
        Intent chooser = shadowOf(pack).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read grant the receiving app could not open the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI, served through a provider and not as a plain file path.
        assertEquals("content", uri.getScheme());
        // Read as the receiving app reads it. Not closed: closing a provider's stream under Robolectric needs
        // java.io opened to it (--add-opens), which the build does not do.
        InputStream in = pack.getContentResolver().openInputStream(uri);
        Bitmap picture = BitmapFactory.decodeStream(in);
        // The message names both the URI and the file, to show which link failed.
        assertNotNull("the shared picture " + uri + " (" + shared + ") can't be read", picture);
        // The file must exist as a file, not as a folder.
        assertTrue(shared.isFile());
        // The third heart (0xf2a376), as a JPEG, near enough.
        assertClose(0xfff2a376, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));

        // When the picture can't be written, the loading dialog still goes away.
        shared.delete();
        // A folder with the file's name makes writing the picture fail.
        shared.mkdir();
        grid.getChildAt(2).performClick();
        // The failed share must still close the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The pack's grid once its items have arrived, with each picture shown. */
    static RecyclerView loadedGrid(MaterialActivity pack, int items) {
        RecyclerView grid = pack.recyclerMaterialDetail;
        // All items must be attached, which the tall screen allows, so image() finds a holder for
        // each position.
        waitFor("the pack's items", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == items
                && grid.getChildCount() == items);
        waitFor("the pack's pictures", () -> {
            for (int i = 0; i < items; i++) {
                // A centre of 0xffcccccc counts as the picture not yet loaded.
                if (centre(image(grid, i)) == 0xffcccccc) {
                    return false;
                }
            }
            return true;
        });
        return grid;
    }

    static ImageView image(RecyclerView grid, int position) {
        // Null if the position is not bound; loadedGrid only calls it once all items are attached.
        return ((ShareAdapter.ShareHolder) grid.findViewHolderForAdapterPosition(position)).image;
    }

    static void assertClose(int expected, int actual) {
        // Blue, green and red must each be within 6; alpha is not compared. 0xf2a376 against
        // 0xf0a579 differs by 2, 2 and 3, so it passes.
        for (int shift = 0; shift <= 16; shift += 8) {
            int e = (expected >> shift) & 0xff;
            int a = (actual >> shift) & 0xff;
            assertTrue(String.format("expected ~%08x, was %08x", expected, actual), Math.abs(e - a) <= 6);
        }
    }
}
