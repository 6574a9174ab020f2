/*
 * Fills a ConstraintLayout with a poster built from a template: a watermark image, text stickers
 * and the user's photos, all scaled from template coordinates by one ratio. Photos go into the
 * template zones in list order, and photoIndex persists between calls, so each addPhotos call
 * continues where the last one stopped. Each photo view opens a popup to beautify the image or
 * swap it. Its current bitmap sits in a one-element array that the popup callbacks and
 * PictureSelectListener both update. createShareListener captures the finished layout as a JPEG
 * for sharing.
 */
package app.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.media.ImageUtils;
import app.model.PhotoItem;
import app.model.PosterTemplate;
import app.widget.MaskLayout;
import app.widget.ZoomPopup;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.Activitys.PictureChangeActivity;
import com.zw.pis.Activitys.ShareActivity;
import com.zw.pis.EditActivitys.PictureBeautyActivity;
import com.zw.pis.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class PhotoLayoutBuilder {
    public Context context;
    public Activity activity;
    public List<PhotoItem> photos;
    /**
     * Index of the next photo to place; addPhotos advances it and nothing here resets it, so
     * repeated calls consume the list in order.
     */
    public int photoIndex = 0;
    /**
     * Translation Z for unmasked photo views, incremented per photo so later photos stack above
     * earlier ones, yet below text stickers (1000) and the watermark (9999).
     */
    public int zOrder = 90;

    public PhotoLayoutBuilder(Activity act, List<PhotoItem> photos) {
        this.activity = act;
        this.context = this.activity;
        this.photos = photos;
    }

    /**
     * The rect's right and bottom are used as width and height, not corner coordinates: ratio 0.5
     * with rect (10, 20, 300, 100) gives a 150x50 view placed at (5, 10).
     */
    public void placeImage(ConstraintLayout area, PosterTemplate.Params params, ImageView iv,
                           double ratio, String appPath) {
        PosterTemplate.WaterMark waterMark = params.watermark;
        Rect waterMarkRect = waterMark.rect;
        iv.setTranslationZ(9999);
        // Only the Glide load is skipped once the activity is finishing; the view is still added
        // and positioned.
        if (!activity.isFinishing()) {
            Glide.with(activity)
                    .load(appPath + waterMark.imagePath).into(iv);
        }
        area.addView(iv,
                (int) Math.ceil(ratio * waterMarkRect.right),
                (int) Math.ceil(ratio * waterMarkRect.bottom)
        );

        float leftTop_x = (float) (ratio * waterMarkRect.left);
        float leftTop_y = (float) (ratio * waterMarkRect.top);
        iv.setX(leftTop_x);
        iv.setY(leftTop_y);
    }

    /**
     * 制作文字贴纸
     */
    public void addTextViews(ConstraintLayout area, PosterTemplate.Params params, double ratio) {
        List<PosterTemplate.TextItem> textItemList = params.textItemList;
        // An empty list returns at once; a null list would throw here.
        if (textItemList.size() <= 0) {
            return;
        }
        for (PosterTemplate.TextItem textItem : textItemList) {
            AppCompatTextView textView = new AppCompatTextView(context);
            // Every sticker shares the one launcher instance, which opens the input screen for
            // whichever view was tapped.
            textView.setOnClickListener(InputLauncher.INSTANCE);
            textView.setText(textItem.content);
            // The size is set in pixels so template sizes scale directly by ratio; ceil rounds up,
            // so 0.5 × 25 gives 13 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Math.ceil(ratio * textItem.fontSize));
            // TextView.setLineHeight exists only from API 28; older versions go through
            // TextViewCompat.
            if (Build.VERSION.SDK_INT >= 28) {
                textView.setLineHeight((int) (ratio * textItem.lineHeight));
            } else {
                TextViewCompat.setLineHeight(textView, (int) (ratio * textItem.lineHeight));
            }
            textView.setTextColor(textItem.fontColor);
            textView.setLineSpacing((float) (ratio * textItem.lineSpace), 1.0f);
            textView.setTranslationZ(1000);
            textView.setPadding(0, 0, 0, 0);
            textView.setBackgroundColor(
                    activity.getResources().getColor(R.color.text_sticker_bg, null));
            textView.setTextAlignment(textItem.alignment);
            textView.setWidth((int) (ratio * textItem.rect.right));
            textView.setHeight((int) (ratio * textItem.rect.bottom));
            // 自适应
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 1, 400, 1, 0);
            // The font file is looked up by face name in the assets; if it is missing, the
            // exception is swallowed and the default typeface stays.
            try {
                textView.setTypeface(Typeface.createFromAsset(activity.getAssets(),
                        "PTFont.bundle/" + textItem.fontFace + ".ttf"));
            } catch (Exception ex) {
                String logmsg = "没有该字体：" + ex;
            } finally {
                // The finally block adds and positions the sticker whether or not the font loaded;
                // its position is rounded to whole pixels, unlike the watermark and photos.
                area.addView(textView);
                String msg = "ratio=" + ratio;
                float leftTop_x = (int) Math.round(ratio * textItem.rect.left);
                float leftTop_y = (int) Math.round(ratio * textItem.rect.top);
                textView.setX(leftTop_x);
                textView.setY(leftTop_y);
            }
        }
    }

    /**
     * 添加图片到对应的zones
     */
    public void addPhotos(ConstraintLayout container, PosterTemplate.Params params, double ratio) {
        List<PosterTemplate.Zone> zones = params.zones;
        int size = photos.size();
        // Nothing is placed once every photo has been used.
        if (photoIndex >= size) {
            return;
        }
        for (PosterTemplate.Zone zone : zones) {
            PhotoItem pic = photos.get(photoIndex);
            Rect zoneRect = zone.rect;
            int width = (int) Math.ceil(ratio * zoneRect.right);
            int height = (int) Math.ceil(ratio * zoneRect.bottom);
            float leftTop_x = (float) (ratio * zone.rect.left);
            float leftTop_y = (float) (ratio * zone.rect.top);
            PhotoView pv = new PhotoView(context);
            // CENTER shows the image unscaled and centred in the zone's view.
            pv.setScaleType(ImageView.ScaleType.CENTER);
            RequestBuilder<Bitmap> brequest = Glide.with(context).asBitmap();
            String url = pic.name;
            brequest.load(url);
            brequest.into(pv);
            // A zone with polygon points gets a MaskLayout covering the whole container, which
            // clips the photo to the polygon. It uses measured sizes, which are zero until the
            // container has been laid out. Zones without points sit directly in the container with
            // rising Z.
            if (zone.points.size() > 0) {
                MaskLayout maskLayout = new MaskLayout(context, zone.points, ratio,
                        container.getMeasuredWidth(), container.getMeasuredHeight());
                container.addView(maskLayout,
                        container.getMeasuredWidth(), container.getMeasuredHeight());
                maskLayout.addView(pv, width, height);
            } else {
                pv.setTranslationZ(zOrder++);
                container.addView(pv, width, height);
            }
            // One-element array so the click lambdas and PictureSelectListener can replace the
            // bitmap later; it starts as the photo file decoded at full size.
            Bitmap[] bmps = new Bitmap[1];
            String pictureSourcePath = photos.get(photoIndex).name;
            bmps[0] = BitmapFactory.decodeFile(pictureSourcePath);
            pv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZoomPopup pop = new ZoomPopup(context, (PhotoView) view);
                    // The title tap first registers a callback that re-encodes the beautified
                    // bitmap as JPEG and loads those bytes into the view with disk and memory
                    // caching off. It then hands the current bitmap and mode 2 to the beautify
                    // screen through statics before opening it.
                    pop.titleView.setOnClickListener((v) -> {
                        PictureBeautyActivity.setOnPictureBeautyListener(bitmap -> {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            bmps[0] = bitmap;
                            byte[] bs = baos.toByteArray();
                            RequestBuilder imageRequest = Glide.with(view.getContext()).asBitmap();
                            imageRequest.load((Object) bs);
                            // Cache options are applied only where the request doesn't already set
                            // them.
                            if (!imageRequest.isDiskCacheStrategySet()) {
                                imageRequest = imageRequest.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
                            }
                            if (!imageRequest.isSkipMemoryCacheSet()) {
                                imageRequest = imageRequest.apply(RequestOptions.skipMemoryCacheOf(true));
                            }
                            imageRequest.into(pv);
                        });
                        Context context = view.getContext();
                        PictureBeautyActivity.currentBitmap = bmps[0];
                        PictureBeautyActivity.mode = 2;
                        context.startActivity(new Intent(context, PictureBeautyActivity.class));
                    });
                    // The listener is registered before the chooser opens, and it shares bmps and
                    // pv, so a chosen picture replaces both the shown image and the bitmap used
                    // for beautifying.
                    pop.confirmButton.setOnClickListener((v) -> {
                        PictureChangeActivity.setOnPictureSelectListener(
                                new PictureSelectListener(PhotoLayoutBuilder.this, bmps, pv));
                        PictureChangeActivity.start(view.getContext());
                    });
                    // bottomSpace is the gap below the view inside its parent. In a 900 px parent,
                    // a 300 px view at y 500 leaves 100. That is not more than 300 (a third), so
                    // the popup is shifted above the view by its height plus 46 dp plus 20 px.
                    float y = view.getY();
                    float containerHeight = ((View) view.getParent()).getHeight();
                    float viewHeight = ((PhotoView) view).getHeight();
                    float bottomSpace = containerHeight - viewHeight - y;
                    if (bottomSpace > containerHeight / 3) {
                        pop.showAsDropDown(view, -30, 20);
                    } else {
                        float anchorY = -viewHeight - dpToPx(46) - 20;
                        pop.showAsDropDown(view, -30, (int) (anchorY));
                    }
                }
            });
            pv.setX(leftTop_x);
            pv.setY(leftTop_y);
            if (photoIndex < photos.size()) {
                photoIndex++;
            }
        }
    }

    /**
     * Integer arithmetic truncates: 46 dp at 440 dpi gives 20240 / 160 = 126 px.
     */
    public final int dpToPx(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return dp * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * 创建分享
     */
    public View.OnClickListener createShareListener(View posterArea, List<PhotoItem> photos) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the poster area as drawn. The JPEG bytes are saved under a name derived
                // from the first photo, so the list needs at least one item. The bitmap is saved
                // separately, and its returned path is passed to the share screen.
                Bitmap bitmap = ImageUtils.captureView(posterArea);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
                String solidifyName = ImageUtils.getFileName(photos.get(0).name);
                ImageUtils.saveStream(activity, jpeg, solidifyName);
                String solidifyPath = ImageUtils.saveBitmap(activity, bitmap);
                ShareActivity.start(activity, solidifyPath);
            }
        };
    }

}
