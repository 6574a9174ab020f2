/*
 * Tests the poster photo picker, started with the home screen's Ocean Duo template, over three
 * photos the setup puts into two albums. The @Before method resets the libraries, grants storage
 * permission and adds the photos with taken times 1000, 3000 and 2000, which give the expected
 * newest-first order green, blue, red. Each test opens the picker through openPicker, taps list
 * items through tap, and reads the adapters' items, the selected list and the static fields the
 * picker and poster screen share.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.addPhoto;
import static com.zw.pis.AppTestSupport.openHomeScreen;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zw.pis.Activitys.MainActivity;
import com.zw.pis.Activitys.PictureSelectActivity;
import com.zw.pis.Activitys.PosterCreateActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.adapter.PosterAdapter;
import app.adapter.AlbumListAdapter;
import app.model.PhotoItem;
import app.model.PosterItem;
import app.model.AlbumItem;

/** Picking the photos for a poster template (PictureSelectActivity), from photos the test puts on the device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureSelectTest {

    /**
     * The application under test, whose shadow receives the storage permissions.
     */
    private Application app;
    private File red;
    private File green;
    private File blue;

    @Before
    public void putPhotosOnTheDevice() throws Exception {
        // Resets the libraries' state, so each test starts without what an earlier test left
        // behind.
        freshLibraries();
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the photos are added and the picker reads them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Red goes into Camera, green and blue into Trips; the last argument sets each photo's
        // time and so its place in the newest-first order.
        red = addPhoto(app, "Camera", "red", Color.RED, 1000);
        green = addPhoto(app, "Trips", "green", Color.GREEN, 3000);
        blue = addPhoto(app, "Trips", "blue", Color.BLUE, 2000);
    }

    /** Opens the picker as a tap on the downloaded template Ocean Duo (two photos) on the home screen does. */
    private PictureSelectActivity openPicker() throws Exception {
        MainActivity main = openHomeScreen();
        // A one-element array lets the lambda store the match, since a local it captures must be
        // effectively final.
        PosterItem[] template = new PosterItem[1];
        waitFor("the posters", () -> {
            for (PosterItem item : ((PosterAdapter) main.recyclerPoster.getAdapter()).items) {
                // Calling equals on the literal avoids a NullPointerException for a poster without
                // a name.
                if ("Ocean Duo".equals(item.get("name"))) {
                    template[0] = item;
                }
            }
            return template[0] != null;
        });
        // start only records the intent on main under Robolectric; the test reads it back and
        // builds the picker itself.
        PictureSelectActivity.start(main, template[0]);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup takes the picker through create, start and resume.
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, intent).setup().get();
        waitFor("the photos", () -> picker.pictureAdapter != null && picker.pictureAdapter.getItemCount() > 0);
        return picker;
    }

    /** Taps the list's item once the screen shows it. */
    private static void tap(RecyclerView list, int position) {
        // Waits for the item's view holder and for no pending layout, so the click lands on a
        // laid-out item.
        waitFor("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor("the tap", () -> true);
    }

    private static List<String> paths(List<PhotoItem> photos) {
        List<String> out = new ArrayList<>();
        for (PhotoItem photo : photos) {
            // A photo's name holds its file path, which the tests compare with File.getPath.
            out.add(photo.name);
        }
        return out;
    }

    @Test
    public void tapsChooseUpToTheTemplatesCountATapOnAChosenOneRemovesItAndNextOpensThePoster() throws Exception {
        PictureSelectActivity picker = openPicker();
        // all photos, newest first
        assertEquals(List.of(green.getPath(), blue.getPath(), red.getPath()), paths(picker.pictureAdapter.items));
        View next = PictureSelectActivity.titleBar.getTv_btn_title_bar();
        assertFalse("Next waits for a photo", next.isEnabled());

        // Taps green and red, the first and third photos.
        tap(picker.picturesRecycler, 0);
        tap(picker.picturesRecycler, 2);
        // The selection keeps the order of the taps.
        assertEquals(List.of(green.getPath(), red.getPath()), paths(picker.selectedPictures));
        assertEquals(2, picker.selectedRecycler.getAdapter().getItemCount());
        assertEquals("Selected 2 pictures", PictureSelectActivity.selectedCountText.getText().toString());
        assertTrue(next.isEnabled());

        // Ocean Duo takes two photos, so a third tap is refused with a toast and the selection
        // stays at two.
        tap(picker.picturesRecycler, 1);
        assertEquals("You can choose up to 2 pictures", ShadowToast.getTextOfLatestToast());
        assertEquals(2, picker.selectedPictures.size());

        // Tapping a photo in the selected list removes it, leaving red.
        tap(picker.selectedRecycler, 0);
        assertEquals(List.of(red.getPath()), paths(picker.selectedPictures));
        assertEquals(1, picker.selectedRecycler.getAdapter().getItemCount());
        assertEquals("Selected 1 pictures", PictureSelectActivity.selectedCountText.getText().toString());

        next.performClick();
        Intent poster = shadowOf(picker).getNextStartedActivity();
        assertEquals(PosterCreateActivity.class.getName(), poster.getComponent().getClassName());
        // The poster screen receives the same template object through the static field, not a
        // copy.
        assertSame(PictureSelectActivity.templateInfo, PosterCreateActivity.templateInfo);
        assertEquals("Ocean Duo", PosterCreateActivity.templateInfo.get("name"));
        assertEquals(List.of(red.getPath()), paths(PosterCreateActivity.selectedPictures));
    }

    @Test
    public void theAlbumSpinnerListsAllPhotosFirstThenEachAlbumAndShowsTheChosenAlbum() throws Exception {
        PictureSelectActivity picker = openPicker();
        AlbumListAdapter albums = (AlbumListAdapter) picker.folderSpinner.getAdapter();
        List<String> names = new ArrayList<>();
        for (AlbumItem album : albums.items) {
            // Each entry reads name, count and path; in the expected values the path is the
            // album's newest photo.
            names.add(album.name + " " + album.photoCount + " " + album.path);
        }
        assertEquals("All photos 3 " + green, names.get(0));
        // Only All photos has a fixed place, so the other albums are checked regardless of order,
        // and the size rules out extra entries.
        assertTrue(names.toString(), names.containsAll(List.of("Trips 2 " + green, "Camera 1 " + red)) && names.size() == 3);

        // Choosing Camera in the spinner lists only that album's photos.
        picker.folderSpinner.setSelection(names.indexOf("Camera 1 " + red));
        waitFor("the Camera album", () -> picker.pictureAdapter.getItemCount() == 1);
        assertEquals(List.of(red.getPath()), paths(picker.pictureAdapter.items));
        tap(picker.picturesRecycler, 0);
        assertEquals(List.of(red.getPath()), paths(picker.selectedPictures));
    }
}
