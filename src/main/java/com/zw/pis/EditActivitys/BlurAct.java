/*
 * Blur editing screen: a 0–25 slider re-requests sourceBitmap through Glide into a BlurImageView,
 * and a radio group switches the view's blur mode. Each request attaches a new BlurLoadListener
 * bound to this activity. Done takes the view's current bitmap into blurredBitmap, publishes it to
 * ImageUtils.bitmap (sourceBitmap when it is null) and finishes with RESULT_OK. sourceBitmap is
 * static and read in onCreate, so it must be set before launch.
 */
package com.zw.pis.EditActivitys;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.beauty.BlurLoadListener;
import app.media.ImageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.zw.pis.Activitys.BaseActivity;
import com.zw.pis.MyView.BlurImageView;
import com.zw.pis.MyView.EditSeekBar;
import com.zw.pis.MyView.MyRadioGroup;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

/**
 * @展示模糊编辑界面
 *
 */
public class BlurAct extends BaseActivity {

    @BindView(R.id.titlebar_picture_blur)
    public TitleBar titlebarPictureBlur;
    @BindView(R.id.imageView_blur)
    public BlurImageView imageViewBlur;
    @BindView(R.id.group_select)
    public MyRadioGroup groupSelect;

    /**
     * Looked up with findViewById rather than ButterKnife, so it stays null until that call, which
     * comes after bind.
     */
    public EditSeekBar radiusSeekBar;

    public boolean firstLoad = true;

    //模糊图片和原图
    public static Bitmap blurredBitmap;
    public static Bitmap sourceBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur);
        ButterKnife.bind(this);

        //标题初始化
        titlebarPictureBlur.setSelectBack(this);
        titlebarPictureBlur.initCompleteButton();
        titlebarPictureBlur.getTv_title_bar().setText(getResources().getString(R.string.blur));
        //点击完成保存图片并退出
        titlebarPictureBlur.getTv_btn_title_bar().setOnClickListener(view->{
            blurredBitmap = imageViewBlur.getBitmap();
            ImageUtils.bitmap = blurredBitmap==null ? sourceBitmap : blurredBitmap;
            this.setResult(RESULT_OK);
            this.finish();
        });

        radiusSeekBar = findViewById(R.id.seek_blur);

        Glide.with(this).load(sourceBitmap).into(imageViewBlur);
        // The view also receives the unblurred source directly, separate from what Glide draws
        // into it.
        imageViewBlur.setImgSource(sourceBitmap);

        new jp.co.cyberagent.android.gpuimage.GPUImage(this).setImage(sourceBitmap);
        radiusSeekBar.setProgress(0f);
        radiusSeekBar.setMax(25f);
        radiusSeekBar.setOnChangedListener((radius)-> {
            // A radius under 1 (0 as the int the blur takes) requests sourceBitmap with no blur
            // transform. Both branches pass the view's current drawable to the request.
            if ((int) radius == 0) {
                RequestBuilder<Drawable> request = Glide.with(this).load(sourceBitmap);
                BlurLoadListener listener = new BlurLoadListener(this);
                request.listener(listener);
                request.placeholder(imageViewBlur.getDrawable()).into(imageViewBlur);
            } else {
                RequestBuilder<Drawable> request = Glide.with(this).load(sourceBitmap);
                BlurLoadListener listener = new BlurLoadListener(this);
                request.listener(listener);
                // The float radius is truncated, so 12.7 gives radius 12. The second argument is
                // the transformation's sampling factor of 3.
                request.transform(new jp.wasabeef.glide.transformations.BlurTransformation((int) radius, 3)).placeholder(imageViewBlur.getDrawable()).into(imageViewBlur);
            }
        });

        //三种不同模糊样式选择
        groupSelect.setOnCheckedChangeListener((group, checkedId) -> {
            // The mode values 100, 200 and 300 are passed to BlurImageView unchanged. Ids outside
            // the three cases leave the mode as it was.
            imageViewBlur.invalidate();
            switch (checkedId) {
                case R.id.radio_circle: {
                    imageViewBlur.setMode(200);
                    break;
                }
                case R.id.radio_line: {
                    imageViewBlur.setMode(300);
                    break;
                }
                case R.id.radio_normal: {
                    imageViewBlur.setMode(100);
                    break;
                }
                default:{
                    break;
                }
            }
        });
        // The casts require the group's first child to be a LinearLayout whose second child is a
        // RadioButton; any other layout throws ClassCastException. The style listener is
        // registered first, so it is in place when this initial button is checked.
        LinearLayout layout = (LinearLayout)groupSelect.getChildAt(0);
        RadioButton button = (RadioButton)layout.getChildAt(1);
        button.setChecked(true);
    }

}
