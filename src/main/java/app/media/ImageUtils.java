package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.zw.pis.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture helpers and the static hand-offs between screens.
 * <p>
 * Saving: the JPEG bytes of a finished picture go into the device's picture gallery (Pictures/PIS)
 * under a name taken from the source photo; saveBitmap/saveBitmapForShare keep the picture among the
 * app's works (files/works, what My Works lists) and return its path for the result screen.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /** The FileProvider declared in the manifest. */
    public static final String FILE_PROVIDER = "com.zw.pis.fileprovider";
    private static final String GALLERY_FOLDER = "PIS";

    /** The albums of the last MediaStore scan (ImageLoaderThread). */
    public static AlbumMap albumMap;
    /** Told when a scan has finished (on the scanning thread). */
    public static OnGetPictureListener listener;

    /** A tool's result, handed back to the photo editor. */
    public static Bitmap bitmap;
    public static Bitmap editedBitmap;
    public static Bitmap resultBitmap;

    public interface OnGetPictureListener {
        void onGetPicture(AlbumMap albumMap);
    }

    public static void setOnGetPictureListener(OnGetPictureListener getPictureListener) {
        listener = getPictureListener;
    }

    /**
     * The last segment of a path or URL, with its extension; null for null.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file name without its extension.
     */
    public static String getBaseName(String fileName) {
        String name = getFileName(fileName);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The view as it is drawn, in a new bitmap of its size; null while it has no size.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(result));
        return result;
    }

    public static Bitmap captureView(View view) {
        return viewToBitmap(view);
    }

    public static Bitmap getViewBitmap(View view) {
        return viewToBitmap(view);
    }

    /**
     * The app's works folder (listed by My Works), created when missing.
     */
    public static File getWorksDir(Context context) {
        File dir = new File(context.getFilesDir(), "works");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The gallery folder the finished pictures are also saved to (Pictures/PIS).
     */
    private static File getGalleryDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), GALLERY_FOLDER);
    }

    /**
     * Where a picture made from the given source photo is saved in the gallery: its file name in the
     * gallery folder.
     */
    public static String buildSavePath(String sourcePath) {
        return new File(getGalleryDir(), getFileName(sourcePath)).getAbsolutePath();
    }

    /**
     * Writes the JPEG bytes to the given path and tells the media scanner about it.
     */
    public static void saveToFile(Context context, ByteArrayOutputStream jpeg, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            jpeg.writeTo(out);
        } catch (IOException e) {
            Log.e(TAG, "saving " + path + " failed", e);
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }

    /**
     * Writes the JPEG bytes into the gallery folder under the given file name.
     */
    public static void saveImage(Context context, ByteArrayOutputStream jpeg, String fileName) {
        saveToFile(context, jpeg, new File(getGalleryDir(), fileName).getAbsolutePath());
    }

    public static void saveStream(Context context, ByteArrayOutputStream jpeg, String fileName) {
        saveImage(context, jpeg, fileName);
    }

    /**
     * Saves the picture as a JPEG among the app's works and returns its path; null when it could not
     * be written.
     */
    public static String saveBitmap(Context context, Bitmap picture) {
        String name = "work_" + System.currentTimeMillis();
        File file = new File(getWorksDir(context), name + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(getWorksDir(context), name + "_" + i + ".jpg");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saving " + file + " failed", e);
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String saveBitmapForShare(Context context, Bitmap picture) {
        return saveBitmap(context, picture);
    }

    /**
     * Offers the picture file to other apps through the system's share chooser.
     */
    public static void shareImage(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, new File(path));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_chooser_title));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * A new bitmap: the first drawn, the second centred over it; as large as the larger of the two.
     * Either may be null.
     */
    public static Bitmap mergeBitmap(Bitmap first, Bitmap second) {
        if (first == null || second == null) {
            Bitmap only = first != null ? first : second;
            return only == null ? null : only.copy(Bitmap.Config.ARGB_8888, true);
        }
        int width = Math.max(first.getWidth(), second.getWidth());
        int height = Math.max(first.getHeight(), second.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, (width - first.getWidth()) / 2f, (height - first.getHeight()) / 2f, null);
        canvas.drawBitmap(second, (width - second.getWidth()) / 2f, (height - second.getHeight()) / 2f, null);
        return result;
    }

    /**
     * The source's shape filled with the mask picture (stretched over it) at the given alpha (0-255);
     * a copy of the source when there is no mask.
     */
    public static Bitmap applyMask(Bitmap source, Bitmap mask, int alpha) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (mask == null) {
            return result;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        new Canvas(result).drawBitmap(mask, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }
}
