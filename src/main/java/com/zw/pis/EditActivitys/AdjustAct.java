/*
 * Lets the user tune a static source image with one shared slider whose meaning is chosen by a
 * radio group of adjustment types. Each type keeps its value in adjustValues under a fixed integer
 * key. Every slider move writes that key and re-renders from sourceBitmap with the whole map, so
 * all adjustments combine in one pass instead of stacking on earlier results. Picking a type
 * rewires the slider's range, listener and position from the stored value. Done publishes
 * resultBitmap, or sourceBitmap when it is null, to ImageUtils.bitmap and finishes with RESULT_OK.
 */
package com.zw.pis.EditActivitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

import app.beauty.CheckOnLayoutListener;
import app.media.ImageUtils;
import app.utils.AppUtils;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.Activitys.BaseActivity;
import com.zw.pis.MyView.EditSeekBar;
import com.zw.pis.MyView.MyRadioGroup;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.util.HashMap;
import java.util.Map;

/**
 * @展示效果调节界面
 *
 */
public class AdjustAct extends BaseActivity{
    /**
     * Latest rendered preview. It starts as sourceBitmap in onCreate, so pressing Done without any
     * slider move returns the input image.
     */
    public static Bitmap resultBitmap;

    /**
     * Input image, read in onCreate and by every render. Because it is static, it must be assigned
     * before this activity starts.
     */
    public static Bitmap sourceBitmap;

    public TitleBar titleBar;
    public MyRadioGroup radioGroup;
    public RadioButton radioLight;
    public PhotoView photoView;
    public EditSeekBar seekbar;

    /**
     * Current value per adjustment, keyed by the radio case that writes it: 0 brightness offset, 1
     * contrast, 2 saturation, 3 white balance, 4 radio_highlight, 5 radio_shadow, 6 radio_sharpen.
     * It persists across tab switches, so returning to a tab restores its slider.
     */
    public Map<Integer, Float> adjustValues;
    /**
     * One GPUImage instance, reused for every render in this activity.
     */
    public GPUImage adjustHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust);

        //初始化数据
        adjustValues = new HashMap<Integer, Float>();
        //获取图片
        resultBitmap = sourceBitmap;
        //绑定控件
        photoView = findViewById(R.id.img_beauty);
        titleBar = findViewById(R.id.titlebar_picture_beauty);
        radioGroup = findViewById(R.id.myGroup);
        radioLight = findViewById(R.id.radio_light);
        seekbar = findViewById(R.id.seek_light);

        //标题栏初始化
        titleBar.setSelectBack(this);
        titleBar.getTv_title_bar().setText(R.string.adjust);
        titleBar.getTv_btn_title_bar().setText(R.string.done);
        titleBar.getTv_btn_title_bar().setTextColor(getColor(R.color.edit_text));

        //点击完成保存图片并退出
        titleBar.getTv_btn_title_bar().setOnClickListener(view->{
            ImageUtils.bitmap = resultBitmap==null ? sourceBitmap : resultBitmap;
            this.setResult(RESULT_OK);
            this.finish();
        });

        photoView.setImageBitmap(sourceBitmap);
        AppUtils.createScrollHelper((HorizontalScrollView) radioGroup.getParent());
        adjustHelper = new GPUImage(this);
        // Each selection change reconfigures the one shared seekbar. Only the ids listed below do
        // anything; any other id leaves the slider as it was.
        radioGroup.setOnCheckedChangeListener((group, checkedId)->{
            // Detached first, so any callback fired while the range and position are reset cannot
            // write into the previous type's key.
            seekbar.setOnChangedListener(null);
            switch (checkedId){
                //明亮度
                case R.id.radio_light : {
                    seekbar.setRule(0);
                    seekbar.setMax(2.0f);
                    seekbar.setMin(0.0f);
                    seekbar.setOnChangedListener((value)-> {
                        // Stored as an offset from the slider's midpoint: slider 1.0 stores 0, 2.0
                        // stores +1.0 and 0.0 stores -1.0. The restore below adds 1.0 back.
                        adjustValues.put(0, value - 1.0f);
                        // Always renders from sourceBitmap, never from resultBitmap, so moving one
                        // slider replaces that adjustment instead of applying it again on top.
                        resultBitmap = AppUtils.renderBitmap(adjustHelper, sourceBitmap, adjustValues);
                        photoView.setImageBitmap(resultBitmap);
                    });
                    if (adjustValues.containsKey(0)) {
                        seekbar.setProgress(adjustValues.get(0) + 1.0f);
                    } else {
                        // With no stored value the slider sits at the neutral midpoint, and no key
                        // is written until the slider moves.
                        seekbar.setProgress(1.0f);
                    }
                    break;
                }
                //对比度
                case R.id.radio_contrast: {
                    // Contrast : 0.0f - 4.0f
                    seekbar.setRule(0);
                    seekbar.setMax(4.0f);
                    seekbar.setMin(0.0f);
                    seekbar.setOnChangedListener((value)-> {
                        adjustValues.put(1, value);
                        resultBitmap = AppUtils.renderBitmap(adjustHelper, sourceBitmap, adjustValues);
                        photoView.setImageBitmap(resultBitmap);
                    });
                    if (adjustValues.containsKey(1)) {
                        seekbar.setProgress(adjustValues.get(1));
                    } else {
                        seekbar.setProgress(1.0f);
                        // Unlike brightness, the default is stored on first selection, so later
                        // renders include contrast 1.0 even if its slider is never moved.
                        adjustValues.put(1, 1.0f);
                    }
                    break;
                }
                case R.id.radio_highlight: {
                    seekbar.setRule(0);
                    seekbar.setMax(2.0f);
                    seekbar.setMin(0.0f);
                    seekbar.setOnChangedListener((value)-> {
                        adjustValues.put(4, value);
                        resultBitmap = AppUtils.renderBitmap(adjustHelper, sourceBitmap, adjustValues);
                        photoView.setImageBitmap(resultBitmap);
                    });

                    if (adjustValues.containsKey(4)) {
                        seekbar.setProgress(adjustValues.get(4));
                    } else {
                        seekbar.setProgress(1.0f);
                        adjustValues.put(4, 1.0f);
                    }
                    break;
                }
                case R.id.radio_saturation: {
                    seekbar.setRule(0);
                    seekbar.setMax(2.0f);
                    seekbar.setMin(0.0f);
                    seekbar.setOnChangedListener((value)-> {
                        adjustValues.put(2, value);
                        resultBitmap = AppUtils.renderBitmap(adjustHelper, sourceBitmap, adjustValues);
                        photoView.setImageBitmap(resultBitmap);
                    });

                    if (adjustValues.containsKey(2)) {
                        seekbar.setProgress(adjustValues.get(2));
                    } else {
                        seekbar.setProgress(1.0f);
                        adjustValues.put(2, 1.0f);
                    }
                    break;
                }
                case R.id.radio_shadow: {
                    seekbar.setRule(0);
                    seekbar.setMax(2.0f);
                    seekbar.setMin(0.0f);
                    seekbar.setOnChangedListener((value)-> {
                        adjustValues.put(5, value);
                        resultBitmap = AppUtils.renderBitmap(adjustHelper, sourceBitmap, adjustValues);
                        photoView.setImageBitmap(resultBitmap);
                    });

                    if (adjustValues.containsKey(5)) {
                        seekbar.setProgress(adjustValues.get(5));
                    } else {
                        // Shadow and sharpen default to 0.0, the slider's minimum, instead of the
                        // 1.0 midpoint the other 0–2 types use.
                        seekbar.setProgress(0.0f);
                        adjustValues.put(5, 0.0f);
                    }
                    break;
                }
                case R.id.radio_sharpen: {
                    seekbar.setRule(0);
                    seekbar.setMax(2.0f);
                    seekbar.setMin(0.0f);
                    seekbar.setOnChangedListener((value)-> {
                        adjustValues.put(6, value);
                        resultBitmap = AppUtils.renderBitmap(adjustHelper, sourceBitmap, adjustValues);
                        photoView.setImageBitmap(resultBitmap);
                    });

                    if (adjustValues.containsKey(6)) {
                        seekbar.setProgress(adjustValues.get(6));
                    } else {
                        seekbar.setProgress(0.0f);
                        adjustValues.put(6, 0.0f);
                    }
                    break;
                }
                case R.id.radio_white_balance: {
                    // White balance uses rule 2 with bounds of -100 and 200. The stored key-3
                    // value is shifted by +100 when restored, and with no stored value the slider
                    // starts at 100 without writing a key.
                    seekbar.setRule(2);
                    seekbar.setMax(200.0f);
                    seekbar.setMin(-100.0f);
                    seekbar.setOnChangedListener((value)-> {
                        adjustValues.put(3, value);
                        resultBitmap = AppUtils.renderBitmap(adjustHelper, sourceBitmap, adjustValues);
                        photoView.setImageBitmap(resultBitmap);
                    });
                    if (adjustValues.containsKey(3)) {
                        seekbar.setProgress(adjustValues.get(3)+100.0f);
                    } else {
                        seekbar.setProgress(100.0f);
                    }
                    break;
                }
                default:{
                    break;
                }
            }
        });
        seekbar.getViewTreeObserver().addOnGlobalLayoutListener(new CheckOnLayoutListener(this));
    }
}
