/*
 * Robolectric tests of locked poster templates, those with lock_type not 0. tapLocked taps a cell,
 * checks that a new reward popup appeared and waits until AdManager reports the video cached and
 * its progress dialog closed. startVideo taps the popup's countdown area, and playFor advances the
 * main looper's clock. A video watched to the end downloads the template and opens the picker; the
 * unlock is used up, so lock_type keeps its value. Closing the popup or stopping the video early
 * leaves the template locked and not downloaded. A download that is no template zip leaves the
 * download icon showing.
 */
package app.adapter;

import static app.adapter.PosterDownloadTest.adapter;
import static app.adapter.PosterDownloadTest.cell;
import static app.adapter.PosterDownloadTest.position;
import static com.zw.pis.AppTestSupport.openHomeScreen;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.PlainAd;
import com.zw.pis.Activitys.MainActivity;
import com.zw.pis.Activitys.PictureSelectActivity;
import com.zw.pis.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdManager;
import app.media.PosterDatabaseHelper;

/** Unlocking a locked poster template (lock_type not 0) on the home grid with a reward video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterUnlockTest {

    private MainActivity main;

    @Before
    public void openTheHomeScreen() throws Exception {
        freshLibraries();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = openHomeScreen();
        // Waiting for a locked template's row shows that the grid's items have loaded.
        waitFor("the posters", () -> position(main, "Forest Trio") >= 0);
    }

    /** Taps the template and returns the reward popup it shows, once its video has loaded. */
    private PopupWindow tapLocked(String name) {
        // Keeping the latest popup from before the tap lets assertNotSame prove that this tap
        // showed a new one, rather than one left over from an earlier tap.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PosterAdapter.PosterViewHolder cell = cell(main, name);
        assertEquals(View.VISIBLE, cell.lockIcon.getVisibility());
        cell.itemView.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotSame("the tap shows a new popup", before, popup);
        assertTrue(popup.isShowing());
        // The popup appears at once, but its video area only works after the reward video is
        // cached and the loading dialog has closed.
        waitFor("the reward video", () -> AdManager.rewardCached && !AdManager.progressDialog.isShowing());
        return popup;
    }

    /** Taps the popup's video area; the video plays on. */
    private Dialog startVideo(PopupWindow popup) {
        popup.getContentView().findViewById(R.id.const_count_down).performClick();
        // The newest dialog must be the video and not AdManager's progress dialog, which is also a
        // dialog.
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue("the video plays", video.isShowing() && video != AdManager.progressDialog);
        return video;
    }

    private static void playFor(long ms) {
        // The paused main looper runs only the tasks that fall due within the given time, so
        // playing for PlainAd.PLAY_MS reaches the video's end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int lockType(String name) {
        // This reads the in-memory adapter item, not the database.
        return (int) adapter(main).items.get(position(main, name)).get("lock_type");
    }

    private int downloaded(String name) {
        // This reads is_download from the poster table; it is 1 once the template has been
        // downloaded and unzipped.
        try (Cursor c = new PosterDatabaseHelper(main).getReadableDatabase()
                .rawQuery("select is_download from poster where name = ?", new String[]{name})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void watchingTheVideoToTheEndUnlocksForOneUseDownloadsAndOpensThePhotoPicker() {
        PopupWindow popup = tapLocked("Forest Trio");
        startVideo(popup);
        playFor(PlainAd.PLAY_MS);
        waitFor("the picker", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertFalse(popup.isShowing());
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("Forest Trio", PictureSelectActivity.templateInfo.get("name"));
        File folder = new File(main.getFilesDir(), "poster/forest");
        assertEquals(folder.getAbsolutePath(), PictureSelectActivity.templateInfo.get("storage_path"));
        assertTrue(new File(folder, "PTTemplateInfo.json").isFile());
        assertEquals(1, downloaded("Forest Trio"));

        // one use: locked again; a watched video now goes straight on to the picker
        assertEquals(1, lockType("Forest Trio"));
        startVideo(tapLocked("Forest Trio"));
        playFor(PlainAd.PLAY_MS);
        waitFor("the picker again", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(PictureSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingThePopupOrTheVideoBeforeItsEndLeavesTheTemplateLocked() {
        PopupWindow popup = tapLocked("Coral Note");
        assertEquals("Watch a short video to unlock it?", ((TextView) popup.getContentView().findViewById(R.id.title)).getText().toString());
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());

        Dialog video = startVideo(tapLocked("Coral Note"));
        // Back is pressed halfway through the video. The further PLAY_MS of clock lets any
        // end-of-video task that was still pending run, so the assertions below see the final
        // state.
        playFor(PlainAd.PLAY_MS / 2);
        video.onBackPressed();
        playFor(PlainAd.PLAY_MS);
        assertFalse(video.isShowing());

        assertNull("nothing opens", shadowOf(main).getNextStartedActivity());
        // Coral Note's lock type stays 2, its row stays not downloaded and no zip is written.
        assertEquals(2, lockType("Coral Note"));
        assertEquals(0, downloaded("Coral Note"));
        assertFalse(new File(main.getFilesDir(), "poster/coral.zip").exists());
        assertEquals(View.VISIBLE, cell(main, "Coral Note").lockIcon.getVisibility());
    }

    @Test
    public void aWatchedVideoWhoseDownloadIsNoTemplateZipShowsTheDownloadIconAgainAndOpensNothing() {
        // the server sends a picture where the template's zip should be
        adapter(main).items.get(position(main, "Coral Note")).put("file_path", "poster/coral/bg@3x.png");
        startVideo(tapLocked("Coral Note"));
        playFor(PlainAd.PLAY_MS);
        waitFor("the download", () -> new File(main.getFilesDir(), "poster/bg@3x.png").isFile() && cell(main, "Coral Note").downloadIcon.getAnimation() == null);

        assertNull("nothing opens", shadowOf(main).getNextStartedActivity());
        // The fetched file is no template zip, so the row stays at 0 and the cell shows the
        // download icon again.
        assertEquals(0, downloaded("Coral Note"));
        PosterAdapter.PosterViewHolder cell = cell(main, "Coral Note");
        assertEquals(View.VISIBLE, cell.downloadIcon.getVisibility());
        assertTrue(((android.graphics.drawable.BitmapDrawable) cell.downloadIcon.getDrawable()).getBitmap()
                .sameAs(((android.graphics.drawable.BitmapDrawable) main.getDrawable(R.mipmap.icon_download)).getBitmap()));
    }
}
