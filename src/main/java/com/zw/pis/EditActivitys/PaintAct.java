/*
 * Runs a photo editing screen where the user paints, applies a mosaic, erases or picks a preset
 * GPU filter over the static sourceBitmap shown in a MosaicView. onCreate wires it all up: the
 * bottom tool group swaps the brush image and the mode passed to imgBeauty, the color picker tints
 * the brush preview, and the filter group renders a filtered copy through a lazily built GPUImage.
 * dispatchTouchEvent sees every touch before the views do, moves the floating ShapeView preview
 * under the finger while it is inside the image, and schedules a PaintFadeTask one second after
 * release. The next touch down, the color bar's close button or onDestroy cancels that pending
 * task. The title bar action publishes the edited bitmap to ImageUtils.bitmap and returns
 * RESULT_OK.
 */
package com.zw.pis.EditActivitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.utils.AppUtils;
import app.beauty.PaintFadeTask;
import app.beauty.PaintSizeListener;
import app.beauty.PaintAlphaListener;
import app.widget.ShapeView;
import app.media.ImageUtils;

import com.zw.pis.Activitys.BaseActivity;
import com.zw.pis.MyView.MosaicView;
import com.zw.pis.MyView.MyRadioGroup;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

import com.bumptech.glide.Glide;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import top.defaults.colorpicker.ColorPickerView;

/**
 * 画笔、马赛克与滤镜编辑页
 */
public class PaintAct extends BaseActivity {


    @BindView(R.id.titlebar_picture_beauty)
    public TitleBar titlebarPictureBeauty;
    @BindView(R.id.img_beauty)
    public MosaicView imgBeauty;
    @BindView(R.id.seek_edit)
    public AppCompatSeekBar seekEdit;
    @BindView(R.id.btn_back)
    public Button btnBack;
    @BindView(R.id.btn_reset)
    public Button btnReset;
    @BindView(R.id.btn_next)
    public Button btnNext;
    @BindView(R.id.btn_close)
    public Button btnClose;
    @BindView(R.id.myRadioGroupPaint)
    public MyRadioGroup myRadioGroupPaint;
    @BindView(R.id.colorBar)
    public ConstraintLayout colorBar;
    //底部可拖动颜色选择器
    @BindView(R.id.color_picker)
    public ColorPickerView colorPicker;
    @BindView(R.id.seek_alpha)
    public AppCompatSeekBar seekAlpha;
    @BindView(R.id.filterGroup)
    public MyRadioGroup filterGroup;
    @BindView(R.id.laout_horizontal)
    public HorizontalScrollView layoutHorizontal;

    public ShapeView shapeView;
    public int canvasWidth = 0, canvasHeight = 0;
    /**
     * onCreate reads this as the picture to edit and hands it to Glide, the MosaicView and, on the
     * filter tab, GPUImage; nothing in this class assigns it, so it is expected to be set before
     * the screen starts.
     */
    public  static Bitmap sourceBitmap;
    /**
     * Written by the filter selection listener, then overwritten by imgBeauty.getBitmap() when the
     * user taps done, so the filter result alone is not what gets returned.
     */
    public  static  Bitmap resultBitmap;
    public Timer hideTimer;//定时器
    /**
     * Alpha of the brush preview image, starting at 70; the color brush tab pushes it back into
     * seekAlpha, while the mosaic and eraser tabs set the bar to 255 but keep this value.
     */
    public int mShapeAlpha = 70;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paint_act);
        ButterKnife.bind(this);
        titlebarPictureBeauty.init();
        titlebarPictureBeauty.setSelectBack(this);
        titlebarPictureBeauty.getTv_title_bar().setText(getString(R.string.paint));
        titlebarPictureBeauty.getTv_btn_title_bar().setOnClickListener(view -> {
            //点击完成：取出编辑结果，没有结果时沿用原图
            resultBitmap = imgBeauty.getBitmap();
            ImageUtils.bitmap = resultBitmap == null ? sourceBitmap : resultBitmap;
            setResult(Activity.RESULT_OK);

            finish();
        });

        //加载原图
        Glide.with(this).asBitmap().
                load(sourceBitmap).into(imgBeauty);
        // Glide only draws the picture; setImgSource separately hands the same bitmap to the
        // MosaicView.
        imgBeauty.setImgSource(sourceBitmap);

        // The preview is added to the image's parent and parked at (-100, -100), off screen, until
        // a touch or a color pick moves it.
        shapeView = new ShapeView(this);
        ((ConstraintLayout) imgBeauty.getParent()).addView(shapeView);
        shapeView.setX(-100);
        shapeView.setY(-100);
        //调整shapeview
        ViewGroup.LayoutParams shapeParams = shapeView.getChildAt(0).getLayoutParams();
        // The 75 px size goes on the preview's first child, and this same LayoutParams object is
        // given to PaintSizeListener so the size bar edits it directly.
        shapeParams.width = 75;
        shapeParams.height = 75;
        shapeView.getChildAt(0).setLayoutParams(shapeParams);
        //笔刷调整
        seekEdit.setOnSeekBarChangeListener(new PaintSizeListener(this, shapeParams, 15));
        //图层调色刷透明度调整
        shapeView.getImg_shape().setImageAlpha(mShapeAlpha);
        //透明度调整
        seekAlpha.setOnSeekBarChangeListener(new PaintAlphaListener(this));
        //底部工具切换
        myRadioGroupPaint.setOnCheckedChangeListener((group, checkedId) -> {
            //显示颜色条
            colorBar.setVisibility(View.VISIBLE);
            // Every tab shows the color bar first; the mosaic and eraser tabs hide it again.
            switch (checkedId) {
                case R.id.btn_colorBursh:
                    //图层资源加载
                    shapeView.getImg_shape().setImageDrawable(getResources().getDrawable(R.drawable.paint_shape1, null));
                    imgBeauty.setLastMode(100);
                    colorPicker.setVisibility(View.VISIBLE);
                    filterGroup.setVisibility(View.GONE);
                    seekAlpha.setProgress(mShapeAlpha);
                    break;
                case R.id.btn_mosaic:
                    //保存上一次透明度
                    int savedAlpha = mShapeAlpha;
                    //图层资源加载
                    shapeView.getImg_shape().setImageDrawable(getResources().getDrawable(R.mipmap.mosaic, null));
                    imgBeauty.setLastMode(200);
                    colorBar.setVisibility(View.GONE);
                    seekAlpha.setProgress(255);
                    // Written back after setProgress(255), which can fire the alpha listener, so
                    // the brush's own alpha survives the switch to mosaic.
                    mShapeAlpha = savedAlpha;
                    break;
                case R.id.btn_filter:
                    // Built only on the first visit to the filter tab; later visits reuse the list
                    // and filterProcessor, and the filter selection listener depends on both
                    // existing.
                    if (filters == null) {
                        filters = new ArrayList<>();
                        {
                            // Each preset is a group so several filters can be chained; its
                            // position in the list matches the child index in filterGroup.
                            GPUImageFilterGroup filter = new GPUImageFilterGroup(null);
                            filter.addFilter(AppUtils.createTransformation(5, 0.f));
                            filters.add(filter);
                        }

                        {
                            GPUImageFilterGroup filter = new GPUImageFilterGroup(null);
                            filter.addFilter(AppUtils.createTransformation(2, 0f));
                            filters.add(filter);
                        }

                        {
                            GPUImageFilterGroup filter = new GPUImageFilterGroup(null);
                            filter.addFilter(AppUtils.createTransformation(3, 90f));
                            filter.addFilter(AppUtils.createTransformation(5, 0.3f));
                            filters.add(filter);
                        }

                        {
                            GPUImageFilterGroup filter = new GPUImageFilterGroup(null);
                            filter.addFilter(new GPUImageSharpenFilter(1f));
                            filters.add(filter);
                        }

                        {
                            GPUImageFilterGroup filter = new GPUImageFilterGroup(null);
                            filter.addFilter(new GPUImageWhiteBalanceFilter(-20, .5f));
                            filter.addFilter(AppUtils.createTransformation(5, -.5f));
                            filters.add(filter);
                        }

                        filterProcessor = new GPUImage(this);
                        // Bound to the original bitmap, so previews and the selected filter are
                        // computed from the unpainted picture, not from the strokes in imgBeauty.
                        filterProcessor.setImage(sourceBitmap);

                        // 设置滤镜列表
                        for (int i = 0; i < filters.size(); i++) {
                            // Expects filterGroup to have at least as many children as there are
                            // presets, each a LinearLayout with the preview ImageView at index 0.
                            LinearLayout picHolder = (LinearLayout) filterGroup.getChildAt(i);
                            ImageView imageView = (ImageView) picHolder.getChildAt(0);

                            if (!isFinishing()) {
                                GPUImageFilterGroup filter = filters.get(i);

                                // 设置滤镜，并取得结果Bitmap，更新到预览列表图片上
                                filterProcessor.setFilter(filter);
                                // This local shadows the static field, so rendering previews
                                // leaves the activity's resultBitmap unchanged; it is final so the
                                // lambda can capture it.
                                final Bitmap resultBitmap = filterProcessor.getBitmapWithFilterApplied();
                                runOnUiThread(() -> Glide.with(PaintAct.this).asDrawable().
                                        load(resultBitmap).into(imageView));
                            }
                        }
                    }
                    //滤镜页面逻辑
                    //隐藏颜色板
                    colorPicker.setVisibility(View.GONE);
                    //显示滤镜效果的RadioGroup
                    filterGroup.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_eraser: {
                    //保存上一次透明度
                    int lastAlpha = mShapeAlpha;
                    //图层资源加载
                    shapeView.getImg_shape().setImageDrawable(getResources().getDrawable(R.drawable.paint_shape1, null));
                    imgBeauty.setLastMode(300);
                    colorBar.setVisibility(View.GONE);
                    seekAlpha.setProgress(255);
                    mShapeAlpha = lastAlpha;
                    break;
                }
                default:
                    break;
            }
        });

        //底部选择按钮之一
        ViewGroup firstItem = (ViewGroup) myRadioGroupPaint.getChildAt(0);
        ((RadioButton) firstItem.getChildAt(1)).setChecked(true);

        //底部的颜色选择板
        colorPicker.setInitialColor(0xffff0000);
        //加载颜色选择器
        colorPicker.subscribe((color, fromUser, fromPalette) -> {
            imgBeauty.setPaintColor(color);
            // Measured size is zero before layout, so it is cached on the first pick that sees a
            // real size.
            if (canvasWidth == 0 || canvasHeight == 0) {
                canvasWidth = imgBeauty.getMeasuredWidth();
                canvasHeight = imgBeauty.getMeasuredHeight();
            }
            // Centers the preview in the image, e.g. a 1080 px wide canvas and 75 px preview give
            // (1080 - 75) / 2 = 502.
            shapeView.setX((canvasWidth - shapeView.getWidth()) / 2);
            shapeView.setY((canvasHeight - shapeView.getHeight()) / 2);
            if (shapeView.getVisibility() == View.GONE) {
                shapeView.setVisibility(View.VISIBLE);
            }
            // Tints the preview image with the chosen color so it shows what the brush will paint.
            shapeView.getImg_shape().setColorFilter(color);
        });


        //滤镜选择调整
        filterGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Finds the checked item by scanning, and its index i picks the preset from filters.
            for (int i = 0; i < filterGroup.getChildCount(); i++) {
                LinearLayout item = (LinearLayout) filterGroup.getChildAt(i);
                // each item holds the preview image at index 0 and the radio button at index 1
                RadioButton button = (RadioButton) item.getChildAt(1);
                if (button.isChecked()) {
                    GPUImageFilterGroup filter = filters.get(i);
                    filterProcessor.setFilter(filter);
                    resultBitmap = filterProcessor.getBitmapWithFilterApplied();
                    // The current drawable is used as the placeholder so the image does not go
                    // blank while Glide loads the filtered bitmap.
                    Glide.with(PaintAct.this).load(resultBitmap).placeholder(imgBeauty.getDrawable()).into(imgBeauty);
                }
            }
        });


        AppUtils.createScrollHelper(layoutHorizontal);

    }

    /**
     * point需要相对窗口的坐标值，
     * 但是表面上这个坐标值是相对父控件的坐标值
     * 而当父控件嵌套父控件时，问题就来了。需要相对窗口的绝对坐标值。
     */
    public final int getAbsoluteLeft(View myView) {
        // Sums the left of every ancestor, starting at the parent and leaving out myView's own
        // left, until the next parent is no longer a View (the window root); e.g. a parent at 0
        // inside a grandparent at 30 gives 30.
        View parent = (View) myView.getParent();
        int mleft = parent.getLeft();
        if (parent.getParent() != null && parent.getParent() instanceof View) {
            return mleft + getAbsoluteLeft(parent);
        } else {
            return mleft;
        }
    }

    /*逐层累加父控件的top，得到相对窗口的绝对top*/
    public final int getAbsoluteTop(View myView) {
        View parent = (View) myView.getParent();
        int mtop = parent.getTop();
        if (parent.getParent() != null && parent.getParent() instanceof View) {
            return mtop + getAbsoluteTop(parent);
        } else {
            return mtop;
        }
    }

    /**
     * 点击按钮
     */
    @OnClick({R.id.btn_back, R.id.btn_reset, R.id.btn_next})
    public void onViewClicked(View view) {
        // The back, reset and next buttons all route here through the binding; the close button
        // uses the no-argument overload.
        switch (view.getId()) {
            case R.id.btn_next:
                //恢复
                imgBeauty.redo();
                break;
            case R.id.btn_reset:
                //恢复初始化
                imgBeauty.clearStrokes();
                break;
            case R.id.btn_back:
                //返回撤销
                imgBeauty.undo();
                break;

            default:

                break;
        }
    }

    //图层偏移
    public int offsetLeft = 0;
    public int offsetTop = 0;

    public float lastRawX;
    public float lastRawY;
    /**
     * 触点在图片区域内时，图层预览跟随触点移动；
     * 抬起后延时1秒执行PaintFadeTask
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Both rectangles are in screen coordinates, matching getRawX and getRawY.
        Rect mainRect = new Rect();
        imgBeauty.getGlobalVisibleRect(mainRect);
        Rect colorBarRect = new Rect();
        colorBar.getGlobalVisibleRect(colorBarRect);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
                // Offsets are computed on the first touch down and again while either is still 0.
                if (offsetTop == 0 || offsetLeft == 0) {
                    offsetTop = getAbsoluteTop(shapeView);
                    offsetLeft = getAbsoluteLeft(shapeView);
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (mainRect.contains((int) lastRawX, (int) lastRawY)) {
                    shapeView.setVisibility(View.VISIBLE);
                    // Centers the preview on the finger in parent coordinates, e.g. raw x 500,
                    // preview width 75 and offsetLeft 20 give 500 - 37 - 20 = 443.
                    shapeView.setX(lastRawX - shapeView.getWidth() / 2 - offsetLeft);
                    shapeView.setY(lastRawY - shapeView.getHeight() / 2 - offsetTop);
                    //触点不在可见的颜色条内时隐藏颜色条
                    if (!(colorBarRect.contains((int) lastRawX, (int) lastRawY) && colorBar.getVisibility() == View.VISIBLE)) {
                        colorBar.setVisibility(View.GONE);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                // Moves over the visible color bar are ignored, so dragging the picker does not
                // drag the preview, and lastRawX/Y are only updated outside it.
                if (!(colorBarRect.contains((int) x, (int) y) && colorBar.getVisibility() == View.VISIBLE)) {
                    if (mainRect.contains((int) x, (int) y)) {
                        shapeView.setX(x - shapeView.getWidth() / 2 - offsetLeft);
                        shapeView.setY(y - shapeView.getHeight() / 2 - offsetTop);
                        if (shapeView.getVisibility() == View.GONE) {
                            shapeView.setVisibility(View.VISIBLE);
                        }
                    }
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (shapeView.getVisibility() != View.GONE) {
                    // A new Timer is made each time because a cancelled Timer cannot schedule
                    // again; PaintFadeTask runs on the Timer's thread after 1000 ms.
                    hideTimer = new Timer();
                    hideTimer.schedule(new PaintFadeTask(this), 1000L);
                }
                break;
            default:

                break;
        }
        // Always passes the event on, so this method only watches touches and never consumes them.
        return super.dispatchTouchEvent(event);
    }

    //颜色条退出按钮
    @OnClick(R.id.btn_close)
    public void onViewClicked() {
        // Hides the color bar and drops any pending fade of the preview.
        colorBar.setVisibility(View.GONE);
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // A fade still pending would run on the views of a closed screen.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        super.onDestroy();
    }

    //滤镜
    public List<GPUImageFilterGroup> filters;
    /**
     * Holds sourceBitmap and whichever preset was applied last.
     */
    public GPUImage filterProcessor;
}
