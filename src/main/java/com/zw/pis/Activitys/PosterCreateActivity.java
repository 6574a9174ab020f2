/*
 * Builds the poster editing screen from a template folder and the chosen photos, both passed in
 * through static fields set by start(). onCreate creates PhotoLayoutBuilder and then calls
 * initViews, which wires the watermark and share buttons and calls loadTemplate. loadTemplate
 * reads PTTemplateInfo.json from the template's storage_path, picks the variant for the photo
 * count and loads its mask image with Glide. When that image is ready, a one-time layout listener
 * fixes the container size, works out scaleRatio and asks the builder to place the background,
 * watermark, text and photos. Touches outside a focused text field clear its focus.
 */
package com.zw.pis.Activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.ads.AdManager;
import app.callback.PosterCheckedCallback;
import app.model.PhotoItem;
import app.model.PosterItem;
import app.model.PosterTemplate;
import app.photo.PhotoLayoutBuilder;
import app.widget.BackgroundPopup;
import app.widget.BottomPopupWindow;
import app.widget.TextStickerView;

import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PosterCreateActivity extends BaseActivity {

    // 传递过来的模板对象，并在后续创建快照进行解析
    public static PosterItem templateInfo;
    // 用户选择的图片
    public static List<PhotoItem> selectedPictures;
    // 与已选图片数量匹配的模版参数
    public PosterTemplate.Params selectedItem;
    // 标题栏
    public TitleBar titleBar;
    // 图框的父容器
    public ConstraintLayout posterLayout;
    // 图框图片本体
    public ImageView posterImage;
    // 槽位背景（预览）
    public ImageView backgroundImage;
    // 水印
    public ImageView watermarkView;
    // 水印的隐藏
    @BindView(R.id.btn_hide_water_mark) public LinearLayout btnHideWatermark;
    @BindView(R.id.img_checked) public ImageView imgChecked;
    @BindView(R.id.tv_checked) public TextView tvChecked;
    // 数据模型
    public PosterTemplate templateConfig;
    // 询问是否观看广告的弹窗
    public BottomPopupWindow watermarkDialog;
    // 辅助类
    public PhotoLayoutBuilder layoutHelper;
    // 更换背景的弹窗
    public BackgroundPopup backgroundPopup;
    // 缩放比
    public double scaleRatio = 0f;
    // 模版所在目录
    public String storagePath;

    /**
     * A static accessor, so the Glide listener can reach the container from its anonymous class.
     */
    public static ConstraintLayout getPosterLayout(PosterCreateActivity activity) {
        return activity.posterLayout;
    }

    /**
     * Adds an editable text sticker above the poster. X is (width - 200) / 2 in integer
     * arithmetic: a 1080-pixel-wide container gives 440. Y is always 200.
     */
    public void addText(View view) {
        TextStickerView sticker = new TextStickerView(view.getContext());
        // 为文本添加默认内容
        TextView editText = sticker.getEditText();
        editText.setText(R.string.press_to_edit);
        // 提高StickerView的Z轴，使其渲染在模版上方
        sticker.setTranslationZ(9999f);
        // 向布局中添加文本框
        posterLayout.addView(sticker);
        // 设置文本框x、y
        sticker.setX((posterLayout.getWidth() - 200) / 2);
        sticker.setY(200);
    }

    /**
     * 导入模版
     */
    public void loadTemplate() {
        // 得到选择图片的张数
        int selectedCount = selectedPictures.size();
        // 模版所在目录
        storagePath = (String) templateInfo.get("storage_path") + "/";

        // The config name is appended to storage_path plus "/", so storage_path is expected
        // without a trailing slash.
        String filePath = storagePath + "PTTemplateInfo.json";

        File file = new File(filePath);
        StringBuffer json = new StringBuffer();
        BufferedReader reader = null;
        // Lines are joined without line breaks. On a read error the buffer stays empty or partial,
        // and the JSON parse below then fails.
        try {
            // 读取整个配置文件
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // If parsing fails, templateJson stays null and loading stops. No mask is loaded and no
        // layout listener is added, so the poster area stays unfilled.
        JSONObject templateJson = null;
        try {
            templateJson = new JSONObject(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 配置文件无法解析时不继续
        if (templateJson == null) {
            return;
        }
        // The parsed config provides both the template width used for scaleRatio and the variant
        // chosen by getParamByMask for the current photo count.
        templateConfig = new PosterTemplate(templateJson);

        // 模版对象为空时不继续
        if (templateConfig == null) {
            return;
        }

        // 选择满足处理用户选择图片的样式
        selectedItem = templateConfig.getParamByMask(selectedCount);

        // 加载模版图片
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(storagePath + selectedItem.mask.imagePath);

        // Setup listener.
        requestBuilder.listener(createImageLoadListener());

        // Set the target view.
        requestBuilder.into(posterImage);
    }

    /**
     * 初始化绑定组件，并为特定的组件装填数据，随后执行导入模版的方法
     */
    public void initViews(){
        // 绑定快照容器
        posterLayout = findViewById(R.id.sp_left);
        titleBar = findViewById(R.id.poster_mng_title_bar);
        posterImage = findViewById(R.id.iv_poster);
        backgroundImage = findViewById(R.id.iv_background);
        ImageView watermark = findViewById(R.id.iv_water_mark);
        // A new ImageView, not the layout's iv_water_mark, is what placeImage later positions and
        // what the hide-watermark button checks.
        watermarkView = new ImageView(this);

        // 隐藏水印，以及弹出广告页面逻辑
        btnHideWatermark.setOnClickListener((view) -> {
            // The ad offer appears only while the watermark is visible. The close callback is set
            // before the reward ad loads, so it is ready when the ad finishes.
            if (watermarkView.getVisibility() == View.VISIBLE) {
                watermarkDialog = new BottomPopupWindow(view.getContext());
                watermarkDialog.titleView.setText(R.string.str_ask_if_view_ad);
                watermarkDialog.showAtBottom(view.getRootView());
                AdManager.closeCallback = new PosterCheckedCallback(this);
                AdManager.loadRewardAd(this, watermarkDialog);
            }
        });

        // 配置分享事件触发的方式
        TextView shareButton = titleBar.getTv_btn_title_bar();
        // The text button is turned into a 20-by-20 share icon. layoutHelper must already exist,
        // and onCreate creates it before calling initViews.
        shareButton.setText("");
        shareButton.setHeight(20);
        shareButton.setWidth(20);
        shareButton.setBackground(getDrawable(R.mipmap.share));
        shareButton.setOnClickListener(layoutHelper.createShareListener(posterLayout,selectedPictures));
        loadTemplate();
    }

    // 该点击触发改变背景的逻辑
    public void changeBgMask(View view) {
        // The popup is created once and then reused. It needs storagePath and selectedItem, which
        // loadTemplate sets.
        if (backgroundPopup == null) {
            backgroundPopup = new BackgroundPopup(posterLayout, posterImage, storagePath + selectedItem.mask.imagePath);
        }
        backgroundPopup.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    // 切换到模版选择页面，并传入已选图片
    public void changePoster(View view) {
        // The selection is handed over through the next page's static field. finish() removes this
        // page, so going back does not return to it.
        PosterChangeActivity.selectedPictures = selectedPictures;
        Intent i = new Intent(this, PosterChangeActivity.class);
        startActivity(i);
        this.finish();
    }

    /**
     * 点击获得焦点的文本框外部时，使其脱离焦点
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checked only on ACTION_DOWN. The global visible rect and the raw coordinates are both in
        // screen space, so they can be compared directly. The event is always passed on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // 属于文本框范畴的，点击在其区域之外就会脱离焦点
            if (view instanceof TextStickerView || view instanceof EditText) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_mng);
        ButterKnife.bind(this);

        // 取得窗口
        Window window = getWindow();
        // SOFT_INPUT_ADJUST_NOTHING(不进行调整)、SOFT_INPUT_ADJUST_PAN（覆盖）、SOFT_INPUT_ADJUST_RESIZE（压缩）
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // 布局辅助类
        layoutHelper = new PhotoLayoutBuilder(this,selectedPictures);
        // layoutHelper must be created before this call, because initViews uses it for the share
        // listener.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The static fields are set after startActivity returns. This works when called on the main
     * thread, because the new activity's onCreate runs later on that thread.
     */
    public static void start(Context context, PosterItem template, List<PhotoItem> selected) {
        Intent intent = new Intent(context, PosterCreateActivity.class);
        // 将参数直接设置在内存当中
        context.startActivity(intent);
        templateInfo = template;
        PosterCreateActivity.selectedPictures = selected;
    }

    public RequestListener<Drawable> createImageLoadListener() {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // 拿到图片资源后，在容器布局完成时处理背景并生成快照
                ViewTreeObserver vto = getPosterLayout(PosterCreateActivity.this).getViewTreeObserver();
                vto.addOnGlobalLayoutListener(createLayoutListener(getPosterLayout(PosterCreateActivity.this)));
                // Returning false lets Glide go on to put the drawable into posterImage.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure nothing else happens: no layout listener is added, so no photos or
                // texts are placed.
                return false;
            }
        };
    }

    /**
     * 布局完成后固定容器尺寸，按模版宽度计算缩放比，并放置背景、水印、文字和图片
     */
    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(ConstraintLayout layout) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 经过布局好后最终的尺寸
                int height = layout.getMeasuredHeight();
                int width = layout.getMeasuredWidth();

                // 设置快照容器尺寸并生效
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                // Pins the container to its current measured size as exact layout params, so the
                // views added below cannot resize it.
                layout.setLayoutParams(layoutParams);

                // 设置绿幕图尺寸并生效
                ViewGroup.LayoutParams posterParams = posterImage.getLayoutParams();
                posterParams.width = posterImage.getMeasuredWidth();
                posterParams.height = posterImage.getMeasuredHeight();
                posterImage.setLayoutParams(posterParams);

                // Container width divided by template width. For example, 1080 / 2160 gives 0.5,
                // and this value is passed to all three builder calls.
                scaleRatio = (double)width / (double) templateConfig.width;


                Glide.with(layout.getContext())
                        .load(storagePath + selectedItem.bg.imagePath)
                        .into(backgroundImage);

                // 动态添加水印的逻辑
                layoutHelper.placeImage(layout,selectedItem,watermarkView,scaleRatio,storagePath);

                // 生成文字的逻辑
                layoutHelper.addTextViews(layout,selectedItem,scaleRatio);

                // 生成图片展示的逻辑
                layoutHelper.addPhotos(layout,selectedItem,scaleRatio);

                // Removed after the first run. Otherwise the layout passes caused by the added
                // views would place everything again.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }
}
