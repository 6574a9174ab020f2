/*
 * Lets the user pick one of a row of GPUImage filters for the static sourceBitmap and returns the
 * choice through ImageUtils.bitmap with RESULT_OK. A background thread renders a preview thumbnail
 * and a label for each item of myGroup, while the check listener renders the full image with the
 * chosen filter on the UI thread. Both share imageFilterHelper, which holds sourceBitmap and is
 * used as the lock around every setFilter and render pair. Position i in myGroup always maps to
 * filterList.get(i), and position 0 stands for the unfiltered original.
 */
package com.zw.pis.EditActivitys;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.utils.AppUtils;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.R;
import com.zw.pis.Activitys.BaseActivity;
import com.zw.pis.MyView.MyRadioGroup;
import com.zw.pis.MyView.TitleBar;

import com.bumptech.glide.Glide;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import app.media.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 修图-滤镜
 */

public class FilterAct extends BaseActivity {


    /**
     * Static input set before the activity starts: every preview and the full render are made from
     * it, and it is the saved result when no filter is chosen.
     */
    public static Bitmap sourceBitmap;
    /**
     * Null on each visit until an item other than the first is checked, and again once the first
     * is; the save button then falls back to sourceBitmap.
     */
    public Bitmap filteredBitmap;
    @BindView(R.id.layout_horizontal)
    public HorizontalScrollView layoutHorizontal;
    @BindView(R.id.titlebar_picture_beauty)
    public TitleBar titlebarPictureBeauty;
    @BindView(R.id.img_beauty)
    public PhotoView imgBeauty;
    @BindView(R.id.myGroup)
    public MyRadioGroup myGroup;

    /**
     * Null until the background thread publishes it; slot 0 is null so list indexes line up with
     * myGroup children.
     */
    public List<GPUImageFilter> filterList;
    public GPUImageFilter currentFilter;
    /**
     * Renders off screen; each render uses whatever filter was set last, which is why callers set
     * and render under its lock.
     */
    public GPUImage imageFilterHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);
        AppUtils.createScrollHelper(layoutHorizontal);
        Glide.with(this)
                .load(sourceBitmap)
                .into(imgBeauty);
        titlebarPictureBeauty.setSelectBack(this);
        titlebarPictureBeauty.showRightButton();
        // Save button: copies the current choice into the shared ImageUtils slot before finishing,
        // so the caller reads it after RESULT_OK.
        titlebarPictureBeauty.getTv_btn_title_bar().setOnClickListener(view -> {
            //保存所选滤镜值
            ImageUtils.bitmap = filteredBitmap == null ? sourceBitmap : filteredBitmap;
            setResult(RESULT_OK);
            finish();
        });
        titlebarPictureBeauty.getTv_title_bar().setText(getResources().getString(R.string.filter));

        //初始化滤镜处理
        imageFilterHelper = new GPUImage(FilterAct.this);

        // Set once here; later calls only swap the filter, so all renders start from the same
        // source.
        imageFilterHelper.setImage(sourceBitmap);//设置原图

        //【多线程】加载小图
        new Thread(() -> {
            //滤镜名称
            String[] filterNames = getResources().getStringArray(R.array.filter_names);
            //滤镜效果集合
            List<GPUImageFilter> filterList = new ArrayList<>();
            {
                filterList.add(null);//将第一个设置为null，为了保持与RadioGroup位置一致
                filterList.add(new GPUImageSharpenFilter(0.5f));
                filterList.add(new GPUImageGrayscaleFilter());
                // Vignette centred at (0.5, 0.5) in normalised image coordinates, darkening from
                // 0.30 to 0.75 of the distance outward toward the given colour.
                filterList.add(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                        new float[]{0.0f, 0.1f, 0.1f}, 0.30f, 0.75f));
                filterList.add(new GPUImageHazeFilter());
                filterList.add(new GPUImageColorInvertFilter());
                filterList.add(new GPUImageMonochromeFilter());
                filterList.add(new GPUImageSketchFilter());
                filterList.add(new GPUImageSobelEdgeDetectionFilter());
                filterList.add(new GPUImageGammaFilter(4f));
                filterList.add(new GPUImagePosterizeFilter(3));
                filterList.add(new GPUImageContrastFilter(5.0f));
                // Bulge and swirl share radius 0.6 and a centre at the middle of the image; 0.5 is
                // the bulge scale and the swirl angle.
                filterList.add(new GPUImageBulgeDistortionFilter(0.6f, 0.5f, new PointF(0.5f, 0.5f)));
                filterList.add(new GPUImageSwirlFilter(0.6f, 0.5f, new PointF(0.5f, 0.5f)));
            }
            // Published before the loop so the listener can index it once previews start
            // appearing.
            this.filterList = filterList;
            // The name array sets the count, so myGroup needs at least that many children, each a
            // LinearLayout holding an ImageView at 0 and a RadioButton at 1, and filterList (14
            // entries) needs at least as many.
            for (int i = 0; i < filterNames.length; i++) {
                LinearLayout linearLayout = (LinearLayout) myGroup.getChildAt(i);
                ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                RadioButton radioButton = (RadioButton) linearLayout.getChildAt(1);

                int index = i;
                // Views are touched only through runOnUiThread because this loop runs off the main
                // thread; index is copied so the lambda sees this pass's value.
                runOnUiThread(() -> radioButton.setText(filterNames[index]));
                //设置滤镜效果预览
                if (i != 0 && !isFinishing()) {
                    // Kept in a local so each posted lambda loads its own preview, not one
                    // rendered later in the loop. The helper is shared with the selection
                    // listener, so setting the filter and rendering hold its lock.
                    Bitmap filterBitmap;
                    synchronized (imageFilterHelper) {
                        imageFilterHelper.setFilter(this.filterList.get(i));
                        filterBitmap = imageFilterHelper.getBitmapWithFilterApplied();
                    }
                    runOnUiThread(() ->
                            Glide.with(FilterAct.this).asDrawable().load(filterBitmap).into(imageView));
                } else {
                    runOnUiThread(() ->
                            Glide.with(FilterAct.this).load(sourceBitmap).into(imageView));
                }
            }
        }).start();

        //实时滤镜效果
        myGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // Finds the checked item by scanning positions rather than by checkedId, because the
            // position is what indexes filterList.
            for (int i = 0; i < myGroup.getChildCount(); i++) {
                LinearLayout linearLayout = (LinearLayout) myGroup.getChildAt(i);
                RadioButton radioButton = (RadioButton) linearLayout.getChildAt(1);
                // Renders on the UI thread and may wait for the lock while the background thread
                // finishes a preview.
                if (radioButton.isChecked() && i != 0) {
                    currentFilter = this.filterList.get(i);
                    synchronized (imageFilterHelper) {
                        imageFilterHelper.setFilter(currentFilter);
                        filteredBitmap = imageFilterHelper.getBitmapWithFilterApplied();
                    }
                    // Uses the current drawable as the placeholder so the old image stays visible
                    // until the new one loads.
                    Glide.with(FilterAct.this)
                            .load(filteredBitmap)
                            .placeholder(imgBeauty.getDrawable())
                            .into(imgBeauty);
                } else if (radioButton.isChecked() && i == 0) {//选择第一个  原图
                    filteredBitmap = null;
                    Glide.with(FilterAct.this)
                            .load(sourceBitmap)
                            .placeholder(imgBeauty.getDrawable())
                            .into(imgBeauty);
                }
            }
        });
        //默认选择第一项
        LinearLayout linearLayout = (LinearLayout) myGroup.getChildAt(0);
        RadioButton radioButton = (RadioButton) linearLayout.getChildAt(1);
        // Item 0 needs no entry from filterList, so this default pick does not depend on the
        // background thread having finished.
        radioButton.setChecked(true);
    }
}
