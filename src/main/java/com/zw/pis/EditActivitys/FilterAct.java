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

import app.gpu.filter.b_2;
import d.a.a.a.a.e.a0;
import d.a.a.a.a.e.c_2;
import d.a.a.a.a.e.d_2;
import d.a.a.a.a.e.f_2;
import d.a.a.a.a.e.h;
import d.a.a.a.a.e.m;
import d.a.a.a.a.e.n;
import d.a.a.a.a.e.o;
import d.a.a.a.a.e.q;
import d.a.a.a.a.e.r;
import d.a.a.a.a.e.t;
import d.a.a.a.a.e.v;
import d.a.a.a.a.e.w;
import d.a.a.a.a.e.x;
import app.media.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 修图-滤镜
 */

public class FilterAct extends BaseActivity {


    /**
     * Read at once in onCreate and by the loader thread, so it must hold the picture before the
     * activity starts.
     */
    public static Bitmap sourceBitmap;
    /**
     * Stays null until an item other than the first is checked; the save button then falls back to
     * sourceBitmap.
     */
    public static Bitmap filteredBitmap;
    @BindView(R.id.layout_horizontal)
    public HorizontalScrollView layoutHorizontal;
    @BindView(R.id.titlebar_picture_beauty)
    public TitleBar titlebarPictureBeauty;
    @BindView(R.id.img_beauty)
    public PhotoView imgBeauty;
    @BindView(R.id.myGroup)
    public MyRadioGroup myGroup;

    public List<h> filterList;
    public h currentFilter;
    public b_2 imageFilterHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492899);
        ButterKnife.bind(this);
        AppUtils.createScrollHelper(layoutHorizontal);
        c.c.a.b_2.a(this)
                .a(sourceBitmap)
                .a(imgBeauty);
        titlebarPictureBeauty.setSelectBack(this);
        titlebarPictureBeauty.showRightButton();
        titlebarPictureBeauty.getTv_btn_title_bar().setOnClickListener(view -> {
            //保存所选滤镜值
            ImageUtils.editedBitmap = filteredBitmap == null ? sourceBitmap : filteredBitmap;
            setResult(RESULT_OK);
            finish();
        });
        titlebarPictureBeauty.getTv_title_bar().setText(getResources().getString(2131755103));

        //初始化滤镜处理
        imageFilterHelper = new b_2(FilterAct.this);

        imageFilterHelper.a(sourceBitmap);//设置原图

        //【多线程】加载小图
        new Thread(() -> {
            //滤镜名称
            String[] filterNames = getResources().getStringArray(2130903040);
            //滤镜效果集合
            List<h> filterList = new ArrayList<>();
            {
                filterList.add(null);//将第一个设置为null，为了保持与RadioGroup位置一致
                // Order must match the radio buttons: entry i serves child i of myGroup, and
                // filterNames may not be longer than this list of 14 entries.
                filterList.add(new t(0.5f));
                filterList.add(new n());
                filterList.add(new a0(new PointF(0.5f, 0.5f),
                        new float[]{0.0f, 0.1f, 0.1f}, 0.30f, 0.75f));
                filterList.add(new o());
                filterList.add(new d_2());
                filterList.add(new q());
                filterList.add(new v());
                filterList.add(new w());
                filterList.add(new m(4f));
                filterList.add(new r(3));
                filterList.add(new f_2(5.0f));
                filterList.add(new c_2(0.6f, 0.5f, new PointF(0.5f, 0.5f)));
                filterList.add(new x(0.6f, 0.5f, new PointF(0.5f, 0.5f)));
            }
            // Published before any preview is rendered; the selection listener reads this field.
            this.filterList = filterList;
            for (int i = 0; i < filterNames.length; i++) {
                // Each group child is expected to be a LinearLayout with the thumbnail at index 0
                // and the radio button at index 1.
                LinearLayout linearLayout = (LinearLayout) myGroup.getChildAt(i);
                ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                RadioButton radioButton = (RadioButton) linearLayout.getChildAt(1);

                int index = i;
                // This loop runs on a worker thread, so view changes go through runOnUiThread;
                // index is copied because the lambda needs an effectively final value.
                runOnUiThread(() -> radioButton.setText(filterNames[index]));
                //设置滤镜效果预览
                if (i != 0 && !isFinishing()) {
                    currentFilter = this.filterList.get(i);
                    imageFilterHelper.a(currentFilter);
                    // Kept in a local so each posted lambda loads its own preview, not one
                    // rendered later in the loop.
                    Bitmap filterBitmap = imageFilterHelper.a();
                    runOnUiThread(() ->
                            c.c.a.b_2.a(FilterAct.this).d().a(filterBitmap).a(imageView));
                } else {
                    runOnUiThread(() ->
                            c.c.a.b_2.a(FilterAct.this).a(sourceBitmap).a(imageView));
                }
            }
        }).start();

        //实时滤镜效果
        myGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            for (int i = 0; i < myGroup.getChildCount(); i++) {
                LinearLayout linearLayout = (LinearLayout) myGroup.getChildAt(i);
                RadioButton radioButton = (RadioButton) linearLayout.getChildAt(1);
                // Only the checked button acts; index 0 needs no filter and just reloads the
                // source.
                if (radioButton.isChecked() && i != 0) {
                    currentFilter = this.filterList.get(i);
                    imageFilterHelper.a(currentFilter);
                    filteredBitmap = imageFilterHelper.a();
                    c.c.a.b_2.a(FilterAct.this)
                            .a(filteredBitmap)
                            .a(imgBeauty.getDrawable())
                            .a(imgBeauty);
                } else if (radioButton.isChecked() && i == 0) {//选择第一个  原图
                    c.c.a.b_2.a(FilterAct.this)
                            .a(sourceBitmap)
                            .a(imgBeauty.getDrawable())
                            .a(imgBeauty);
                }
            }
        });
        //默认选择第一项
        LinearLayout linearLayout = (LinearLayout) myGroup.getChildAt(0);
        RadioButton radioButton = (RadioButton) linearLayout.getChildAt(1);
        radioButton.setChecked(true);
    }
}
