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

public class EditAct extends BaseActivity {

    @BindView(2131296853)
    public TitleBar titlebarPictureBeauty;
    @BindView(2131296424)
    public CropImageView cropImageView;
    @BindView(2131296559)
    public ImageView imgRotationLeft;
    @BindView(2131296560)
    public ImageView imgRotationRight;
    @BindView(2131296554)
    public ImageView imgOverturnTopBottom;
    @BindView(2131296553)
    public ImageView imgOverturnLeftRight;
    @BindView(2131296585)
    public LinearLayout layoutRotation;
    @BindView(2131297104)
    public TextView tvScale;
    @BindView(2131297103)
    public TextView tvReset;
    @BindView(2131296681)
    public MyRadioGroup radioGroup;
    @BindView(2131296586)
    public HorizontalScrollView layoutScale;
    @BindView(2131296501)
    public MyRadioGroup groupScaleRadio;

    //裁剪后图片和原图
    public static Bitmap croppedBitmap;
    /**
     * Must be set before this screen starts; it is also reloaded by the reset button.
     */
    public static Bitmap sourceBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492898);
        ButterKnife.bind(this);

        titlebarPictureBeauty.setSelectBack(this);
        titlebarPictureBeauty.initCompleteButton();
        //设置标题
        titlebarPictureBeauty.getTv_title_bar().setText(getResources().getString(2131755091));
        //保存图片并关闭
        titlebarPictureBeauty.getTv_btn_title_bar().setOnClickListener(view->{
            // Taken only when done is pressed; the original is returned if no cropped image comes
            // back.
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
     * These ids must match the click listeners wired in EditAct_ViewBinding.
     */
    @OnClick({2131296559, 2131296560, 2131296554, 2131296553, 2131297104, 2131297103})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //逆时针旋转90°
            case 2131296559: {
                // Java keeps the sign of the remainder, so from 0 this gives -90, and from -270 it
                // gives 0.
                cropImageView.setRotatedDegrees(( cropImageView.getRotatedDegrees() - 90) % 360);
                break;
            }
            //顺时针旋转90°
            case 2131296560: {
                // From 270 this gives 0, so turning right stays between 0 and 270 once the value
                // is non-negative.
                cropImageView.setRotatedDegrees(( cropImageView.getRotatedDegrees() + 90) % 360);
                break;
            }
            //上下翻转
            case 2131296554: {
                cropImageView.flipImageVertically();
                break;
            }
            //左右翻转
            case 2131296553: {
                cropImageView.flipImageHorizontally();
                break;
            }
            //缩放按钮，决定是否显示缩放按钮
            case 2131297104: {
                // GONE rather than INVISIBLE, so the hidden ratio bar takes no space.
                if (layoutScale.getVisibility() == View.VISIBLE) {
                    layoutScale.setVisibility(View.GONE);
                } else {
                    layoutScale.setVisibility(View.VISIBLE);
                }
                break;
            }
            //返回原做
            case 2131297103: {
                // Each flip is undone only where one is applied, then sourceBitmap is loaded last, so
                // the view ends on the unedited image.
                cropImageView.setRotatedDegrees(0);
                if (cropImageView.isFlippedHorizontally()){
                    cropImageView.flipImageHorizontally();
                }
                if (cropImageView.isFlippedVertically()) {
                    cropImageView.flipImageVertically();
                }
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
