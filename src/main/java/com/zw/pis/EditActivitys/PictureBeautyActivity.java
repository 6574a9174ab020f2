/*
 * Shows one photo for editing and hands it to a set of edit tools, keeping the working image in
 * the static currentBitmap so other activities can read and replace it. onCreate reads the static
 * mode, tempImage and currentBitmap, so they must be set before the activity starts. When mode is
 * 2 it writes currentBitmap to a cache file and shows it directly; otherwise it decodes
 * tempImage's file on a worker thread, scaling large images down and applying EXIF rotation.
 * bindEditButtons ties every edit-bar button to the current bitmap, and onActivityResult takes the
 * edited bitmap back and rebinds. The title button either saves and shares the image (mode 1) or
 * hands currentBitmap to resultListener.
 */
package com.zw.pis.EditActivitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.ads.AdManager;
import app.beauty.AdjustClickListener;
import app.beauty.EditClickListener;
import app.beauty.MaterialAddClickListener;
import app.beauty.OpenBlurListener;
import app.beauty.OpenFilterListener;
import app.beauty.OpenMaterialListener;
import app.beauty.OpenPaintListener;
import app.beauty.PictureWatermarkListener;
import app.media.ImageUtils;
import app.model.PhotoItem;
import app.widget.BottomPopupWindow;

import com.zw.pis.R;
import com.zw.pis.Activitys.BaseActivity;
import com.zw.pis.Activitys.ShareActivity;
import com.zw.pis.MyView.PictureEditBar;
import com.zw.pis.MyView.ProgressDialog;
import com.zw.pis.MyView.TitleBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.kareluo.imaging.IMGEditActivity;

public class PictureBeautyActivity extends BaseActivity {
    /**
     * Read only in onCreate: 1 turns the title button into a save-and-share button, 2 starts from
     * currentBitmap instead of a file and hides the watermark controls, and any value other than 1
     * gives a finish button that calls resultListener.
     */
    public static int mode;
    /**
     * Its name holds a file path: decoded in onCreate unless mode is 2, used for the saved file
     * name, and passed to the paint editor as both input and save path; in mode 2 it is replaced
     * by the cache file.
     */
    public static PhotoItem tempImage;
    public static BitmapResultListener resultListener;
    /**
     * Shared working image: set after decoding in onCreate and after each edit result, passed to
     * resultListener on finish and read back by other screens through this static.
     */
    public static Bitmap currentBitmap;
    public ImageView imgPreview;
    @BindView(R.id.img_container)
    public ConstraintLayout imgContainer;
    @BindView(R.id.watermark)
    public ImageView watermark;
    @BindView(R.id.img_checked)
    public ImageView imgChecked;
    @BindView(R.id.tv_checked)
    public TextView tvChecked;
    @BindView(R.id.btn_hide_watermark)
    public LinearLayout btnHideWatermark;
    public TitleBar titleBar;
    public PictureEditBar editBar;

    /**
     * Stored in a static, so the listener stays set after this activity closes and is used by any
     * later instance whose title button finishes.
     */
    public static void setOnPictureBeautyListener(BitmapResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the current image and the button bindings unchanged.
        if (resultCode == Activity.RESULT_OK) {
            imgPreview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Request code 101 is the paint editor opened in bindEditButtons. Every other
                    // request code takes its result from ImageUtils.bitmap.
                    if (requestCode == 101)
                        currentBitmap = IMGEditActivity.resultBitmap;
                    else currentBitmap = ImageUtils.bitmap;
                    Glide.with(PictureBeautyActivity.this).load(currentBitmap).into(imgPreview);
                    // Rebinding is needed because each button listener captured the previous
                    // bitmap when it was created.
                    bindEditButtons(currentBitmap);
                }
            }, 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_beauty);
        ButterKnife.bind(this);
        imgPreview = findViewById(R.id.img_preview);
        titleBar = findViewById(R.id.title_bar);
        titleBar.getTv_title_bar().setText(getResources().getString(R.string.picture_beauty));
        titleBar.setSelectBack(this);
        editBar = findViewById(R.id.edit_bar);

        TextView titleButton = titleBar.getTv_btn_title_bar();
        if (mode == 1) {
            titleButton.setText("");
            titleButton.setHeight(20);
            titleButton.setWidth(20);
            titleButton.setBackground(getDrawable(R.mipmap.fx_icon));
            // Saving and sharing run on a new thread so compressing the full-size image does not
            // block the UI thread.
            titleButton.setOnClickListener(view -> {
                final ProgressDialog dialog = new ProgressDialog(view.getContext());
                dialog.showDialog();
                new Thread(() -> {
                    //水印可见时截取整个容器，使水印一并保存
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    Bitmap bitmap;
                    // A recycled currentBitmap also falls back to capturing the container, since a
                    // recycled bitmap cannot be compressed.
                    if (watermark.getVisibility() == View.VISIBLE || currentBitmap.isRecycled()) {
                        bitmap = ImageUtils.viewToBitmap(imgContainer);
                    } else bitmap = currentBitmap;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    // The image is written twice: the JPEG bytes through saveImage under a name
                    // built from tempImage.name, and the bitmap through saveBitmap, whose result
                    // is handed to ShareActivity.
                    ImageUtils.saveImage(PictureBeautyActivity.this, stream, ImageUtils.getFileName(tempImage.name));
                    ShareActivity.start(PictureBeautyActivity.this, ImageUtils.saveBitmap(PictureBeautyActivity.this, bitmap));
                    dialog.dismissDialog();
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }).start();
            });
        } else {
            titleButton.setText(R.string.finish);
            titleButton.setTextColor(getColor(R.color.edit_text));
            titleButton.setOnClickListener(view -> {
                // With no listener set, pressing the button does nothing and the screen stays
                // open.
                BitmapResultListener listener = resultListener;
                if (listener != null) {
                    listener.onBitmapReady(currentBitmap);
                    finish();
                }
            });
        }
        // currentBitmap is written to beauty_temp.jpg in the external cache so that tempImage
        // points to a real file, which the paint editor later receives as its path.
        if (mode == 2) {
            watermark.setVisibility(View.GONE);
            btnHideWatermark.setVisibility(View.GONE);
            FileOutputStream fos = null;
            ByteArrayOutputStream baos = null;
            String cacheDir = getExternalCacheDir().getAbsolutePath();
            File file = new File(cacheDir, "beauty_temp.jpg");
            try {
                fos = new FileOutputStream(file);
                baos = new ByteArrayOutputStream();
                if (currentBitmap != null) {
                    currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    fos.write(baos.toByteArray());
                    fos.flush();
                    baos.close();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Set in finally, so tempImage points to the cache file even when currentBitmap
                // was null or the write failed.
                tempImage = new PhotoItem(file.getAbsolutePath(), "beauty_temp.jpg");
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Glide.with(this).load(currentBitmap).into(imgPreview);
            bindEditButtons(currentBitmap);
        } else {
            // Decoding runs on a worker thread; the preview and button bindings are updated back
            // on the UI thread through runOnUiThread.
            new Thread(() -> {
                int degree = 0;
                String filePath = tempImage.name;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // This first pass only fills opts.outWidth and opts.outHeight; the second decode
                // below uses them to pick a sample size.
                opts.inJustDecodeBounds = true;
                Bitmap nativeImage = BitmapFactory.decodeFile(filePath, opts);//此处是获取不到bitmap的
                opts.inJustDecodeBounds = false;
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (exif != null) {
                    // 读取图片中相机方向信息
                    int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    // Any other orientation value, including flips and undefined, leaves degree at
                    // 0 and the image unrotated.
                    switch (ori) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                    }
                }
                int width = opts.outWidth;
                int height = opts.outHeight;
                int sampleSize = 1;
                final int REQUIRE_WIDTH = 2000, REQUIRE_HEIGHT = 2000;
                // Only an image longer than 2000 pixels on its longer side is sampled down, using
                // integer division: 5000x3000 gives 5000/2000 = 2, and 7000x3000 gives 3, which
                // the decoder rounds down to the power of two 2. A square image never enters
                // either branch, because neither side is larger than the other.
                if (width > REQUIRE_WIDTH && width > height) {// 如果在视图宽高度之上（宽), 且是宽图，
                    sampleSize = width / REQUIRE_WIDTH;
                } else if (height > REQUIRE_HEIGHT && height > width) { // 如果是高大于宽，并且是高图，
                    sampleSize = height / REQUIRE_HEIGHT;
                }
                // Both branches only run for a side above 2000, so sampleSize is at least 1 here;
                // the check keeps that minimum.
                opts.inSampleSize = sampleSize > 0 ? sampleSize : 1; // 设置为缩放比例
                nativeImage = BitmapFactory.decodeFile(filePath, opts);
                // A missing, unreadable or unsupported file decodes to null; the screen closes.
                if (nativeImage == null) {
                    runOnUiThread(this::finish);
                    return;
                }
                /**
                 * 旋转图片
                 */
                if (degree != 0) {
                    Matrix matrix = new Matrix();
                    if (degree != 0) { // 旋转图片 动作
                        matrix.setRotate(degree);
                    }
                    // Rotating by 90 or 270 swaps width and height in the new bitmap.
                    nativeImage = Bitmap.createBitmap(nativeImage, 0, 0, nativeImage.getWidth(),
                            nativeImage.getHeight(), matrix, true);
                }
                currentBitmap = nativeImage;
                runOnUiThread(() -> {
                    // The preview is loaded by Glide from the file path, while the edit buttons
                    // get the decoded and rotated currentBitmap.
                    RequestBuilder<Bitmap> request = Glide.with(PictureBeautyActivity.this).asBitmap();
                    request.load(tempImage.name);
                    request.into(imgPreview);
                    bindEditButtons(currentBitmap);
                });
            }).start();
        }
        //隐藏水印
        btnHideWatermark.setOnClickListener(v -> {
            // Only acts while the watermark is shown: it opens a bottom confirmation popup, sets
            // PictureWatermarkListener as AdManager's close callback and calls
            // AdManager.loadRewardAd with that popup.
            if (watermark.getVisibility() == View.VISIBLE) {
                //添加确认是否需要隐藏水印
                BottomPopupWindow window = new BottomPopupWindow(v.getContext());
                window.titleView.setText(R.string.ad_rv_watermark);
                window.showAtBottom(v.getRootView());
                AdManager.closeCallback = new PictureWatermarkListener(PictureBeautyActivity.this, window);
                AdManager.loadRewardAd(this, window);
            }
        });
    }

    /**
     * Each call creates fresh listeners bound to the given bitmap and replaces the previous ones,
     * so it must be called again whenever currentBitmap changes.
     */
    public final void bindEditButtons(final Bitmap bitmap) {
        editBar.getBtn_edit().setOnClickListener(new EditClickListener(this, bitmap));
        editBar.getBtn_adjust().setOnClickListener(new AdjustClickListener(this, bitmap));
        editBar.getBtn_beauty().setOnClickListener(new OpenPaintListener(this, bitmap));
        editBar.getBtn_emotion().setOnClickListener(new OpenMaterialListener(this, bitmap));
        editBar.getBtn_sticker().setOnClickListener(new MaterialAddClickListener(this, bitmap));
        editBar.getBtn_filter().setOnClickListener(new OpenFilterListener(this, bitmap));
        // The editor receives a new Bitmap decoded from JPEG bytes rather than the bitmap itself;
        // its result returns under request code 101, which onActivityResult reads from
        // IMGEditActivity.resultBitmap.
        editBar.getBtn_paint().setOnClickListener(v -> {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            IMGEditActivity.sourceBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));
            startActivityForResult(new Intent(this, IMGEditActivity.class)
                    .putExtra("IMAGE_URI", PictureBeautyActivity.tempImage.name)
                    .putExtra("IMAGE_SAVE_PATH", PictureBeautyActivity.tempImage.name), 101);
        });
        editBar.getBtn_blur().setOnClickListener(new OpenBlurListener(this, bitmap));
    }

    /**
     * Receives currentBitmap when the finish title button is pressed; the activity finishes right
     * after the call.
     */
    public interface BitmapResultListener {
        void onBitmapReady(Bitmap bitmap);
    }
}
