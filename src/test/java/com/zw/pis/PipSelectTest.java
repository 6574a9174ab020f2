/*
 * Tests the picture-in-picture template list and the photo picker behind it, and provides the
 * helpers PicInPicTest uses to reach the composition screen. Templates come from the server whose
 * base address the pis.server system property holds; a tapped template is downloaded and unzipped
 * into its own folder under files/PicInPic, and an existing folder there marks a template as
 * downloaded when the list is parsed. openPicInPic runs device, putPhoto, openPipSelect, download
 * and pickPhoto in that order, so Glide and the permissions are set up and the photo stored before
 * the screens read them.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.addPhoto;
import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.openHomeScreen;
import static com.zw.pis.AppTestSupport.serverDown;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import com.zw.pis.Activitys.MainActivity;
import com.zw.pis.Activitys.PIPSelectActivity;
import com.zw.pis.Activitys.PicInPicActivity;
import com.zw.pis.Activitys.PictureChangeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.adapter.PicInPicAdapter;
import app.model.PicInPicHotItem;
import app.model.AlbumItem;

/**
 * Choosing a picture-in-picture template (PIPSelectActivity, from the home screen's entry), downloading it, and
 * picking the photo for it (PictureChangeActivity), against the server stand-in. The device is a phone's screen
 * (xxhdpi), where the photo's starting place (350 px down) lies in the template's window, as the app expects.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PipSelectTest {

    /**
     * Puts a 800x600 photo on the device (AppTestSupport.addPhoto), its left half in one colour and its right half
     * in another.
     */
    static File putPhoto(String album, String name, int left, int right, long taken) throws Exception {
        // The file that addPhoto returns is then overwritten with the two-colour picture below,
        // keeping the album, name and time that addPhoto set.
        File file = addPhoto(RuntimeEnvironment.getApplication(), album, name, left, taken);
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // Fills the whole picture with the right colour first; the left half is painted over next.
        bitmap.eraseColor(right);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits drawColor to columns 0 through 399, the left half of the 800 px width.
        canvas.clipRect(0, 0, 400, 600);
        canvas.drawColor(left);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The device: storage granted, and a Glide that starts afresh with a phone's memory (with Robolectric's small
     * default, Glide recycles the picture shown, which the next template's load keeps as its placeholder).
     */
    static void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Gives the device a memory class of 256 MB; Glide sizes its caches from it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
        // Drops Glide's current instance, so the next use builds one with the new memory class.
        Glide.tearDown();
    }

    /** The home screen's picture-in-picture entry, and the templates it lists. */
    static PIPSelectActivity openPipSelect() throws Exception {
        MainActivity main = openHomeScreen();
        // The home screen's picture-in-picture entry opens the template list, which follow then
        // builds.
        main.findViewById(R.id.entry_pip).performClick();
        PIPSelectActivity select = follow(main, PIPSelectActivity.class);
        // Loaded means the refresh spinner has stopped and every template has a child view in the
        // grid.
        waitFor("the templates", () -> !select.refreshPip.isRefreshing() && select.recyclerPipSelect.getAdapter() != null
                && select.recyclerPipSelect.getChildCount() == select.recyclerPipSelect.getAdapter().getItemCount());
        return select;
    }

    static PicInPicAdapter.PicInPicViewHolder cell(PIPSelectActivity select, int position) {
        // Returns null while the template at this position has no view on screen.
        return (PicInPicAdapter.PicInPicViewHolder) select.recyclerPipSelect.findViewHolderForAdapterPosition(position);
    }

    static PicInPicHotItem item(PIPSelectActivity select, int position) {
        return ((PicInPicAdapter) select.recyclerPipSelect.getAdapter()).items.get(position);
    }

    static File pipFolder() {
        // The folder templates are unzipped into, under the app's files directory.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "PicInPic");
    }

    /** Taps a template that is not downloaded and waits until its cell shows it downloaded. */
    static void download(PIPSelectActivity select, int position) {
        cell(select, position).itemView.performClick();
        // Waits for both the item's downloaded flag and its hidden icon, since the cell may update
        // after the flag.
        waitFor("the download", () -> item(select, position).isDownloaded
                && cell(select, position).icon.getVisibility() == View.GONE);
    }

    /** Taps a downloaded template and the photo at the position of the picker's first album. */
    static PicInPicActivity pickPhoto(PIPSelectActivity select, int template, int photo) {
        cell(select, template).itemView.performClick();
        PictureChangeActivity picker = follow(select, PictureChangeActivity.class);
        // More children than the photo's position ensures that position has a view holder to
        // click.
        waitFor("the photos", () -> picker.recyclerView.getAdapter() != null && picker.recyclerView.getChildCount() > photo);
        picker.recyclerView.findViewHolderForAdapterPosition(photo).itemView.performClick();
        // Picking a photo finishes the picker.
        assertTrue(picker.isFinishing());
        // The composition screen is started from the template list, not from the picker.
        return follow(select, PicInPicActivity.class);
    }

    /** The picture-in-picture screen as a user reaches it: the first template downloaded and tapped, the photo picked. */
    static PicInPicActivity openPicInPic(int left, int right) throws Exception {
        device();
        // The time argument is kept so this photo's place among the device's photos is fixed.
        putPhoto("Camera", "photo", left, right, 1700000000000L);
        PIPSelectActivity select = openPipSelect();
        // The first listed template is Window, as PicInPicTest's colours expect.
        download(select, 0);
        return pickPhoto(select, 0, 0);
    }

    @Test
    public void theTemplatesShowInTwoColumnsWithTheDownloadedOnesMarkedAndPullingDownLoadsThemAgain() throws Exception {
        device();
        // Bubble was downloaded on an earlier visit: its folder is in PicInPic
        assertTrue(new File(pipFolder(), "tpl_bubble").mkdirs());
        PIPSelectActivity select = openPipSelect();

        // Two spans give the grid its two columns.
        assertEquals(2, ((StaggeredGridLayoutManager) select.recyclerPipSelect.getLayoutManager()).getSpanCount());
        assertEquals("[Window, Bubble, Diamond]", names(select));
        waitFor("the thumbnails", () -> cell(select, 0).thumbnail.getDrawable() != null
                && cell(select, 1).thumbnail.getDrawable() != null && cell(select, 2).thumbnail.getDrawable() != null);
        // A visible icon marks a template that has not been downloaded.
        assertEquals(View.VISIBLE, cell(select, 0).icon.getVisibility());
        assertEquals(View.GONE, cell(select, 1).icon.getVisibility());
        // Bubble's storagePath points to the folder that already existed, without a download.
        assertEquals(new File(pipFolder(), "tpl_bubble").getAbsolutePath(), item(select, 1).storagePath);
        assertEquals(View.VISIBLE, cell(select, 2).icon.getVisibility());

        // The user pulls the grid down
        RecyclerView.Adapter before = select.recyclerPipSelect.getAdapter();
        pullDown(select.refreshPip);
        // The pull starts a refresh at once; the templates are reloaded once the spinner's
        // animation ends.
        assertTrue(select.refreshPip.isRefreshing());
        // The spinner's animation runs as frames are drawn, which Robolectric does not do: its end is told here
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(select.refreshPip)).onAnimationEnd(null);
        // A reload installs a new adapter, so a change of identity shows the templates were loaded
        // again.
        waitFor("the reloaded templates", () -> select.recyclerPipSelect.getAdapter() != before && !select.refreshPip.isRefreshing());
        assertEquals("[Window, Bubble, Diamond]", names(select));

        // Pulled again when the server can't be reached: the spinner stops and the templates stay
        serverDown();
        try {
            pullDown(select.refreshPip);
            ((Animation.AnimationListener) end.get(select.refreshPip)).onAnimationEnd(null);
            // When the server is down, the spinner still stops and the earlier list stays.
            waitFor("the spinner to stop", () -> !select.refreshPip.isRefreshing());
            assertEquals("[Window, Bubble, Diamond]", names(select));
        } finally {
            // Points pis.server back to a running server even when an assertion fails.
            System.setProperty("pis.server", startServer().baseUrl);
        }
    }

    @Test
    public void tappingATemplateDownloadsAndUnzipsItIntoItsFolder() throws Exception {
        device();
        PIPSelectActivity select = openPipSelect();
        PicInPicAdapter.PicInPicViewHolder window = cell(select, 0);
        window.itemView.performClick();
        // While the template downloads, its icon carries an animation.
        assertNotNull("the icon spins", window.icon.getAnimation());
        waitFor("the download", () -> item(select, 0).isDownloaded);

        // The folder takes the name of the template's file without .zip.
        File folder = new File(pipFolder(), "tpl_window");
        assertEquals("[tpl_window.png, tpl_window_mask.png]", sorted(folder.list()));
        assertFalse(new File(pipFolder(), "tpl_window.zip").exists());
        assertEquals(folder.getAbsolutePath(), item(select, 0).storagePath);
        waitFor("the cell shown downloaded", () -> cell(select, 0).icon.getVisibility() == View.GONE);
        // Only the tapped template is downloaded; Bubble, the next one, keeps its icon.
        assertEquals(View.VISIBLE, cell(select, 1).icon.getVisibility());
    }

    @Test
    public void aFailedDownloadSaysSoAndLeavesTheTemplateToDownload() throws Exception {
        device();
        PIPSelectActivity select = openPipSelect();
        // The server has lost the template's file
        item(select, 0).filePath = startServer().baseUrl + "/pip/tpl_gone.zip";
        cell(select, 0).itemView.performClick();
        // Waits for any toast, then checks that it is the download error.
        waitFor("the failure", () -> ShadowToast.getLatestToast() != null);

        assertEquals(select.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        assertFalse(item(select, 0).isDownloaded);
        // A failed download leaves no folder behind.
        assertFalse(new File(pipFolder(), "tpl_gone").exists());
        // The icon stops spinning and stays visible, ready for another try.
        waitFor("the download icon", () -> cell(select, 0).icon.getAnimation() == null);
        assertEquals(View.VISIBLE, cell(select, 0).icon.getVisibility());
    }

    @Test
    public void aDownloadedTemplateOpensThePhotoPickerAndThePickedPhotoOpensThePictureInPicture() throws Exception {
        device();
        // The older red photo goes into Camera, the newer blue one into Screenshots.
        File older = putPhoto("Camera", "older", Color.RED, Color.RED, 1600000000000L);
        putPhoto("Screenshots", "newer", Color.BLUE, Color.BLUE, 1700000000000L);
        PIPSelectActivity select = openPipSelect();
        // Downloads Bubble, the second template, before tapping it again to open the picker.
        download(select, 1);
        cell(select, 1).itemView.performClick();
        PictureChangeActivity picker = follow(select, PictureChangeActivity.class);
        waitFor("the photos", () -> picker.recyclerView.getChildCount() == 2);

        List<String> albums = new ArrayList<>();
        for (AlbumItem album : picker.albums) {
            albums.add(album.name + " " + album.photoCount);
        }
        assertEquals("All photos 2", albums.get(0));
        // The albums after All photos come in no fixed order, so they are compared sorted.
        assertEquals("[Camera 1, Screenshots 1]", sorted(albums.subList(1, 3)));
        // The user chooses the Camera album, then its photo
        int camera = albums.indexOf("Camera 1");
        picker.albumSpinner.setSelection(camera);
        waitFor("the album", () -> picker.recyclerView.getChildCount() == 1);
        // The Camera album's single photo is tapped.
        picker.recyclerView.getChildAt(0).performClick();

        assertTrue(picker.isFinishing());
        follow(select, PicInPicActivity.class);
        // picInfo.name holds the picked photo's path.
        assertEquals(older.getAbsolutePath(), PicInPicActivity.picInfo.name);
        assertEquals(new File(pipFolder(), "tpl_bubble").getAbsolutePath(), PicInPicActivity.template.storagePath);
        // objectId comes from Bubble's entry in the server's reply.
        assertEquals(302, PicInPicActivity.template.objectId);
    }

    @Test
    public void aReplyWithoutDataListsNoTemplatesAndAFileNameWithoutADotIsItsFolder() throws Exception {
        device();
        startServer();
        PIPSelectActivity select = Robolectric.buildActivity(PIPSelectActivity.class).setup().get();
        // A reply with no data key parses to an empty list.
        assertEquals(0, PIPSelectActivity.accessParsePipItems(select, new JSONObject("{}")).size());

        // Plain was downloaded on an earlier visit; its file's name has no extension
        assertTrue(new File(pipFolder(), "tpl_plain").mkdirs());
        // The file path ends in tpl_plain with no extension, so the whole last segment names the
        // folder.
        List<PicInPicHotItem> items = PIPSelectActivity.accessParsePipItems(select,
                new JSONObject("{\"data\":[{\"name\":\"Plain\",\"file_path\":\"http://127.0.0.1/pip/tpl_plain\"}]}"));
        assertEquals(new File(pipFolder(), "tpl_plain").getAbsolutePath(), items.get(0).storagePath);
    }

    /** A finger pulls the list down from its top, far enough to refresh. */
    static void pullDown(View view) {
        // All events of the gesture share this down time.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The finger lands 10 px below the top, in the middle of the list's width.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Ten moves, 16 ms apart and 80 px further down each time, bring the finger to y 810.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 80, 0));
        }
        // Lifting the finger after an 800 px pull is far enough to start a refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 810, 0));
    }

    static String names(PIPSelectActivity select) {
        List<String> names = new ArrayList<>();
        // The template names in the adapter's order, as one string such as [Window, Bubble,
        // Diamond].
        for (PicInPicHotItem item : ((PicInPicAdapter) select.recyclerPipSelect.getAdapter()).items) {
            names.add(item.name);
        }
        return names.toString();
    }

    static String sorted(Object[] values) {
        return sorted(Arrays.asList(values));
    }

    /**
     * Turns each value into text and sorts it, so lists whose order is not fixed compare as one
     * string; String.valueOf writes a null as "null".
     */
    static String sorted(List<?> values) {
        List<String> list = new ArrayList<>();
        for (Object value : values) {
            list.add(String.valueOf(value));
        }
        Collections.sort(list);
        return list.toString();
    }
}
