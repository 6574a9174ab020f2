/*
 * Tests for the material album (MaterialAlbumActivity): two tabs, each a StickerListFragment whose
 * list shows packs with thumbnails and one ad row. loadedList waits for a tab's list to be
 * complete, packs sums up its adapter items as text, and row and adRow find bound holders among
 * the attached children. centre samples the middle pixel of an ImageView's bitmap, and the other
 * material tests import it along with loadedList and row.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.serverDown;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zw.pis.Activitys.MainActivity;
import com.zw.pis.Activitys.MaterialAlbumActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import app.ads.AdManager;
import app.adapter.MaterialAdapter;
import app.model.MaterialPackageItem;
import app.panel.StickerListFragment;

/** The material album: the emoticon and sticker packs, from the home screen's materials entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class MaterialAlbumTest {

    /** The colour of the placeholder (icon_404) a picture shows until it arrives, or when there is none. */
    static final int PLACEHOLDER = 0xffef9a9a;

    @Test
    public void theMaterialsEntryListsTheEmoticonAndStickerPacksWithTheirPicturesAndAnAdRow() throws Exception {
        startServer();
        // setup() takes the home screen through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.entry_materials).performClick();
        MaterialAlbumActivity album = follow(main, MaterialAlbumActivity.class);

        // The two tabs are checked by name in order: emoticons, then stickers.
        assertEquals(2, album.tabMaterialAlbum.getTabCount());
        assertEquals("Emoticons", album.tabMaterialAlbum.getTabAt(0).getText().toString());
        assertEquals("Stickers", album.tabMaterialAlbum.getTabAt(1).getText().toString());
        RecyclerView emoticons = loadedList(album, 0);
        // Clouds has two pictures only: its row still shows them, and the placeholder in the other two.
        assertEquals("[Smiles, Clouds, Drops] and 1 ad row", packs(emoticons));
        MaterialAdapter.MaterialViewHolder clouds = row(emoticons, "Clouds");
        // Each thumbnail is checked by the centre of its own bitmap.
        assertEquals(0xff1165b2, centre(clouds.thumbnail));
        assertEquals(0xff9dc9f2, centre(clouds.thumbnail1));
        assertEquals(0xff8aa4f2, centre(clouds.thumbnail2));
        // The last two thumbnails keep the placeholder, since the pack has no picture for them.
        assertEquals(PLACEHOLDER, centre(clouds.thumbnail3));
        assertEquals(PLACEHOLDER, centre(clouds.thumbnail4));
        MaterialAdapter.MaterialViewHolder smiles = row(emoticons, "Smiles");
        assertEquals(0xffb7f263, centre(smiles.thumbnail4));
        // The banner is added to the ad row's container later, so the test waits for a child to
        // appear.
        waitFor("the banner ad", () -> adRow(emoticons).container.getChildCount() > 0);

        // Switching the pager to the second tab lets loadedList find the second fragment's list.
        album.viewpagerMaterialAlbum.setCurrentItem(1);
        RecyclerView stickers = loadedList(album, 1);
        assertEquals("[Hearts, Stars, Leaves] and 1 ad row", packs(stickers));
        assertEquals(0xffb2112e, centre(row(stickers, "Hearts").thumbnail));
    }

    @Test
    public void theAlbumComesBackWithItsPacksAfterARotationAndAFailedLoadStopsTheSpinner() throws Exception {
        startServer();
        // The controller is kept so the same activity can be recreated, as happens on a rotation.
        ActivityController<MaterialAlbumActivity> controller = Robolectric.buildActivity(MaterialAlbumActivity.class).setup();
        loadedList(controller.get(), 0);
        // recreate() destroys the activity and builds it again; the packs must come back.
        controller.recreate();
        assertEquals("[Smiles, Clouds, Drops] and 1 ad row", packs(loadedList(controller.get(), 0)));

        serverDown();
        // The finally block puts a server back even when an assert fails, so later tests still
        // reach one.
        try {
            MaterialAlbumActivity album = Robolectric.buildActivity(MaterialAlbumActivity.class).setup().get();
            // The first fragment is the emoticon tab.
            StickerListFragment page = (StickerListFragment) album.getSupportFragmentManager().getFragments().get(0);
            waitFor("the spinner to stop", () -> !page.refreshLayout.isRefreshing());
            // After a failed load the list has no adapter, but the spinner has still stopped.
            assertEquals(null, page.recyclerView.getAdapter());
        } finally {
            // A new server's base URL goes into the pis.server system property.
            System.setProperty("pis.server", startServer().baseUrl);
        }
    }

    /** The tab's list once its packs and all their pictures have arrived and the spinner stopped. */
    static RecyclerView loadedList(MaterialAlbumActivity album, int tab) {
        // The fragment's index is taken as the tab number, which assumes the fragments were added
        // in tab order.
        StickerListFragment page = (StickerListFragment) album.getSupportFragmentManager().getFragments().get(tab);
        // recyclerView is null until the fragment's view exists, and the adapter is set when the
        // packs have arrived.
        waitFor("the packs of tab " + tab, () -> page.recyclerView != null && page.recyclerView.getAdapter() != null
                && !page.refreshLayout.isRefreshing());
        waitFor("the pictures of tab " + tab, () -> {
            for (int i = 0; i < page.recyclerView.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = page.recyclerView.getChildViewHolder(page.recyclerView.getChildAt(i));
                // Only pack rows are checked; the ad row is skipped. The second thumbnail is
                // tested because every pack shown has a picture for it.
                if (holder instanceof MaterialAdapter.MaterialViewHolder
                        && centre(((MaterialAdapter.MaterialViewHolder) holder).thumbnail1) == PLACEHOLDER) {
                    return false;
                }
            }
            // Every item must be attached, which the tall 1400dp screen allows. Without it, row()
            // could miss rows further down.
            return page.recyclerView.getChildCount() == page.recyclerView.getAdapter().getItemCount();
        });
        return page.recyclerView;
    }

    /** The packs the list shows, in order, and how many ad rows are among them (at a random place). */
    static String packs(RecyclerView list) {
        List<String> names = new ArrayList<>();
        int ads = 0;
        // Reads the adapter's items, not the views, so rows off screen count too.
        for (MaterialPackageItem item : ((MaterialAdapter) list.getAdapter()).items) {
            if ("ad".equals(item.type)) {
                ads++;
            } else {
                names.add(item.enName);
            }
        }
        // For example, "[Smiles, Clouds, Drops] and 1 ad row".
        return names + " and " + ads + " ad row";
    }

    static MaterialAdapter.MaterialViewHolder row(RecyclerView list, String title) {
        // Only attached children are searched, so a row that is not bound makes the lookup fail.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof MaterialAdapter.MaterialViewHolder
                    && title.equals(((MaterialAdapter.MaterialViewHolder) holder).title.getText().toString())) {
                return (MaterialAdapter.MaterialViewHolder) holder;
            }
        }
        // Failing here names the missing row, which a null would not.
        throw new AssertionError("no row " + title);
    }

    static AdManager.AdViewHolder adRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof AdManager.AdViewHolder) {
                return (AdManager.AdViewHolder) holder;
            }
        }
        throw new AssertionError("no ad row");
    }

    /** The colour at the centre of the picture the view shows; 0 when it shows none. */
    static int centre(ImageView view) {
        Drawable d = view.getDrawable();
        // A view with no drawable, or with a drawable that is not a bitmap, gives 0.
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // The bitmap's own middle, whatever the view's scaling: 360 by 480 samples (180, 240).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
