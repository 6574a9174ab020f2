/*
 * A Robolectric test of the screen shown after a save. It saves a solid red bitmap through
 * ImageUtils.saveBitmap and starts ShareActivity with the result, as the editors do. It then
 * checks the displayed picture, the share chooser and the content URI it carries, the My Works
 * list and the home button. Setup starts the test server, resets the libraries and grants
 * write-storage permission to the application before any activity starts.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.zw.pis.Activitys.CollectionActivity;
import com.zw.pis.Activitys.MainActivity;
import com.zw.pis.Activitys.ShareActivity;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.media.ImageUtils;

/** The result screen that follows a save: the saved picture, share, My Works and home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultScreenTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        freshLibraries();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void resultScreenShowsTheSavedPictureSharesItAndLeadsToMyWorksAndHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A solid red 60×80 picture, so any pixel, including the centre (30,40) read back from the
        // shared copy, must be red.
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // As the editors do after a save.
        ShareActivity.start(main, ImageUtils.saveBitmap(main, picture));
        ShareActivity share = follow(main, ShareActivity.class);

        // The photo view fills in after the screen opens, so this polls its centre pixel; near
        // allows small colour differences from scaling.
        waitFor("the red picture", () -> MyWorksTest.near(Color.RED, centre(share.photoView)));

        share.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND intent.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read-grant flag lets the receiving app open the content URI without any storage
        // permission of its own.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Opening the URI through the app's content resolver and decoding it shows that the URI
        // leads to the saved image itself.
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            MyWorksTest.assertColor(Color.RED, shared.getPixel(30, 40));
        }

        share.findViewById(R.id.btn_my_works).performClick();
        CollectionActivity works = follow(share, CollectionActivity.class);
        // The libraries were reset in setUp, so the single save is the only work listed.
        assertEquals(1, works.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.rv_images).getAdapter().getItemCount());

        // The title bar's text button goes home: it starts MainActivity and finishes the result
        // screen.
        share.titlebar.getTv_btn_title_bar().performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    private static int centre(View view) {
        // Renders the view into a bitmap of its own size; Bitmap.createBitmap throws on a zero
        // width or height, so the view must already be laid out.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
