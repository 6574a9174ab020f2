package com.zw.pis;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/** What the tests and the start command share: the server stand-in, waiting on the app, following its screens. */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    /** Starts the server stand-in once and points the app's server addresses at it (the pis.server setting). */
    public static synchronized StubServer startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("pis.server", server.baseUrl);
        }
        return server;
    }

    /** Points the app at a port of this machine where nothing listens, as when the server can't be reached. */
    public static void serverDown() throws IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            System.setProperty("pis.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** Runs the main looper, with its clock, until the condition holds; network answers arrive meanwhile. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the screen that the given one opened last, as the system would, and returns it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the view into a PNG file, as the screen shows it. */
    public static File screenshot(View view, File png) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * Puts a photo on the device, as a camera app would: inserts a row (Pictures/album/name.png, taken at dateTaken ms)
     * into MediaStore.Images.Media.EXTERNAL_CONTENT_URI (Robolectric's media provider) and writes a solid PNG of the
     * colour at the path the row's DATA names. Returns that file.
     */
    public static File addPhoto(android.content.Context context, String album, String name, int color, long dateTaken) throws IOException {
        android.content.ContentResolver resolver = context.getContentResolver();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        row.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + album);
        row.put(android.provider.MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        row.put(android.provider.MediaStore.Images.Media.WIDTH, 300);
        row.put(android.provider.MediaStore.Images.Media.HEIGHT, 300);
        android.net.Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // Robolectric's provider names the bucket after the first folder (Pictures); a device names it after the album
        row.clear();
        row.put(android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        resolver.update(uri, row, null, null);
        File png;
        try (android.database.Cursor c = resolver.query(uri, new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            png = new File(c.getString(0));
        }
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Starts the app as its user does (the server stand-in, the splash and its ad) and returns the home screen. */
    public static com.zw.pis.Activitys.MainActivity openHomeScreen() throws IOException {
        startServer();
        com.zw.pis.Activitys.SplashActivity splash = Robolectric.buildActivity(com.zw.pis.Activitys.SplashActivity.class).setup().get();
        waitFor("the home screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash, com.zw.pis.Activitys.MainActivity.class);
    }

    /**
     * Library state that outlives a test in Robolectric's sandbox, put back as a new process has it: Glide over this
     * test's folders, FileProvider's roots read for this test's folders, ButterKnife's tap filter letting taps through
     * (it opens again from a message that the last test's looper reset dropped).
     */
    public static void freshLibraries() throws ReflectiveOperationException {
        com.bumptech.glide.Glide.tearDown();
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        java.lang.reflect.Field taps = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        taps.setAccessible(true);
        taps.setBoolean(null, true);
    }

    /** A finger drawn over the view from one point to another (view coordinates). */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
