/*
 * Callback for the picture chooser that replaces a placed photo: it decodes the chosen file into
 * the shared bitmap array and reloads the photo view through Glide.
 */
package app.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.model.PhotoItem;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.Activitys.PictureChangeActivity;

public class PictureSelectListener implements PictureChangeActivity.PictureSelectListener {
    public final PhotoLayoutBuilder builder;
    public final Bitmap[] bitmaps;
    public final PhotoView photoView;

    public PictureSelectListener(PhotoLayoutBuilder builder, Bitmap[] bitmaps, PhotoView photoView) {
        this.builder = builder;
        this.bitmaps = bitmaps;
        this.photoView = photoView;
    }

    @Override
    public void onPictureSelected(PhotoItem selectedPicture) {
        // Writing slot 0 updates the array that the beautify action reads, so later edits start
        // from the new picture.
        bitmaps[0] = BitmapFactory.decodeFile(selectedPicture.name);
        RequestBuilder<Bitmap> brequest = Glide.with(builder.context).asBitmap();
        brequest.load(selectedPicture.name);
        brequest.into(photoView);
    }

}
