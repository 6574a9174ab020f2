/*
 * Robolectric tests of the home screen's poster grid. The first test taps a template that is not
 * downloaded: its icon spins, it is fetched from the test server and unzipped under files/poster,
 * its database row is marked downloaded, and the next tap opens the photo picker. The second test
 * makes the fetch fail and checks for a toast, the download icon, an unchanged row and no folder.
 * Setup first resets the libraries, then grants storage permission, then opens the home screen and
 * waits for the grid's items. The static helpers adapter, position and cell are reused by
 * PosterUnlockTest.
 */
package app.adapter;

import static com.zw.pis.AppTestSupport.openHomeScreen;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zw.pis.Activitys.MainActivity;
import com.zw.pis.Activitys.PictureSelectActivity;
import com.zw.pis.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.media.PosterDatabaseHelper;
import app.model.PosterItem;

/** Downloading a poster template from the home grid (PosterAdapter) from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterDownloadTest {

    private MainActivity main;

    @Before
    public void openTheHomeScreen() throws Exception {
        freshLibraries();
        // The permission is granted before the home screen opens, so that screen starts with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = openHomeScreen();
        // The wait ends once the named template is among the adapter's items, meaning the poster
        // list has arrived.
        waitFor("the posters", () -> position(main, "Coral Note") >= 0);
    }

    static PosterAdapter adapter(MainActivity main) {
        return (PosterAdapter) main.recyclerPoster.getAdapter();
    }

    /**
     * This is a linear search on each item's "name". It returns -1 when the name is absent or the
     * adapter is not yet set; the null check lets waitFor poll this before the grid exists.
     */
    static int position(MainActivity main, String name) {
        PosterAdapter adapter = adapter(main);
        for (int i = 0; adapter != null && i < adapter.items.size(); i++) {
            if (name.equals(adapter.items.get(i).get("name"))) {
                return i;
            }
        }
        return -1;
    }

    /** The grid cell of the named template, as the screen shows it now. */
    static PosterAdapter.PosterViewHolder cell(MainActivity main, String name) {
        PosterAdapter.PosterViewHolder[] holder = new PosterAdapter.PosterViewHolder[1];
        // The one-element array lets the lambda hand back the holder. The wait also requires the
        // item view to have no pending layout, so the returned cell shows its latest bind.
        waitFor("the cell of " + name, () -> (holder[0] = (PosterAdapter.PosterViewHolder)
                main.recyclerPoster.findViewHolderForAdapterPosition(position(main, name))) != null && !holder[0].itemView.isLayoutRequested());
        return holder[0];
    }

    /**
     * Pixels are compared with sameAs because the ImageView holds a different drawable object than
     * a fresh getDrawable. Both drawables must be BitmapDrawable, or the cast throws.
     */
    private boolean shows(ImageView icon, int mipmap) {
        return icon.getVisibility() == View.VISIBLE && ((BitmapDrawable) icon.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) main.getDrawable(mipmap)).getBitmap());
    }

    /** is_download and storage_path of the template's row in the poster table. */
    private String row(String name) {
        // The result reads like "1 /…/files/poster/ocean" for a downloaded template; the failure
        // test expects "0 " for one that is not. If no row matches, assertTrue fails the test.
        try (Cursor c = new PosterDatabaseHelper(main).getReadableDatabase()
                .rawQuery("select is_download, storage_path from poster where name = ?", new String[]{name})) {
            assertTrue(c.moveToFirst());
            return c.getInt(0) + " " + c.getString(1);
        }
    }

    @Test
    public void tappingATemplateSpinsItsIconDownloadsAndUnzipsItMarksItDownloadedAndTheNextTapPicksPhotos() {
        PosterAdapter.PosterViewHolder cell = cell(main, "Ocean Duo");
        assertTrue("not downloaded: the download icon", shows(cell.downloadIcon, R.mipmap.icon_download));
        cell.itemView.performClick();
        assertTrue("the icon spins", shows(cell.downloadIcon, R.mipmap.icon_loading));
        assertNotNull(cell.downloadIcon.getAnimation());

        File folder = new File(main.getFilesDir(), "poster/ocean");
        // The download runs asynchronously, so the test polls the row until is_download reads 1
        // and only then checks the full path.
        waitFor("the download", () -> row("Ocean Duo").startsWith("1"));
        assertEquals("1 " + folder.getAbsolutePath(), row("Ocean Duo"));
        assertTrue(new File(main.getFilesDir(), "poster/ocean.zip").isFile());
        assertTrue(new File(folder, "PTTemplateInfo.json").isFile());
        assertTrue(new File(folder, "mask@3x.png").isFile());
        // The cell is fetched again because the grid may have rebound the row to a different
        // holder after the download.
        cell = cell(main, "Ocean Duo");
        assertEquals(View.GONE, cell.downloadIcon.getVisibility());
        assertNull(cell.downloadIcon.getAnimation());

        // Once a template is downloaded, a tap opens PictureSelectActivity, which receives the
        // template through its static templateInfo, including the unzip folder as storage_path.
        cell.itemView.performClick();
        assertEquals(PictureSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        PosterItem template = PictureSelectActivity.templateInfo;
        assertEquals("Ocean Duo", template.get("name"));
        assertEquals(folder.getAbsolutePath(), template.get("storage_path"));
    }

    @Test
    public void aFailedDownloadSaysSoShowsTheDownloadIconAgainAndLeavesTheTemplateNotDownloaded() {
        // the server no longer has the template's file
        adapter(main).items.get(position(main, "Sunny Day")).put("file_path", "poster/gone.zip");
        PosterAdapter.PosterViewHolder cell = cell(main, "Sunny Day");
        cell.itemView.performClick();

        waitFor("the failure", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Download failed, please try again", ShadowToast.getTextOfLatestToast());
        cell = cell(main, "Sunny Day");
        assertTrue(shows(cell.downloadIcon, R.mipmap.icon_download));
        assertNull(cell.downloadIcon.getAnimation());
        // is_download stays 0 and storage_path stays empty.
        assertEquals("0 ", row("Sunny Day"));
        assertFalse(new File(main.getFilesDir(), "poster/sunny").exists());
        cell.itemView.performClick();
        // A template that is still not downloaded starts another download on a tap, so no activity
        // is started.
        assertNull("a tap downloads again, it opens nothing", shadowOf(main).getNextStartedActivity());
    }
}
