/*
 * Lets the user lay emoticons or stickers over the static originalBitmap and returns a capture of
 * the container through ImageUtils.bitmap with RESULT_OK. onCreate shows the image and requests
 * the category list, picking emoticons when screenMode is 100 and stickers otherwise. Given a
 * category list, addRadioButtons builds one tab per category and fetches each category's items.
 * Once the first category's items arrive, the group listener is installed and the first tab is
 * checked, so the adapter then shows the items of whichever tab is checked.
 */
package com.zw.pis.EditActivitys;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.utils.AppUtils;
import app.adapter.MaterialPreviewAdapter;
import app.beauty.MaterialImageListener;
import app.beauty.MaterialJsonHandler;
import app.beauty.MaterialListener;
import app.model.MaterialPackageItem;
import app.media.ImageUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zw.pis.R;
import com.zw.pis.Activitys.BaseActivity;
import com.zw.pis.MyView.MaterialContainLayout;
import com.zw.pis.MyView.TitleBar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 素材类别
 */

public class MaterialAddAct extends BaseActivity {

    /**
     * Static input set before launch; it is shown in the image view and is the fallback result.
     */
    public static Bitmap originalBitmap;
    public static Bitmap resultBitmap;
    /**
     * 100 selects emoticons for both the title and the list request; any other value selects
     * stickers.
     */
    public static int screenMode;
    @BindView(R.id.img_material_add)
    public ImageView imgMaterialAdd;
    @BindView(R.id.recycler_material_add)
    public RecyclerView recyclerMaterialAdd;
    @BindView(R.id.radioGroup_material_add)
    public RadioGroup radioGroupMaterialAdd;
    @BindView(R.id.horizon)
    public HorizontalScrollView horizon;
    @BindView(R.id.title_material_add)
    public TitleBar titleMaterialAdd;
    @BindView(R.id.constrain)
    public MaterialContainLayout constrain;
    public JsonHttpResponseHandler categoryResponseHandler;
    public List<MaterialPackageItem> categoryList;
    public MaterialPreviewAdapter materialAdapter;

    /**
     * Counts category item responses that have arrived, in whatever order they come.
     */
    public int count = 0;//数据加载次数
    public boolean autoSelectFirst = true;

    public MaterialAddAct() {
        new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_add);
        ButterKnife.bind(this);
        titleMaterialAdd.showRightButton();
        titleMaterialAdd.setSelectBack(this);
        setTitle(screenMode);
        titleMaterialAdd.getTv_btn_title_bar().setOnClickListener(view -> {
            // The result is a capture of the container view, so whatever lies over the image is
            // part of it; a null capture falls back to the original. The container takes the focus
            // first, so a focused sticker hides its border and controls before the capture.
            constrain.requestFocus();
            resultBitmap = ImageUtils.getViewBitmap(constrain);

            ImageUtils.bitmap = resultBitmap == null ? originalBitmap : resultBitmap;

            setResult(RESULT_OK);
            finish();
        });

        // The listener gets this activity so it can react to the image load.
        RequestBuilder<Drawable> request = Glide.with(MaterialAddAct.this)
                .load(originalBitmap);
        request.addListener(new MaterialImageListener(this));
        request.into(imgMaterialAdd);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerMaterialAdd.setLayoutManager(layoutManager);
        AppUtils.createRecyclerHelper(recyclerMaterialAdd, 1);
        AppUtils.createScrollHelper(horizon);

        // Starts empty; items are swapped in each time a category tab is checked.
        materialAdapter = new MaterialPreviewAdapter(new ArrayList<>());
        recyclerMaterialAdd.setAdapter(materialAdapter);
        materialAdapter.setOnSelectListener(new MaterialListener(this));

        categoryResponseHandler = new MaterialJsonHandler(this);
        if (screenMode == 100) {
            AppUtils.requestEmoticonList(categoryResponseHandler);
        } else {
            AppUtils.requestStickerList(categoryResponseHandler);
        }
    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(int type) {
        // Uses the same rule as the request in onCreate, so the title always matches the list that
        // was requested.
        if (type == 100) {
            titleMaterialAdd.getTv_title_bar().setText(getResources().getString(R.string.emoticon));
        } else {
            titleMaterialAdd.getTv_title_bar().setText(getResources().getString(R.string.sticker));
        }
    }

    /**
     * 添加子项
     */
    public final void addRadioButtons(final List<MaterialPackageItem> categories) {
        // One tab per category, in list order; the first category is the default selection.
        for (int i = 0; i < categories.size(); i++) {
            final MaterialPackageItem item = categories.get(i);
            RadioButton radioButton = new RadioButton(this);
            Drawable drawable = getResources().getDrawable(R.drawable.edit_tab_bg, null);
            radioButton.setBackground(drawable);
            radioButton.setTextColor(getResources().getColor(R.color.edit_text, null));
            // Removing the radio circle leaves a text tab whose state shows only through its
            // background and colour.
            radioButton.setButtonDrawable(null);
            radioButton.setText(item.enName);
            radioButton.setTextSize(14);
            radioButton.setPadding(28, 0, 28, 0);
            radioButton.setGravity(Gravity.CENTER);
            // Switches the text to the accent colour while checked and back when another tab takes
            // the check.
            radioButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (isChecked) {
                    radioButton.setTextColor(getResources().getColor(R.color.edit_accent, null));
                } else {
                    radioButton.setTextColor(getResources().getColor(R.color.edit_text, null));
                }
            });
            // The tag carries the category, so the group listener can reach its items from the
            // checked button alone.
            radioButton.setTag(item);
            radioGroupMaterialAdd.addView(radioButton);
            // Layout params exist only after addView; the RadioGroup supplies a subclass of
            // MarginLayoutParams, which makes the cast valid.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                    radioButton.getLayoutParams();
            layoutParams.setMargins(26, 10, 26, 10);

            radioButton.setLayoutParams(layoutParams);
            // One request per category, so the responses may return in any order.
            AppUtils.requestStickerDetails(item.scId, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    // Items are stored on the category object the tab's tag points to, so the tab
                    // finds them on check.
                    item.materialItems = AppUtils.parseStickerItems(item, response);
                    count++;
                    //第一个类别加载完成后设置选中监听，并默认选中第一个
                    if (item.scId == categories.get(0).scId) {
                        radioGroupMaterialAdd.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                            // RadioGroup gives each added child a generated id when it has none,
                            // so the id finds the tab; a cleared group reports an id that matches
                            // no view, which returns here.
                            RadioButton selectBtn = findViewById(checkedId);
                            if (selectBtn == null) {
                                return;
                            }
                            MaterialPackageItem category = (MaterialPackageItem)
                                    selectBtn.getTag();
                            materialAdapter.setItems(category.materialItems);
                            materialAdapter.notifyDataSetChanged();
                        });
                        // Checked only after the listener is set, so this check goes through it
                        // and fills the adapter with the first category's items.
                        RadioButton firstButton = (RadioButton)
                                radioGroupMaterialAdd.getChildAt(0);
                        firstButton.setChecked(true);
                    }
                }
            });
        }
    }
}
