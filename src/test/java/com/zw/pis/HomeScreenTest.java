/*
 * Drives MainActivity under Robolectric against a local HTTP server and checks the poster grid,
 * the SQLite poster table behind it, pull to refresh, the hot packs strip and the full-screen ad.
 * Each test starts from setUp, which starts the server, resets libraries, grants storage writes
 * and clears AdManager's full-screen ad fields. Tests read the grid through PosterAdapter's items
 * and the table through PosterDatabaseHelper, comparing both with SERVER_POSTERS. One test points
 * the app at its own server by setting the pis.server system property and puts the old value back
 * at the end.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zw.pis.Activitys.MainActivity;
import com.zw.pis.Activitys.MaterialActivity;
import com.zw.pis.Activitys.ShareActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.adapter.PosterAdapter;
import app.adapter.SceneAdapter;
import app.ads.AdManager;
import app.media.ImageUtils;
import app.media.PosterDatabaseHelper;
import app.model.PosterItem;

/** The home screen against the server and ad stand-ins: the poster grid, pull to refresh, the hot packs, the full-screen ad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    /** The poster templates (type 0) the server stand-in ships, in its order. */
    private static final List<String> SERVER_POSTERS = Arrays.asList("Sunny Day", "Ocean Duo", "Forest Trio", "Berry Grid", "Coral Note");

    @Before
    public void setUp() throws Exception {
        startServer();
        freshLibraries();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so that no full-screen ad loaded in an earlier test is shown in this one.
        AdManager.fullScreenVideoAd = null;
        AdManager.fullScreenReady = false;
    }

    @Test
    public void firstStartStoresEveryPosterAndShowsTheGridAndTheNextStartShowsTheTable() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start has an empty table, so the grid fills only after the server's posters
        // arrive.
        waitFor("the posters", () -> names(main).size() == SERVER_POSTERS.size());

        // All five rows are stored in the server's order.
        assertEquals(SERVER_POSTERS, storedNames());
        assertEquals(SERVER_POSTERS, names(main));
        assertFalse(main.refreshLayout.isRefreshing());
        // Each cell as the user sees it: the thumbnail, a lock on the locked one, the download icon (none is downloaded).
        waitFor("the thumbnails and the ads", () -> {
            // The wait ends only when every poster cell has its thumbnail drawable and every ad
            // cell has content in its container.
            for (int i = 0; i < main.recyclerPoster.getChildCount(); i++) {
                Object holder = main.recyclerPoster.getChildViewHolder(main.recyclerPoster.getChildAt(i));
                if (holder instanceof PosterAdapter.PosterViewHolder && ((PosterAdapter.PosterViewHolder) holder).thumbnail.getDrawable() == null
                        || holder instanceof AdManager.AdViewHolder && ((AdManager.AdViewHolder) holder).container.getChildCount() == 0) {
                    return false;
                }
            }
            // Five poster cells plus two ad cells make seven children.
            return main.recyclerPoster.getChildCount() == SERVER_POSTERS.size() + 2;
        });
        int ads = 0;
        for (int i = 0; i < main.recyclerPoster.getChildCount(); i++) {
            View cell = main.recyclerPoster.getChildAt(i);
            Object holder = main.recyclerPoster.getChildViewHolder(cell);
            if (holder instanceof AdManager.AdViewHolder) {
                ads++;
                // An ad cell holds a TextView reading "Ad" as its first child.
                assertEquals("Ad", ((TextView) ((AdManager.AdViewHolder) holder).container.getChildAt(0)).getText().toString());
                continue;
            }
            PosterAdapter.PosterViewHolder poster = (PosterAdapter.PosterViewHolder) holder;
            // The holder's adapter position gives the PosterItem behind the cell.
            PosterItem item = ((PosterAdapter) main.recyclerPoster.getAdapter()).items.get(poster.getAdapterPosition());
            // A lock_type other than 0 means locked, so the lock icon must show exactly for those
            // items.
            boolean locked = (int) item.get("lock_type") != 0;
            assertEquals(item.get("name") + " lock", locked ? View.VISIBLE : View.GONE, poster.lockIcon.getVisibility());
            // The download icon shows on every poster cell.
            assertEquals(item.get("name") + " download", View.VISIBLE, poster.downloadIcon.getVisibility());
        }
        assertEquals(2, ads);
        assertTrue("Forest Trio is locked on the server", storedLockType("Forest Trio") != 0);

        // The next start shows the stored rows at once, without asking the server.
        posters().execSQL("update poster set name = ? where id = ?", new Object[]{"Kept In The Table", 1});
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(names(next).contains("Kept In The Table"));
        // A start from stored rows shows no spinner.
        assertFalse(next.refreshLayout.isRefreshing());
    }

    @Test
    public void pullToRefreshFetchesAgainUpdatesOnlyNewerRowsAndStops() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the posters", () -> names(main).size() == SERVER_POSTERS.size());
        SQLiteDatabase db = posters();
        // Sunny Day stored with an older update_time, Ocean Duo with the server's one, Forest Trio gone.
        db.execSQL("update poster set name = ?, update_time = ? where name = ?", new Object[]{"Old Sunny", 5, "Sunny Day"});
        // The name changes but update_time stays equal to the server's, so the row is not newer on
        // the server.
        db.execSQL("update poster set name = ? where name = ?", new Object[]{"Same Time Ocean", "Ocean Duo"});
        db.execSQL("delete from poster where name = ?", new Object[]{"Forest Trio"});

        pullDown(main.refreshLayout);
        // The spinner is on right after the pull, while the fetch is running.
        assertTrue("the spinner shows while refreshing", main.refreshLayout.isRefreshing());
        waitFor("the refresh to stop", () -> !main.refreshLayout.isRefreshing());

        // Sunny Day gets the server's name back because its row was older, Same Time Ocean keeps
        // the local name because an equal time is not newer, and Forest Trio is stored again as a
        // new row at the end.
        assertEquals(Arrays.asList("Sunny Day", "Same Time Ocean", "Berry Grid", "Coral Note", "Forest Trio"), storedNames());
        // The grid lists the same names in the table's order.
        assertEquals(storedNames(), names(main));
    }

    @Test
    public void aReplyWithoutPostersOrAFailedFetchStopsTheSpinnerAndAsksOnce() throws Exception {
        // A server that has no posters, then one that errs, then none at all.
        AtomicInteger asked = new AtomicInteger();
        // A one-slot array, so the handler lambda reads whichever reply the loop sets next.
        String[] reply = new String[1];
        // Port 0 lets the system choose a free port, which is read back for the property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean posters = ex.getRequestURI().getPath().equals("/api/pic/poster/read/");
            byte[] body = (posters ? reply[0] : "[]").getBytes(StandardCharsets.UTF_8);
            // Only the posters path gets the chosen reply; every other path gets "[]". A reply
            // starting with "Server" is sent with status 500, and the others with 200.
            ex.sendResponseHeaders(posters && reply[0].startsWith("Server") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            // Counted after the response is closed, so asked rises only once the app has its
            // answer.
            if (posters) {
                asked.incrementAndGet();
            }
        });
        server.start();
        String setting = System.getProperty("pis.server");
        System.setProperty("pis.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // An empty data array, an object without data, and an error text with status 500.
            for (String answer : Arrays.asList("{\"data\":[]}", "{}", "Server error")) {
                reply[0] = answer;
                asked.set(0);
                MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
                waitFor("the answer " + answer, () -> asked.get() > 0 && !main.refreshLayout.isRefreshing());
                long end = System.currentTimeMillis() + 1000;
                // One more second with no new request shows the app asked once and did not retry.
                waitFor("a second more", () -> System.currentTimeMillis() > end);
                assertEquals(answer, 1, asked.get());
                // None of the three replies yields a poster in the grid.
                assertTrue(answer, names(main).isEmpty());
            }
            // With the server stopped the connection fails, and the spinner must still stop.
            server.stop(0);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor("the failed fetch", () -> !main.refreshLayout.isRefreshing());
        } finally {
            System.setProperty("pis.server", setting);
        }
    }

    @Test
    public void hotPacksStripShowsItsTitleOnceThePacksArriveAndATapOpensThePack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The hot packs load on their own, so the test waits for the adapter and at least one
        // cell.
        waitFor("the hot packs", () -> main.recyclerMaterial.getAdapter() != null && main.recyclerMaterial.getChildCount() > 0);

        // The strip's title row shows once the packs are there.
        assertEquals(View.VISIBLE, main.linearMaterialText.getVisibility());
        List<String> hot = new ArrayList<>();
        for (app.model.MaterialPackageItem pack : ((SceneAdapter) main.recyclerMaterial.getAdapter()).items) {
            hot.add(pack.enName);
        }
        assertEquals(Arrays.asList("Hearts", "Stars", "Smiles", "Clouds"), hot);
        // The second cell is Stars, following the order asserted above.
        View stars = main.recyclerMaterial.getChildAt(1);
        waitFor("the covers", () -> ((android.widget.ImageView) stars.findViewById(R.id.img_scene)).getDrawable() != null);

        stars.performClick();
        MaterialActivity pack = follow(main, MaterialActivity.class);
        // The tapped pack is handed to MaterialActivity through its static currentMaterial.
        assertEquals("Stars", MaterialActivity.currentMaterial.enName);
        assertNotNull(pack);
    }

    @Test
    public void fullScreenAdShowsOnTheResultScreenAndOnComingBackHome() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        waitFor("the posters", () -> names(main).size() == SERVER_POSTERS.size());

        // A saved picture opens the result screen, which shows the full-screen ad loaded meanwhile.
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // saveBitmap returns the saved file's path, and ShareActivity.start opens the result
        // screen on it.
        ShareActivity.start(main, ImageUtils.saveBitmap(main, picture));
        // Home is paused and stopped, as when the result screen covers it.
        home.pause().stop();
        // The result screen is built from the intent the home screen started.
        ActivityController<ShareActivity> result = Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue("the full-screen ad shows on the result screen", ad != null && ad.isShowing() && isAd(ad));
        // The ad dialog closes by itself once it has played.
        waitFor("the ad to play out", () -> !ad.isShowing());

        // Back on the home screen, the next ad shows.
        result.pause().stop().destroy();
        // Brings home back to the front, and that return shows another ad dialog.
        home.restart().start().resume();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue("the full-screen ad shows on coming back home", again != ad && again.isShowing() && isAd(again));
    }

    private static boolean isAd(Dialog dialog) {
        View content = dialog.findViewById(android.R.id.content);
        View ad = ((android.view.ViewGroup) content).getChildAt(0);
        // A dialog counts as the ad when its content's first child is a TextView reading "Ad".
        return ad instanceof TextView && "Ad".contentEquals(((TextView) ad).getText());
    }

    /** The poster names the grid shows, in its order (the ad cells have none). */
    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (PosterItem item : ((PosterAdapter) main.recyclerPoster.getAdapter()).items) {
            if (item.get("name") != null) {
                names.add(String.valueOf(item.get("name")));
            }
        }
        return names;
    }

    private static SQLiteDatabase posters() {
        // Each call opens a new helper on the application context and returns a writable database.
        return new PosterDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private static List<String> storedNames() {
        List<String> names = new ArrayList<>();
        // There is no ORDER BY, so callers rely on the order in which SQLite returns the rows.
        try (Cursor c = posters().rawQuery("select name from poster", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    private static int storedLockType(String name) {
        try (Cursor c = posters().rawQuery("select lock_type from poster where name = ?", new String[]{name})) {
            // Fails the test if no row has that name.
            assertTrue(c.moveToNext());
            return c.getInt(0);
        }
    }

    /** A finger pulling the page down from its top. */
    private static void pullDown(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
        // Ten moves, from y = 40 to y = 400 in steps of 40, each timed y milliseconds after the
        // press.
        for (int y = 40; y <= 400; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, x, 400, 0));
        // The spinner moves into place with a view animation whose end tells the page to refresh. Robolectric runs the
        // animation but does not report its end to the view (the framework's draw pass does): report it as that would.
        waitFor("the spinner to move into place", () -> true);
        try {
            // The spinner's circle view is a private field of SwipeRefreshLayout, read by
            // reflection.
            Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            circle.setAccessible(true);
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            // Calls View's onAnimationEnd on the circle, which ends the move and starts the
            // refresh.
            end.invoke(circle.get(view));
        } catch (ReflectiveOperationException e) {
            // A missing field or method fails the test instead of leaving it without a refresh.
            throw new AssertionError(e);
        }
    }
}
