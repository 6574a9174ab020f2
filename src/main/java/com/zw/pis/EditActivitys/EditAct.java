/*
 * Crop screen built on CropImageView: it shows sourceBitmap in a rectangular crop window, turns it
 * in 90-degree steps, flips either axis, shows or hides a row of aspect-ratio choices and resets
 * all of these. Radio changes go to RotationScaleListener and CropRatioListener, which both
 * receive the activity. Done stores getCroppedImage() in croppedBitmap and ImageUtils.bitmap,
 * using sourceBitmap when it is null, then finishes with RESULT_OK. Clicks reach onViewClicked
 * through the debounced listeners set up during ButterKnife.bind.
 */
package com.zw.pis.EditActivitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.beauty.CropRatioListener;
import app.beauty.RotationScaleListener;
import app.media.ImageUtils;
import app.utils.AppUtils;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.zw.pis.Activitys.BaseActivity;
import com.zw.pis.MyView.MyRadioGroup;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

public class EditAct extends BaseActivity {

    @BindView(R.id.titlebar)
    public TitleBar titlebarPictureBeauty;
    @BindView(R.id.cropImageView)
    public CropImageView cropImageView;
    @BindView(R.id.img_rotation_left)
    public ImageView imgRotationLeft;
    @BindView(R.id.img_rotation_right)
    public ImageView imgRotationRight;
    @BindView(R.id.img_overturn_top_bottom)
    public ImageView imgOverturnTopBottom;
    @BindView(R.id.img_overturn_left_Right)
    public ImageView imgOverturnLeftRight;
    @BindView(R.id.layout_rotation)
    public LinearLayout layoutRotation;
    @BindView(R.id.tv_scale)
    public TextView tvScale;
    @BindView(R.id.tv_reset)
    public TextView tvReset;
    @BindView(R.id.radio_group)
    public MyRadioGroup radioGroup;
    @BindView(R.id.layout_scale)
    public HorizontalScrollView layoutScale;
    @BindView(R.id.group_scale_radio)
    public MyRadioGroup groupScaleRadio;

    //裁剪后图片和原图
    public static Bitmap croppedBitmap;
    /**
     * Static input image, read in onCreate and on reset, so it must be set before launch.
     */
    public static Bitmap sourceBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Must follow setContentView; every annotated field used below stays null until this call.
        ButterKnife.bind(this);

        titlebarPictureBeauty.setSelectBack(this);
        titlebarPictureBeauty.initCompleteButton();
        //设置标题
        titlebarPictureBeauty.getTv_title_bar().setText(getResources().getString(R.string.crop));
        //保存图片并关闭
        titlebarPictureBeauty.getTv_btn_title_bar().setOnClickListener(view->{
            croppedBitmap = cropImageView.getCroppedImage();
            ImageUtils.bitmap = croppedBitmap==null ? sourceBitmap : croppedBitmap;
            this.setResult(RESULT_OK);
            this.finish();
        });
        radioGroup.setOnCheckedChangeListener(new RotationScaleListener(this));

        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.setImageBitmap(sourceBitmap);
        cropImageView.setShowProgressBar(true);
        groupScaleRadio.setOnCheckedChangeListener(new CropRatioListener(this));

        AppUtils.createScrollHelper(layoutScale);
    }

    /**
     * One handler for all six tool views, chosen by the clicked view's id.
     */
    @OnClick({R.id.img_rotation_left, R.id.img_rotation_right, R.id.img_overturn_top_bottom, R.id.img_overturn_left_Right, R.id.tv_scale, R.id.tv_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //逆时针旋转90°
            case R.id.img_rotation_left: {
                // Java's % keeps the dividend's sign: from 0 this gives -90, not 270, and three
                // more left turns reach -360 % 360 = 0.
                cropImageView.setRotatedDegrees(( cropImageView.getRotatedDegrees() - 90) % 360);
                break;
            }
            //顺时针旋转90°
            case R.id.img_rotation_right: {
                // From 270 this gives 360 % 360 = 0, so repeated right turns stay within 0–270.
                cropImageView.setRotatedDegrees(( cropImageView.getRotatedDegrees() + 90) % 360);
                break;
            }
            //上下翻转
            case R.id.img_overturn_top_bottom: {
                cropImageView.flipImageVertically();
                break;
            }
            //左右翻转
            case R.id.img_overturn_left_Right: {
                cropImageView.flipImageHorizontally();
                break;
            }
            //缩放按钮，决定是否显示缩放按钮
            case R.id.tv_scale: {
                if (layoutScale.getVisibility() == View.VISIBLE) {
                    // GONE rather than INVISIBLE, so the hidden row takes no layout space.
                    layoutScale.setVisibility(View.GONE);
                } else {
                    layoutScale.setVisibility(View.VISIBLE);
                }
                break;
            }
            //返回原做
            case R.id.tv_reset: {
                // Each flip is undone only where one is applied, then sourceBitmap is loaded last, so
                // the view ends on the unedited image.
                cropImageView.setRotatedDegrees(0);
                if (cropImageView.isFlippedHorizontally()){
                    cropImageView.flipImageHorizontally();
                }
                if (cropImageView.isFlippedVertically()) {
                    cropImageView.flipImageVertically();
                }
                // Also drops any ratio picked in the scale row, so the crop window is free again.
                cropImageView.clearAspectRatio();
                cropImageView.setImageBitmap(sourceBitmap);
                break;
            }
            default:{
                break;
            }
        }
    }
}
