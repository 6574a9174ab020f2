package com.zw.pis.EditActivitys;

import static com.zw.pis.AppTestSupport.drag;
import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zw.pis.Activitys.MainActivity;
import com.zw.pis.Activitys.PictureChangeActivity;
import com.zw.pis.Activitys.ShareActivity;
import com.zw.pis.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.ads.AdManager;
import app.beauty.PictureWatermarkListener;
import app.media.ImageUtils;
import app.model.PicInPicArea;
import me.kareluo.imaging.IMGEditActivity;

/**
 * The photo editor (PictureBeautyActivity): opening a photo, the doodle tool, the watermark, saving and sharing,
 * and handing the picture back to a poster. The helpers here are shared by the other editor tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    @Before
    public void freshProcess() throws Exception {
        freshLibraries();
    }

    @Test
    public void homeBeautyEntryOpensThePickedPhotoUprightAndDownSampled() throws Exception {
        startServer();
        grantStorage();
        File photo = writePhoto("wide.jpg", twoColours(4200, 1000), ExifInterface.ORIENTATION_ROTATE_90);
        putInMediaStore(photo);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.entry_beauty).performClick();
        PictureChangeActivity picker = follow(main, PictureChangeActivity.class);
        waitFor("the photo in the picker", () -> picker.recyclerView.findViewHolderForAdapterPosition(0) != null);
        PictureBeautyActivity.currentBitmap = null; // not yet decoded in this process
        picker.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        PictureBeautyActivity editor = follow(main, PictureBeautyActivity.class);
        waitFor("the photo", () -> PictureBeautyActivity.currentBitmap != null && editor.imgPreview.getDrawable() != null);

        // 4200 px wide is sampled by 4200 / 2000 = 2, then turned a quarter right: the red left half is on top.
        Bitmap opened = PictureBeautyActivity.currentBitmap;
        assertEquals(500, opened.getWidth());
        assertEquals(2100, opened.getHeight());
        assertColour(Color.RED, opened, 0.5f, 0.25f);
        assertColour(Color.BLUE, opened, 0.5f, 0.75f);
        Bitmap shown = shown(editor.imgPreview);
        assertTrue("shown upright", shown.getHeight() > shown.getWidth());
        assertColour(Color.RED, shown, 0.5f, 0.25f);
        assertEquals(View.VISIBLE, editor.watermark.getVisibility());
    }

    @Test
    public void posterPhotoZoneGetsTheEditedPictureBackOnFinish() throws Exception {
        List<Bitmap> returned = new ArrayList<>();
        PictureBeautyActivity editor = openFromPoster(twoColours(400, 200), returned);
        assertEquals(View.GONE, editor.watermark.getVisibility());
        assertEquals(View.GONE, editor.btnHideWatermark.getVisibility());
        assertEquals(editor.getString(R.string.finish), editor.titleBar.getTv_btn_title_bar().getText().toString());
        assertColour(Color.BLUE, shown(editor.imgPreview), 0.75f, 0.5f);

        // One tool (crop to 1:1) so that what goes back is the edited picture.
        EditAct crop = openTool(editor, editor.editBar.getBtn_edit(), EditAct.class, 100);
        click(crop.findViewById(R.id.radioButton_s));
        click(crop.findViewById(R.id.scale_1_1));
        click(crop.titlebarPictureBeauty.getTv_btn_title_bar());
        Bitmap edited = backToEditor(editor, crop);

        click(editor.titleBar.getTv_btn_title_bar());
        assertEquals(1, returned.size());
        assertSame(edited, returned.get(0));
        assertEquals(returned.get(0).getWidth(), returned.get(0).getHeight());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void doodleDrawsOnTheEditorsPictureAndTheDrawingComesBack() throws Exception {
        PictureBeautyActivity editor = openFromPoster(twoColours(400, 200), new ArrayList<>());

        IMGEditActivity doodle = openTool(editor, editor.editBar.getBtn_paint(), IMGEditActivity.class, 101);
        assertNotSame(PictureBeautyActivity.currentBitmap, IMGEditActivity.sourceBitmap);
        assertEquals(400, IMGEditActivity.sourceBitmap.getWidth());
        assertEquals(PictureBeautyActivity.tempImage.name, toolIntent.getStringExtra("IMAGE_URI"));
        ViewGroup root = (ViewGroup) doodle.findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) root.getChildAt(0);
        View canvas = column.getChildAt(0);
        // A stroke across the blue right half, through its middle.
        float y = canvas.getHeight() / 2f;
        drag(canvas, canvas.getWidth() * 0.6f, y, canvas.getWidth() * 0.9f, y);
        click(((ViewGroup) column.getChildAt(1)).getChildAt(1));

        Bitmap drawn = backToEditor(editor, doodle);
        assertSame(IMGEditActivity.resultBitmap, drawn);
        assertColour(Color.RED, drawn, 0.75f, 0.5f);
        assertColour(Color.BLUE, drawn, 0.75f, 0.2f);
        assertColour(Color.RED, shown(editor.imgPreview), 0.75f, 0.5f);
    }

    @Test
    public void saveKeepsTheWatermarkInTheSavedWorkAndOpensTheShareScreen() throws Exception {
        File photo = writePhoto("save.jpg", twoColours(300, 200), ExifInterface.ORIENTATION_NORMAL);
        PictureBeautyActivity editor = openPicked(photo);
        float[] spot = watermarkSpot(editor);

        Bitmap saved = saveAndShare(editor);
        // The screen is captured with the watermark (half-transparent black) at its bottom right, over the blue.
        int pixel = saved.getPixel((int) (spot[0] * saved.getWidth()), (int) (spot[1] * saved.getHeight()));
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) < 180 && Color.red(pixel) < 60);
        File gallery = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "PIS/save.jpg");
        assertTrue(gallery.isFile());
    }

    @Test
    public void aWatchedRewardVideoHidesTheWatermarkSoTheSavedWorkHasNone() throws Exception {
        File photo = writePhoto("reward.jpg", twoColours(300, 200), ExifInterface.ORIENTATION_NORMAL);
        PictureBeautyActivity editor = openPicked(photo);
        float[] spot = watermarkSpot(editor);

        click(editor.btnHideWatermark);
        waitFor("the reward video", () -> AdManager.rewardVideoAd != null && AdManager.rewardCached
                && !AdManager.progressDialog.isShowing());
        PictureWatermarkListener popup = (PictureWatermarkListener) AdManager.closeCallback;
        assertTrue(popup.dialog.isShowing());
        assertEquals(View.VISIBLE, editor.watermark.getVisibility());
        click(popup.dialog.constraintLayout);
        waitFor("the video to play out", () -> editor.watermark.getVisibility() == View.GONE);
        assertEquals(editor.getString(R.string.string_105), editor.tvChecked.getText().toString());
        assertTrue(!popup.dialog.isShowing());

        Bitmap saved = saveAndShare(editor);
        assertEquals(300, saved.getWidth());
        assertColour(Color.BLUE, saved, spot[0], spot[1]);
    }

    @Test
    public void aPickedPhotoThatIsGoneClosesTheEditor() {
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        PictureBeautyActivity.tempImage = new PicInPicArea(gone.getAbsolutePath(), "image/jpeg");
        PictureBeautyActivity.mode = 1;
        PictureBeautyActivity editor = Robolectric.buildActivity(PictureBeautyActivity.class).setup().get();
        waitFor("the editor to close", editor::isFinishing);
    }

    /** Presses the title button (save and share) and returns the picture ShareActivity was opened on. */
    private static Bitmap saveAndShare(PictureBeautyActivity editor) {
        ShareActivity.content = null;
        click(editor.titleBar.getTv_btn_title_bar());
        waitFor("the share screen", () -> ShareActivity.content != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File work = new File(ShareActivity.content);
        assertEquals(ImageUtils.getWorksDir(editor), work.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(work.getAbsolutePath());
        assertTrue(saved != null);
        return saved;
    }

    /** The middle of the watermark, as fractions of the picture's container. */
    private static float[] watermarkSpot(PictureBeautyActivity editor) {
        View mark = editor.watermark;
        return new float[]{(mark.getLeft() + mark.getWidth() / 2f) / editor.imgContainer.getWidth(),
                (mark.getTop() + mark.getHeight() / 2f) / editor.imgContainer.getHeight()};
    }

    // ---- shared by the editor tests ----

    static Intent toolIntent;

    /** OpenGL ES 2.0, which GPUImage asks the ActivityManager for. */
    static void reportGlEs2() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    static void grantStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A picture whose left half is red and right half blue. */
    static Bitmap twoColours(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        return bitmap;
    }

    /** Writes the picture as a JPEG among the device's photos, with the given EXIF orientation. */
    static File writePhoto(String name, Bitmap picture, int orientation) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** Puts the files into the device's photos, as rows of MediaStore's images table. */
    static void putInMediaStore(File... files) {
        Photos provider = Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY).get();
        for (File file : files) {
            provider.rows.add(new Object[]{file.getAbsolutePath(), file.getName(), "Camera", file.lastModified(),
                    "image/jpeg", file.length(), null, null, 0});
        }
    }

    /** Opens the editor on a picked photo, as the home screen's beauty entry does (mode 1). */
    static PictureBeautyActivity openPicked(File photo) {
        reportGlEs2();
        PictureBeautyActivity.tempImage = new PicInPicArea(photo.getAbsolutePath(), "image/jpeg");
        PictureBeautyActivity.mode = 1;
        PictureBeautyActivity.currentBitmap = null;
        PictureBeautyActivity editor = Robolectric.buildActivity(PictureBeautyActivity.class).setup().get();
        waitFor("the photo", () -> PictureBeautyActivity.currentBitmap != null && editor.imgPreview.getDrawable() != null
                && editor.imgPreview.getWidth() > 0);
        return editor;
    }

    /** Opens the editor on a picture as a poster's photo zone does (mode 2); what it hands back goes to the list. */
    static PictureBeautyActivity openFromPoster(Bitmap picture, List<Bitmap> returned) {
        reportGlEs2();
        PictureBeautyActivity.setOnPictureBeautyListener(returned::add);
        PictureBeautyActivity.currentBitmap = picture;
        PictureBeautyActivity.mode = 2;
        PictureBeautyActivity editor = Robolectric.buildActivity(PictureBeautyActivity.class).setup().get();
        waitFor("the picture", () -> editor.imgPreview.getDrawable() != null);
        return editor;
    }

    /** Taps a tool button of the editor and starts the tool it opened for a result. */
    static <T extends Activity> T openTool(PictureBeautyActivity editor, View button, Class<T> type, int requestCode) {
        click(button);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        toolIntent = started.intent;
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Gives the closed tool's result to the editor, as the system does, and waits until the editor shows it. */
    static Bitmap backToEditor(PictureBeautyActivity editor, Activity tool) {
        assertTrue("the tool closed", tool.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        Drawable before = editor.imgPreview.getDrawable();
        shadowOf(editor).receiveResult(toolIntent, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
        waitFor("the editor to show the result",
                () -> editor.imgPreview.getDrawable() != null && editor.imgPreview.getDrawable() != before);
        return PictureBeautyActivity.currentBitmap;
    }

    /** A tap, then the main looper runs (ButterKnife's click handlers take one tap per frame). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picture an ImageView shows. */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The view as drawn on screen. */
    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour at a point given as fractions of the width and height is close to the expected one. */
    static void assertColour(int expected, Bitmap bitmap, float fx, float fy) {
        int x = Math.min(bitmap.getWidth() - 1, (int) (fx * bitmap.getWidth()));
        int y = Math.min(bitmap.getHeight() - 1, (int) (fy * bitmap.getHeight()));
        int actual = bitmap.getPixel(x, y);
        assertTrue("expected " + Integer.toHexString(expected) + " at " + x + "," + y + " but was "
                + Integer.toHexString(actual), near(expected, actual));
    }

    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /** MediaStore's images table, as the photo pickers read it. */
    public static class Photos extends ContentProvider {
        static final String[] COLUMNS = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT, "orientation"};
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
