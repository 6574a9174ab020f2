/*
 * Robolectric tests of the settings screen, opened from the home screen's settings entry. setUp
 * starts the test server, resets the libraries, grants storage permission and waits until the home
 * screen has loaded its posters. openSettings records the intent it started, so a test can later
 * hand the screen's result back to the home screen. The tests cover clearing the cache (poster and
 * PicInPic folders, the poster table and Glide's disk cache), then the rate, feedback and terms
 * rows, each with and without an app to handle its intent.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.zw.pis.Activitys.ClausesActivity;
import com.zw.pis.Activitys.MainActivity;
import com.zw.pis.Activitys.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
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
import app.media.PosterDatabaseHelper;

/** The settings screen, opened from the home screen's settings entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * The home screen started in setUp; openSettings and the reload check both go through it.
     */
    private MainActivity main;
    /**
     * The intent of the last settings start, kept so receiveResult can match it to the request.
     */
    private Intent settingsIntent;

    @Before
    public void setUp() throws Exception {
        startServer();
        freshLibraries();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two conditions must hold together: five rows stored in the poster table, and seven items
        // in the home list's adapter.
        waitFor("the posters", () -> storedPosters() == 5 && main.recyclerPoster.getAdapter().getItemCount() == 7);
    }

    /** Taps the home screen's settings entry and opens the screen it started. */
    private SettingActivity openSettings() {
        main.findViewById(R.id.entry_setting).performClick();
        // Peeking leaves the start queued for follow, and it also keeps the intent for delivering
        // the result later.
        settingsIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        return follow(main, SettingActivity.class);
    }

    @Test
    public void clearCacheEmptiesTheFoldersTheTableAndGlideAndTheHomeScreenReloads() throws Exception {
        // The directory Glide uses by default for its disk cache, under the app's cache dir.
        File glideCache = new File(main.getCacheDir(), "image_manager_disk_cache");
        waitFor("the thumbnails in Glide's disk cache", () -> cachedFiles(glideCache).size() > 0);
        File posterFolder = new File(main.getFilesDir(), "poster");
        File pipFolder = new File(main.getFilesDir(), "PicInPic");
        // One-byte files in nested subfolders, so the clear must remove whole subtrees and not
        // just top-level files.
        write(new File(posterFolder, "sunny/PTTemplateInfo.json"));
        write(new File(pipFolder, "window/mask.png"));

        SettingActivity settings = openSettings();
        // Thumbnails still loading may land in the cache after it is cleared: those cached now must go.
        List<String> thumbnails = cachedFiles(glideCache);
        settings.cleanCache.performClick();

        // The two folders stay in place and are emptied, not deleted.
        assertTrue(posterFolder.isDirectory() && pipFolder.isDirectory());
        assertEquals(0, posterFolder.list().length + pipFolder.list().length);
        assertEquals(0, storedPosters());
        assertEquals(settings.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        // Glide's disk cache is cleared off the main thread, so this polls until none of the names
        // seen before the click remain.
        waitFor("Glide's disk cache to empty", () -> Collections.disjoint(thumbnails, cachedFiles(glideCache)));
        // RESULT_OK is the signal the home screen receives to reload its list.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Back on the home screen, the list is fetched again into the empty table.
        settings.finish();
        // The result is handed back to the home screen by hand, with the stored request intent and
        // the settings screen's result code and data.
        shadowOf(main).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        waitFor("the posters again", () -> storedPosters() == 5 && ((PosterAdapter) main.recyclerPoster.getAdapter()).items.size() == 7);
    }

    @Test
    public void rateOpensTheStorePageOrSaysThereIsNoStore() {
        SettingActivity settings = openSettings();
        settings.rateApp.performClick();
        // With no app registered for the market intent, the row shows a toast and starts nothing.
        assertEquals(settings.getString(R.string.toast_no_marker), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + settings.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "StoreActivity";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(market, store);
        // The condition is already true, so the call just gives waitFor's wait a turn, which its
        // message says the row needs before it takes another tap.
        waitFor("the row to take taps again", () -> true);
        settings.rateApp.performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(market.getData(), opened.getData());
    }

    @Test
    public void feedbackWritesAnEmailToTheAppOrSaysThereIsNoMailAppAndTermsOpenTheClauses() {
        SettingActivity settings = openSettings();
        // A device that starts only what an app handles, with no mail app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.feedback.performClick();
        assertEquals(settings.getString(R.string.toast_no_mail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "ComposeActivity";
        // The handler is registered for ACTION_SEND with type message/rfc822, the pair the
        // feedback row sends.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);
        waitFor("the row to take taps again", () -> true);
        settings.feedback.performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // EXTRA_EMAIL holds an array of addresses; here it has exactly one, the app's email
        // string.
        assertArrayEquals(new String[]{settings.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(settings.getString(R.string.feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        waitFor("the row to take taps again", () -> true);
        settings.clauses.performClick();
        ClausesActivity clauses = follow(settings, ClausesActivity.class);
        assertEquals(settings.getString(R.string.clauses_title), clauses.<android.widget.TextView>findViewById(R.id.tv_title_bar).getText().toString());
    }

    private static int storedPosters() {
        // Counts rows through a fresh helper on each call; try-with-resources closes the cursor
        // even if the read throws.
        try (Cursor c = new PosterDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select count(*) from poster", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** The cached pictures in Glide's disk cache (its journal files aside). */
    private static List<String> cachedFiles(File cache) {
        // File.list returns null when the cache directory does not exist yet, which maps to an
        // empty list; journal files are left out of the list.
        String[] names = cache.list((dir, name) -> !name.startsWith("journal"));
        return names == null ? List.of() : Arrays.asList(names);
    }

    private static void write(File file) throws IOException {
        // Creates any missing parent folders first, so the nested paths above can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
    }
}
