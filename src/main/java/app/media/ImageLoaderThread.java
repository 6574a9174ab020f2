/*
 * Rebuilds the shared ImageUtils.albumMap from the device's MediaStore images on a background
 * thread, then hands the result to ImageUtils.listener. run installs the new map first and fills
 * it in place, so the all-photos list and each per-bucket list grow row by row while the cursor is
 * read. Each PhotoItem object goes into both its bucket's list and the all-photos list. The
 * listener is called from the finally block, on this thread, even when reading stops partway.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.model.PhotoItem;

import com.zw.pis.R;

import java.util.ArrayList;
import java.util.List;

public final class ImageLoaderThread extends Thread {
    public final Context context;

    public ImageLoaderThread(Context context) {
        this.context = context;
    }

    public void run() {
        ImageUtils.albumMap = new AlbumMap();
        List<PhotoItem> images = new ArrayList<>();
        ImageUtils.albumMap.albums.put(context.getResources().getString(R.string.all_photos), images);
        // These names are only used to look up column indexes; the query below passes a null
        // projection and so returns every column.
        String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                "orientation"};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int albumColumnIndex = cursor.getColumnIndex(projection[0]);
        int pathColumnIndex = cursor.getColumnIndex(projection[1]);
        // Only the date lookup throws when its column is absent, and it runs before the try, so
        // the listener is not called then; the other lookups return -1 instead.
        int dateColumnIndex = cursor.getColumnIndexOrThrow(projection[2]);
        int nameColumnIndex = cursor.getColumnIndex(projection[3]);
        int heightColumnIndex = cursor.getColumnIndex(projection[4]);
        int widthColumnIndex = cursor.getColumnIndex(projection[5]);
        int typeColumnIndex = cursor.getColumnIndex(projection[6]);
        int sizeColumnIndex = cursor.getColumnIndex(projection[7]);
        int orientationColumnIndex = cursor.getColumnIndex(projection[8]);

        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathColumnIndex);
                long lastUpdatedTime = cursor.getLong(dateColumnIndex);
                String name = cursor.getString(nameColumnIndex);
                String type = cursor.getString(typeColumnIndex);
                String folder = cursor.getString(albumColumnIndex);
                String heightString = cursor.getString(heightColumnIndex);
                String widthString = cursor.getString(widthColumnIndex);
                int angle = cursor.getInt(orientationColumnIndex);
                float size = cursor.getFloat(sizeColumnIndex);
                PhotoItem image = new PhotoItem(path, type, name, size, widthString, heightString, angle);
                image.timestamp = lastUpdatedTime;


                // A row with no bucket name gives a null folder, which HashMap accepts as a key.
                if (ImageUtils.albumMap.albums.containsKey(folder)) {
                    ImageUtils.albumMap.getImages(folder).add(image);
                } else {
                    List<PhotoItem> newImages = new ArrayList<>();
                    newImages.add(image);
                    ImageUtils.albumMap.albums.put(folder, newImages);
                }

                images.add(image);
            }
        } catch (Exception e) {
            String message = "" + e;
            e.printStackTrace();
        } finally {
            if (null != ImageUtils.listener) {
                ImageUtils.listener.onGetPicture(ImageUtils.albumMap);
            }
            cursor.close();
        }
    }
}
