package com.zw.pis;

import static com.zw.pis.AppTestSupport.addPhoto;
import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.Activitys.PictureChangeActivity;
import com.zw.pis.Activitys.PictureSelectActivity;
import com.zw.pis.Activitys.PosterCreateActivity;
import com.zw.pis.Activitys.ShareActivity;
import com.zw.pis.EditActivitys.PictureBeautyActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ads.AdManager;
import app.media.ImageLoaderThread;
import app.media.ImageUtils;
import app.model.PicInPicArea;
import app.model.PicInPicItemMap;
import app.utils.AppUtils;
import app.widget.BottomPopupWindow;
import app.widget.MaskLayout;
import app.widget.ZoomPopup;
import me.kareluo.imaging.IMGEditActivity;

/**
 * The poster screen (PosterCreateActivity) on the "Ocean Duo" template from the server stand-in (600 x 900: a plain
 * photo zone at 50,150 240 x 580 and a diamond zone at 310,150 240 x 580, watermark at 430,840 150 x 45) with photos
 * the test puts on the device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class PosterCreateTest {

    @Before
    public void setUp() throws Exception {
        phone();
    }

    /** A phone: storage granted, a phone's memory, and the libraries as a new process has them. */
    static void phone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
        AppTestSupport.freshLibraries();
    }

    /** The middle of the watermark, and a point of the bare poster beside it (template coordinates). */
    static final int WATERMARK_X = 430 + 75, WATERMARK_Y = 840 + 22, BESIDE_X = 400;

    @Test
    public void theTemplateIsComposedWithItsPicturesTextsAndEachPhotoInItsZone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PosterCreateActivity poster = openPoster("ocean", addPhoto(app, "Camera", "red", Color.RED, 2000),
                addPhoto(app, "Camera", "blue", Color.BLUE, 1000));
        double ratio = poster.posterLayout.getWidth() / 600.0;
        assertEquals(poster.scaleRatio, ratio, 1e-9);
        assertEquals("the poster keeps the template's shape", 900 * ratio, poster.posterImage.getHeight(), 1);

        List<TextView> texts = texts(poster);
        assertEquals(2, texts.size());
        TextView title = texts.get(0), note = texts.get(1);
        assertEquals("Ocean Duo", title.getText().toString());
        assertEquals("2 photos", note.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(0xFF212121, note.getCurrentTextColor());
        assertEquals(View.TEXT_ALIGNMENT_CENTER, title.getTextAlignment());
        assertEquals(View.TEXT_ALIGNMENT_TEXT_START, note.getTextAlignment());
        assertNotEquals("the template's font from PTFont.bundle", Typeface.DEFAULT, title.getTypeface());
        assertNotEquals(title.getTypeface(), note.getTypeface());
        assertEquals(Math.round(40 * ratio), title.getX(), 0);
        assertEquals(Math.round(760 * ratio), note.getY(), 0);
        assertEquals((int) (520 * ratio), title.getWidth());

        List<PhotoView> zones = zones(poster);
        assertEquals(2, zones.size());
        PhotoView plain = zones.get(0), diamond = zones.get(1);
        assertSame(poster.posterLayout, plain.getParent());
        assertTrue("a zone with points is masked", diamond.getParent() instanceof MaskLayout);
        assertEquals(50 * ratio, plain.getX(), 0.01);
        assertEquals(150 * ratio, plain.getY(), 0.01);
        assertEquals((int) Math.ceil(240 * ratio), plain.getWidth());
        assertEquals((int) Math.ceil(580 * ratio), plain.getHeight());
        assertEquals(310 * ratio, diamond.getX(), 0.01);

        Bitmap shown = draw(poster.posterLayout);
        assertEquals("the first photo fills the first zone", Color.RED, at(shown, ratio, 60, 160));
        assertEquals(Color.RED, at(shown, ratio, 280, 720));
        assertEquals("the second photo fills the diamond", Color.BLUE, at(shown, ratio, 430, 440));
        assertNotEquals("outside the diamond the poster shows", Color.BLUE, at(shown, ratio, 320, 160));
        assertTrue("the watermark", Color.red(at(shown, ratio, WATERMARK_X, WATERMARK_Y)) < Color.red(at(shown, ratio, BESIDE_X, WATERMARK_Y)) - 0x20);
    }

    @Test
    public void oneChosenPhotoTakesTheTemplatesLayoutForOnePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PosterCreateActivity poster = openPoster("ocean", addPhoto(app, "Camera", "red", Color.RED, 2000));
        assertEquals("mask_1", poster.selectedItem.key);
        List<PhotoView> zones = zones(poster);
        assertEquals(1, zones.size());
        assertTrue("its one zone is the large diamond", zones.get(0).getParent() instanceof MaskLayout);
        assertEquals((int) Math.ceil(500 * poster.scaleRatio), zones.get(0).getWidth());
        assertEquals("1 photo", texts(poster).get(1).getText().toString());
        assertEquals(Color.RED, at(draw(poster.posterLayout), poster.scaleRatio, 300, 440));
    }

    @Test
    public void aTemplateFolderWithoutItsTemplateInfoOpensAnEmptyPoster() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PicInPicItemMap template = download("ocean");
        new File((String) template.get("storage_path"), "PTTemplateInfo.json").delete();
        PosterCreateActivity poster = open(template, addPhoto(app, "Camera", "red", Color.RED, 2000));
        waitFor("the screen", () -> true);
        assertTrue(zones(poster).isEmpty());
        assertTrue(texts(poster).isEmpty());
        assertEquals(null, poster.posterImage.getDrawable());
    }

    @Test
    public void zoomInAndOutStepThePhotosScale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PosterCreateActivity poster = openPoster("ocean", addPhoto(app, "Camera", "red", Color.RED, 2000),
                addPhoto(app, "Camera", "blue", Color.BLUE, 1000));
        PhotoView zone = zones(poster).get(0);
        ZoomPopup popup = tapZone(zone);
        assertTrue(popup.isShowing());

        popup.zoomOutButton.performClick();
        waitFor("the step", () -> true);
        assertEquals("no smaller than the smallest scale", 1f, zone.getScale(), 1e-3);
        popup.zoomInButton.performClick();
        waitFor("zoomed in", () -> Math.abs(zone.getScale() - 1.15f) < 1e-3);
        popup.zoomInButton.performClick();
        waitFor("zoomed in again", () -> Math.abs(zone.getScale() - 1.30f) < 1e-3);
        popup.zoomOutButton.performClick();
        waitFor("zoomed out", () -> Math.abs(zone.getScale() - 1.15f) < 1e-3);
    }

    @Test
    public void theZonesTitleEditsItsPhotoInThePhotoEditorAndTheEditedPictureComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PosterCreateActivity poster = openPoster("ocean", addPhoto(app, "Camera", "green", Color.GREEN, 2000),
                addPhoto(app, "Camera", "blue", Color.BLUE, 1000));
        PhotoView zone = zones(poster).get(0);
        tapZone(zone).titleView.performClick();

        PictureBeautyActivity editor = follow(poster, PictureBeautyActivity.class);
        assertEquals(2, PictureBeautyActivity.mode);
        assertEquals("the editor starts from the zone's photo", Color.GREEN, PictureBeautyActivity.currentBitmap.getPixel(150, 150));
        // doodle a red line across the middle
        editor.editBar.getBtn_paint().performClick();
        Intent doodleIntent = shadowOf(editor).peekNextStartedActivityForResult().intent;
        IMGEditActivity doodle = follow(editor, IMGEditActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) doodle.findViewById(android.R.id.content)).getChildAt(0);
        View canvas = root.getChildAt(0);
        float y = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, 0, y);
        touch(canvas, MotionEvent.ACTION_MOVE, canvas.getWidth() / 2f, y);
        touch(canvas, MotionEvent.ACTION_UP, canvas.getWidth(), y);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        shadowOf(editor).receiveResult(doodleIntent, Activity.RESULT_OK, null);
        waitFor("the doodle in the editor", () -> PictureBeautyActivity.currentBitmap == IMGEditActivity.resultBitmap);

        editor.titleBar.getTv_btn_title_bar().performClick();
        assertTrue(editor.isFinishing());
        waitFor("the edited picture in the zone", () -> near(Color.RED, draw(zone).getPixel(zone.getWidth() / 2, zone.getHeight() / 2)));
        assertTrue(near(Color.GREEN, draw(zone).getPixel(zone.getWidth() / 2, 5)));
    }

    @Test
    public void replaceOpensThePhotoPickerAndTheChosenPhotoTakesTheZonesPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PosterCreateActivity poster = openPoster("ocean", addPhoto(app, "Camera", "red", Color.RED, 2000),
                addPhoto(app, "Camera", "blue", Color.BLUE, 1000));
        File yellow = addPhoto(app, "Camera", "yellow", Color.YELLOW, 3000);
        PhotoView zone = zones(poster).get(1);
        tapZone(zone).confirmButton.performClick();

        PictureChangeActivity picker = follow(poster, PictureChangeActivity.class);
        waitFor("the photos", () -> picker.pictureAdapter != null && picker.pictureAdapter.getItemCount() == 3);
        assertEquals("newest first", yellow.getPath(), picker.pictureAdapter.items.get(0).name);
        RecyclerView grid = picker.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());

        double ratio = poster.scaleRatio;
        waitFor("the new photo in the diamond", () -> at(draw(poster.posterLayout), ratio, 430, 440) == Color.YELLOW);
        assertEquals("the other zone keeps its photo", Color.RED, at(draw(poster.posterLayout), ratio, 170, 440));
    }

    @Test
    public void theTitleButtonSavesThePosterAmongTheWorksAndOpensItsShareScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PosterCreateActivity poster = openPoster("ocean", addPhoto(app, "Camera", "red", Color.RED, 2000),
                addPhoto(app, "Camera", "blue", Color.BLUE, 1000));
        poster.titleBar.getTv_btn_title_bar().performClick();

        follow(poster, ShareActivity.class);
        File saved = new File(ShareActivity.content);
        assertEquals(ImageUtils.getWorksDir(app), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(poster.posterLayout.getWidth(), jpeg.getWidth());
        assertEquals(poster.posterLayout.getHeight(), jpeg.getHeight());
        double ratio = poster.scaleRatio;
        assertTrue(near(Color.RED, at(jpeg, ratio, 170, 440)));
        assertTrue(near(Color.BLUE, at(jpeg, ratio, 430, 440)));
        assertTrue("the watermark is saved with it", Color.red(at(jpeg, ratio, WATERMARK_X, WATERMARK_Y)) < Color.red(at(jpeg, ratio, BESIDE_X, WATERMARK_Y)) - 0x20);
    }

    @Test
    public void aWatchedVideoHidesTheWatermarkAndTheSavedPosterHasNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PosterCreateActivity poster = openPoster("ocean", addPhoto(app, "Camera", "red", Color.RED, 2000),
                addPhoto(app, "Camera", "blue", Color.BLUE, 1000));
        poster.btnHideWatermark.performClick();
        BottomPopupWindow offer = poster.watermarkDialog;
        assertTrue(offer.isShowing());
        assertEquals(app.getString(R.string.str_ask_if_view_ad), offer.titleView.getText().toString());
        waitFor("the video", () -> AdManager.rewardCached && AdManager.rewardVideoAd != null);
        offer.constraintLayout.performClick();
        waitFor("the video played out", () -> poster.watermarkView.getVisibility() == View.GONE);
        assertFalse(offer.isShowing());
        assertEquals(app.getString(R.string.free_pro), poster.tvChecked.getText().toString());

        poster.titleBar.getTv_btn_title_bar().performClick();
        follow(poster, ShareActivity.class);
        Bitmap jpeg = BitmapFactory.decodeFile(ShareActivity.content);
        assertTrue("no watermark", near(at(jpeg, poster.scaleRatio, BESIDE_X, WATERMARK_Y), at(jpeg, poster.scaleRatio, WATERMARK_X, WATERMARK_Y)));
    }

    // ---- shared with the other poster tests

    /**
     * Downloads the template's zip from the server stand-in into the poster folder and unzips it into a folder named
     * after the zip, as the home grid's download does; returns the template's row with that folder as storage_path.
     */
    static PicInPicItemMap download(String template) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File zip = new File(app.getFilesDir(), "poster/" + template + ".zip");
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(startServer().baseUrl + "/poster/" + template + ".zip").openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String folder = zip.getParent() + "/" + AppUtils.stripExtension(zip.getName());
        AppUtils.unzip(zip.getAbsolutePath(), folder);
        PicInPicItemMap row = new PicInPicItemMap();
        row.put("storage_path", folder);
        row.put("is_download", 1);
        return row;
    }

    /** Opens the poster screen on the template with the photos (from the app's scan of the MediaStore), as the picker's Next does. */
    static PosterCreateActivity open(PicInPicItemMap template, File... photoFiles) {
        Application app = RuntimeEnvironment.getApplication();
        List<PicInPicArea> scanned = new ArrayList<>();
        ImageUtils.setOnGetPictureListener(map -> scanned.addAll(map.getImages(app.getString(R.string.all_photos))));
        new ImageLoaderThread(app).run();
        List<PicInPicArea> photos = new ArrayList<>();
        for (File file : photoFiles) {
            for (PicInPicArea photo : scanned) {
                if (photo.name.equals(file.getPath())) {
                    photos.add(photo);
                }
            }
        }
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class).get();
        PosterCreateActivity.start(picker, template, photos);
        Intent intent = shadowOf(picker).getNextStartedActivity();
        return Robolectric.buildActivity(PosterCreateActivity.class, intent).setup().get();
    }

    /** The poster screen on the downloaded template with the photos, once the template's pictures and the photos show. */
    static PosterCreateActivity openPoster(String template, File... photoFiles) throws Exception {
        PosterCreateActivity poster = open(download(template), photoFiles);
        waitFor("the poster", () -> {
            if (poster.layoutHelper.photoIndex < photoFiles.length || poster.watermarkView.getDrawable() == null
                    || poster.previewImage.getDrawable() == null) {
                return false;
            }
            for (PhotoView zone : zones(poster)) {
                if (zone.getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        return poster;
    }

    /** The poster's text boxes, in the template's order. */
    static List<TextView> texts(PosterCreateActivity poster) {
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < poster.posterLayout.getChildCount(); i++) {
            if (poster.posterLayout.getChildAt(i) instanceof AppCompatTextView) {
                out.add((TextView) poster.posterLayout.getChildAt(i));
            }
        }
        return out;
    }

    /** The poster's photo zones, in the template's order. */
    static List<PhotoView> zones(PosterCreateActivity poster) {
        List<PhotoView> out = new ArrayList<>();
        for (int i = 0; i < poster.posterLayout.getChildCount(); i++) {
            View child = poster.posterLayout.getChildAt(i);
            if (child instanceof MaskLayout) {
                child = ((MaskLayout) child).getChildAt(0);
            }
            if (child instanceof PhotoView) {
                out.add((PhotoView) child);
            }
        }
        return out;
    }

    static ZoomPopup tapZone(PhotoView zone) {
        zone.performClick();
        waitFor("the zoom popup", () -> true);
        return (ZoomPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The view as it draws itself. */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The pixel at template coordinates x, y. */
    static int at(Bitmap poster, double ratio, int x, int y) {
        return poster.getPixel((int) (x * ratio), (int) (y * ratio));
    }

    /** The colour, give or take what JPEG does to it. */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
