/*
 * Robolectric tests of switching a poster to another template while keeping its photos. Setup
 * downloads two templates from the home grid and adds two photos. Each test then starts the poster
 * screen on Ocean Duo, opens the change list through changeTemplate and picks a template through
 * choose. Rows are found by name with holder and polled with waitFor until laid out. The photos
 * list must reach every new poster screen as the very same object, read back from
 * PosterCreateActivity's static selectedPictures along with templateInfo.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.addPhoto;
import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static com.zw.pis.AppTestSupport.openHomeScreen;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zw.pis.Activitys.MainActivity;
import com.zw.pis.Activitys.PosterChangeActivity;
import com.zw.pis.Activitys.PosterCreateActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.adapter.PosterAdapter;
import app.media.PosterDatabaseHelper;
import app.model.PhotoItem;
import app.model.PosterItem;

/** Changing the template of a poster for the same photos (PosterChangeActivity, from the poster screen). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterChangeTest {

    /**
     * Kept so count can open the database on it and so tests can start the poster screen from it.
     */
    private MainActivity main;
    /**
     * Filled in setup. choose checks by identity that each new poster screen receives this list.
     */
    private final List<PhotoItem> photos = new ArrayList<>();

    /** The home screen with Ocean Duo (2 photos) and Berry Grid (4) downloaded, and two photos picked. */
    @Before
    public void downloadTwoTemplatesAndPickTwoPhotos() throws Exception {
        // Starts from the libraries' reset state, as PosterCreateTest.phone does, so the download
        // count reflects only this setup's clicks.
        freshLibraries();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = openHomeScreen();
        for (String name : List.of("Ocean Duo", "Berry Grid")) {
            // Each click waits until holder finds the cell laid out; the click starts that
            // template's download.
            waitFor("the cell of " + name, () -> holder(main.recyclerPoster, name) != null);
            holder(main.recyclerPoster, name).itemView.performClick();
        }
        // Polls the poster table until both rows have is_download = 1, so no test begins during a
        // download.
        waitFor("the downloads", () -> count("select count(*) from poster where is_download = 1") == 2);
        // PhotoItem is built from the added file's path and a MIME type. Red is added before blue,
        // so the list holds them in that order.
        photos.add(new PhotoItem(addPhoto(main, "Camera", "red", Color.RED, 1000).getPath(), "image/png"));
        photos.add(new PhotoItem(addPhoto(main, "Camera", "blue", Color.BLUE, 2000).getPath(), "image/png"));
    }

    /**
     * Reads the int in the first column of the first row, so the SQL must return a row. Each query
     * here is a count or targets a row that exists. The cursor is closed by try-with-resources.
     */
    private int count(String sql) {
        try (Cursor c = new PosterDatabaseHelper(main).getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Linear search of the adapter's items on their name field. It returns null when the name is
     * absent, and the first match wins if names repeat.
     */
    private static PosterItem item(RecyclerView grid, String name) {
        for (PosterItem item : ((PosterAdapter) grid.getAdapter()).items) {
            if (name.equals(item.get("name"))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns null while the adapter is unset, the name is absent (indexOf(null) gives -1), the
     * row is not bound, or its view still awaits layout. Callers poll it with waitFor and click
     * only a non-null result.
     */
    private static PosterAdapter.PosterViewHolder holder(RecyclerView grid, String name) {
        PosterAdapter adapter = (PosterAdapter) grid.getAdapter();
        int position = adapter == null ? -1 : adapter.items.indexOf(item(grid, name));
        RecyclerView.ViewHolder holder = position < 0 ? null : grid.findViewHolderForAdapterPosition(position);
        return holder == null || holder.itemView.isLayoutRequested() ? null : (PosterAdapter.PosterViewHolder) holder;
    }

    /** Taps "change template" on the poster screen and returns the list it opens. */
    private PosterChangeActivity changeTemplate(PosterCreateActivity poster) {
        poster.findViewById(R.id.btn_change_poster).performClick();
        // The poster screen must already be finishing once it has started the list.
        assertTrue("the poster screen closes", poster.isFinishing());
        PosterChangeActivity change = follow(poster, PosterChangeActivity.class);
        // The adapter fills after the list opens, so this waits for at least one template before
        // rows are read.
        waitFor("the templates", () -> change.recyclerView.getAdapter().getItemCount() > 0);
        return change;
    }

    /** Taps the named template in the list and returns the poster screen it opens. */
    private PosterCreateActivity choose(PosterChangeActivity change, String name) {
        waitFor("the cell of " + name, () -> holder(change.recyclerView, name) != null);
        holder(change.recyclerView, name).itemView.performClick();
        // The list must finish as it starts the new poster screen.
        assertTrue("the list closes", change.isFinishing());
        PosterCreateActivity poster = follow(change, PosterCreateActivity.class);
        // templateInfo and selectedPictures are static on PosterCreateActivity, so they are read
        // right after the new screen is built. assertSame demands the same list object, not an
        // equal copy.
        assertEquals(name, PosterCreateActivity.templateInfo.get("name"));
        assertSame(photos, PosterCreateActivity.selectedPictures);
        return poster;
    }

    @Test
    public void theListShowsTheTemplatesWithRoomForThePhotosAndOpeningOneReplacesThePosterScreen() {
        PosterCreateActivity.start(main, item(main.recyclerPoster, "Ocean Duo"), photos);
        PosterCreateActivity poster = follow(main, PosterCreateActivity.class);

        PosterChangeActivity change = changeTemplate(poster);
        List<String> names = new ArrayList<>();
        for (PosterItem template : ((PosterAdapter) change.recyclerView.getAdapter()).items) {
            names.add((String) template.get("name"));
        }
        // Which templates are listed depends on the photo count. With two photos the two-photo and
        // four-photo templates appear, and the one-photo template does not.
        assertFalse("Sunny Day holds one photo", names.contains("Sunny Day"));
        assertTrue(names.toString(), names.containsAll(List.of("Ocean Duo", "Berry Grid")));
        waitFor("the cell of Berry Grid", () -> holder(change.recyclerView, "Berry Grid") != null);
        // Berry Grid was downloaded in setup, so its download icon is gone.
        assertEquals("downloaded", View.GONE, holder(change.recyclerView, "Berry Grid").downloadIcon.getVisibility());

        poster = choose(change, "Berry Grid");
        // a second change closes the second list, not the first long-closed one
        PosterChangeActivity again = changeTemplate(poster);
        choose(again, "Ocean Duo");
    }

    @Test
    public void aLockedTemplateInTheListOpensAfterItsVideoIsWatchedAndDownloaded() {
        PosterCreateActivity.start(main, item(main.recyclerPoster, "Ocean Duo"), photos);
        PosterChangeActivity change = changeTemplate(follow(main, PosterCreateActivity.class));
        waitFor("the cell of Forest Trio", () -> holder(change.recyclerView, "Forest Trio") != null);
        // Forest Trio was not downloaded in setup, and clicking it shows a reward offer instead of
        // opening it.
        holder(change.recyclerView, "Forest Trio").itemView.performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Waits for the cached reward video and the hidden loading dialog before the countdown
        // click starts playback.
        waitFor("the reward video", () -> app.ads.AdManager.rewardCached && !app.ads.AdManager.progressDialog.isShowing());
        popup.getContentView().findViewById(R.id.const_count_down).performClick();
        // Advances the main looper by the ad's play time, so the video finishes without real
        // waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(com.bytedance.sdk.openadsdk.PlainAd.PLAY_MS));

        // peekNextStartedActivity leaves the intent in place, so follow can still take it below.
        waitFor("the poster screen", () -> shadowOf(change).peekNextStartedActivity() != null);
        // The watched video led to the download being recorded in the poster table.
        assertEquals(1, count("select is_download from poster where name = 'Forest Trio'"));
        assertTrue("the list closes", change.isFinishing());
        follow(change, PosterCreateActivity.class);
        assertEquals("Forest Trio", PosterCreateActivity.templateInfo.get("name"));
        assertSame(photos, PosterCreateActivity.selectedPictures);
    }
}
