/*
 * Robolectric tests of the app's start from SplashActivity against the test server. The first test
 * waits for the splash ad, follows the home screen it opens, and collects the poster names and the
 * hot packs' enName values. It prints them and saves a screenshot to target/home-screen.png, then
 * asserts that expected names are present. The second test lets the fallback timer open the home
 * screen before the ad arrives. It then plays the ad's full time and checks that the ad is not
 * shown and no second home screen is started.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.screenshot;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.PlainAd;
import com.zw.pis.Activitys.MainActivity;
import com.zw.pis.Activitys.SplashActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.adapter.PosterAdapter;
import app.adapter.SceneAdapter;
import app.model.MaterialPackageItem;
import app.model.PosterItem;

/**
 * The app's start, as a user starts it, against the server stand-in. It is also the README's start command: it
 * prints what the home screen shows and writes target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashShowsItsAdThenTheHomeScreenListsThePostersAndHotPacksFromTheServer() throws Exception {
        // The server must be running before the splash screen is built, since its requests start
        // during setup.
        startServer();
        // setup() runs the activity through create, start, resume and visible.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash ad", () -> splash.adContainer.getChildCount() > 0);
        waitFor("the home screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // follow returns the MainActivity started by the splash's intent.
        MainActivity main = follow(splash, MainActivity.class);

        waitFor("the posters", () -> main.recyclerPoster.getAdapter().getItemCount() > 0);
        // The hot packs' adapter is only set once they have loaded, so a non-null adapter is the
        // signal.
        waitFor("the hot packs", () -> main.recyclerMaterial.getAdapter() != null);
        List<String> posters = new ArrayList<>();
        for (PosterItem item : ((PosterAdapter) main.recyclerPoster.getAdapter()).items) {
            // Items without a "name" are left out of the printed list.
            if (item.get("name") != null) {
                posters.add(String.valueOf(item.get("name")));
            }
        }
        List<String> hot = new ArrayList<>();
        for (MaterialPackageItem pack : ((SceneAdapter) main.recyclerMaterial.getAdapter()).items) {
            hot.add(pack.enName);
        }
        // The screenshot and printout come before the asserts, so they are produced even when the
        // asserts below fail.
        File png = screenshot(main.getWindow().getDecorView(), new File("target/home-screen.png"));
        System.out.println("Home screen posters: " + posters);
        System.out.println("Home screen hot packs: " + hot);
        System.out.println("Screenshot: " + png.getAbsolutePath());

        // The message is the collected list, so a failure shows what the screen actually listed.
        assertTrue(posters.toString(), posters.contains("Sunny Day") && posters.contains("Forest Trio"));
        assertTrue(hot.toString(), hot.contains("Hearts"));
    }

    @Test
    public void anAdThatArrivesAfterTheFallbackTimerOpenedTheHomeScreenOpensNoSecondOne() throws Exception {
        startServer();
        // Only create() is run, so the activity is not yet started or resumed while the timer
        // fires.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        // The ad is slow: the 2800 ms timer opens the home screen first
        long end = System.currentTimeMillis() + 10000;
        // This polls in real time, for up to 10 s, until the splash starts an activity;
        // peekNextStartedActivity does not consume the intent.
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // getNextStartedActivity consumes this first start, so the final assert can only see a
        // second one.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        controller.start().resume().visible();
        // The clock moves past the ad's full play time plus 500 ms, giving the late ad time to
        // arrive and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlainAd.PLAY_MS + 500));
        // The late ad is never added to the container.
        assertEquals(0, splash.adContainer.getChildCount());
        assertNull("a second home screen", shadowOf(splash).getNextStartedActivity());
    }
}
