/*
 * Shows a layered picture-in-picture composition. A main image and a mask are read from the
 * directory at template.storagePath. The user's picture at picInfo.name is placed on a draggable
 * image inside the mask layout, and a blurred copy of it fills the background. onCreate sets up
 * the share and watermark buttons, posts a scene request handled by PicInPicInfoHandler, and calls
 * loadImages at once. Loading is chained: the main image's ready callback sizes the view and
 * starts the mask and background loads, and the mask's ready callback then places the user's
 * picture. addItems and parseItems turn JSON arrays into scene and item lists.
 */
package com.zw.pis.Activitys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.callback.PicInPicCheckedCallback;
import app.callback.PicInPicInfoHandler;
import app.callback.PicInPicTemplateHandler;
import app.adapter.PackAdapter;
import app.ads.AdManager;
import app.model.PhotoItem;
import app.model.PicInPicClassItem;
import app.model.PicInPicHotItem;
import app.model.PicInPicInfoItem;
import app.widget.BottomPopupWindow;
import app.widget.DraggableImageView;
import app.media.ImageUtils;
import app.utils.ServerAddress;

import com.loopj.android.http.AsyncHttpClient;
import com.zw.pis.MyView.PicInPicView;
import com.zw.pis.MyView.ProgressDialog;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the picture-in-picture screen from a cached main image, its mask and the picture at
 * picInfo.name, and lets the user share the result.
 */
public class PicInPicActivity extends BaseActivity {

    /**
     * Scenes in JSON array order, one per element. Each addItems call replaces this with a new
     * list, and each entry is also the tag of its radio button.
     */
    public List<PicInPicClassItem> sceneItems;
    public PackAdapter picAdapter;

    /**
     * Set by loadImages from a directory listing. If a file name contains "mask", its path goes to
     * maskPath; any other file's path goes to picPath. With several of either kind, the one listed
     * last wins, and with none the path stays null.
     */
    public String picPath,maskPath;

    public boolean selected = false;

    /**
     * Both statics must be set before this activity is created: loadImages reads
     * template.storagePath and the image callbacks read picInfo.name, so a null here throws.
     */
    public static PicInPicHotItem template;
    public static PhotoItem picInfo;

    /**
     * These fields are filled by ButterKnife.bind in onCreate through
     * PicInPicActivity_ViewBinding, and they are null before that call.
     */
    @BindView(R.id.radioGroupPicInPic)
    public RadioGroup radioGroupPicInPic;
    @BindView(R.id.viewPicInPic)
    public PicInPicView viewPicInPic;
    @BindView(R.id.btnHideWatermark)
    public LinearLayout btnHideWatermark;
    @BindView(R.id.imgChecked)
    public ImageView imgChecked;
    @BindView(R.id.tvChecked)
    public TextView tvChecked;
    @BindView(R.id.recyclerPicInPic)
    public RecyclerView recyclerPicInPic;
    @BindView(R.id.titlePicInPic)
    public TitleBar titlePicInPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_in_pic);
        // Must follow setContentView, because binding looks the ids up in the inflated layout and
        // every later line uses the bound fields.
        ButterKnife.bind(this);

        titlePicInPic.getTv_title_bar().setText(R.string.title_pic_in_pic_edit);
        TextView shareButton = titlePicInPic.getTv_btn_title_bar();
        // The share button shows only its icon: the text is cleared, the button is sized 20 by 20
        // pixels (TextView setWidth/setHeight take pixels), and the mipmap is set as its
        // background.
        shareButton.setText("");
        shareButton.setHeight(20);
        shareButton.setWidth(20);
        shareButton.setBackground(getDrawable(R.mipmap.share));
        // The view is drawn on the UI thread; JPEG encoding at quality 100, saving and starting the
        // share then run on a worker thread, in that order. The saved file's path is derived from
        // picInfo.name.
        shareButton.setOnClickListener(v -> {
            // The progress dialog is shown before the view is drawn, and the worker thread
            // dismisses it after saving and starting the share have returned.
            ProgressDialog dialog = new ProgressDialog(v.getContext());
            dialog.showDialog();
            // 生成图片
            Bitmap bitmap = ImageUtils.viewToBitmap(viewPicInPic);
            new Thread(() -> {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // 保存
                ImageUtils.saveToFile(PicInPicActivity.this, baos, ImageUtils.buildSavePath(picInfo.name));
                // 分享
                ShareActivity.start(PicInPicActivity.this,ImageUtils.saveBitmapForShare(PicInPicActivity.this,bitmap));

                dialog.dismissDialog();

                // Closing a ByteArrayOutputStream has no effect; the try is needed only because
                // close declares IOException.
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        });

        // The scene strip scrolls horizontally.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerPicInPic.setLayoutManager(mLayoutManager);
        AsyncHttpClient client = new AsyncHttpClient();
        String itemUrl = ServerAddress.url("http://203.0.113.10/action/SCData.php?MTH=QRY&sc_type=item_pip");
        // The reply arrives asynchronously to PicInPicInfoHandler, which holds this activity;
        // loadImages below does not wait for it.
        client.post(itemUrl, new PicInPicInfoHandler(this));

        btnHideWatermark.setOnClickListener(v -> {
            // 是否含水印
            if (viewPicInPic.getImg_watermark().getVisibility() == View.VISIBLE) {
                // A click does nothing while the watermark is hidden. Otherwise a new popup is
                // made for each click and passed to the PicInPicCheckedCallback stored in the
                // static AdManager.closeCallback, which each click replaces, and to loadRewardAd.
                BottomPopupWindow popup = new BottomPopupWindow(v.getContext());
                popup.titleView.setText(R.string.ad_hide_watermark);
                popup.showAtBottom(v.getRootView());
                // 设置监听回调
                AdManager.closeCallback = new PicInPicCheckedCallback(this, popup);
                // 加载广告
                AdManager.loadRewardAd(this, popup);
            }
        });

        // Image loading starts right away, in parallel with the scene request.
        loadImages();
    }

    /**
     * Listener for the mask request. The overload that gets a resource decodes picInfo.name and
     * sets it on the draggable image 5 ms later, then redraws all three layers. The other overload
     * only returns false.
     */
    public final RequestListener createBitmapListener() {
        return new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Returning false lets Glide go on with its own handling, so the mask view still
                // gets its resource or error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                DraggableImageView dragView = viewPicInPic.getMaskLayout().getImageView();
                // decodeFile returns null if the file at picInfo.name cannot be decoded, and that
                // null is then set on the drag view.
                Bitmap bitmap = BitmapFactory.decodeFile(picInfo.name);
                // Glide sets the mask drawable only after this listener returns false, so posting
                // makes the picture and the redraws of all three layers come after it.
                viewPicInPic.postDelayed(()-> {
                    dragView.setImageBitmap(bitmap);
                    viewPicInPic.invalidate();
                    viewPicInPic.getMaskLayout().invalidate();
                    viewPicInPic.getImg_bg().invalidate();
                },5);
                return false;
            }
        };
    }

    /**
     * Reads the main image and mask from template.storagePath, then loads main image, mask and
     * background in that order.
     */
    public final void loadImages() {
        // 读取本地缓存目录中的图片(主图和蒙版图片)
        File[] files = (new File(template.storagePath)).listFiles();
        // Precondition: storagePath must name a readable directory, since listFiles returns null
        // otherwise. For example, a directory holding main.png and main_mask.png fills picPath and
        // maskPath with one file each.
        for (File file : files) {
            file.getAbsolutePath();
            String name = file.getName();
            if (name.contains("mask")) {
                maskPath = file.getAbsolutePath();
            } else {
                picPath = file.getAbsolutePath();
            }
        }

        // 先加载主图
        RequestBuilder<Drawable> picRequest = Glide.with(this).
                load(picPath).placeholder(viewPicInPic.getImg_pic().getDrawable());
        // Everything else hangs off this listener. The mask and the background start only once the
        // main image is ready, so if it fails to load neither of them is loaded.
        picRequest.addListener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Drawable drawable = (Drawable) resource;
                // The 80 ms post defers sizing until after Glide has set the main image. The
                // measured size is then fixed as layout params: a view measured 1080×1440 gets
                // width 1080 and height 1440.
                viewPicInPic.postDelayed(()-> {
                    ViewGroup.LayoutParams picParams = viewPicInPic.getLayoutParams();
                    picParams.width = viewPicInPic.getMeasuredWidth();
                    picParams.height = viewPicInPic.getMeasuredHeight();
                    viewPicInPic.setLayoutParams(picParams);
                    // 加载蒙板图
                    RequestBuilder<Drawable> maskRequest = Glide.with(PicInPicActivity.this).
                            load(maskPath).override(picParams.width, picParams.height).
                            placeholder(viewPicInPic.getMaskLayout().getImg_mask().getDrawable());
                    // The mask is decoded at the override size taken from the fixed view size, so
                    // it lines up with the main image. Its listener then places the user's
                    // picture.
                    maskRequest.addListener(createBitmapListener());
                    maskRequest.into(viewPicInPic.getMaskLayout().getImg_mask());
                    // 加载背景虚化图
                    ViewGroup.LayoutParams bgParams = viewPicInPic.getImg_bg().getLayoutParams();
                    // The background gets the same fixed size as the whole view, so the blurred
                    // layer covers it.
                    bgParams.width = viewPicInPic.getMeasuredWidth();
                    bgParams.height = viewPicInPic.getMeasuredHeight();

                    viewPicInPic.getImg_bg().setLayoutParams(bgParams);
                    // The background comes from picInfo.name, not from picPath.
                    RequestBuilder<Drawable> bgRequest = Glide.with(PicInPicActivity.this).load(picInfo.name).centerCrop().
                            placeholder(viewPicInPic.getImg_bg().getDrawable());
                    // The blur uses BlurTransformation with radius 20.
                    bgRequest.transform(new jp.wasabeef.glide.transformations.BlurTransformation(20)).into(viewPicInPic.getImg_bg());
                },80);
                return false;
            }
        });
        // Starting this request starts the whole chain.
        picRequest.into(viewPicInPic.getImg_pic());
    }

    /**
     * Maps each array element to a PicInPicInfoItem, in order. optInt and optString give 0 and ""
     * for missing keys. Each element must be an object, because optJSONObject returns null
     * otherwise.
     */
    public final List<PicInPicInfoItem> parseItems(JSONArray items) {
        List<PicInPicInfoItem> itemList = new ArrayList<>();
        for (int i=0; i < items.length(); i++) {
            JSONObject object = items.optJSONObject(i);
            PicInPicInfoItem item = new PicInPicInfoItem();
            item.scId = object.optInt("sc_id");
            item.dtlId = object.optInt("scdtl_id");
            item.path = object.optString("scdtl_path");
            item.fgName = object.optString("scdtl_fgname");
            item.fileName = object.optString("scdtl_filename");
            item.thumbnail = object.optString("scdtl_thumbnail");
            item.maskName = object.optString("scdtl_maskname");
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * For each scene, in array order, this adds an item to a new sceneItems list, appends a styled
     * radio button tagged with that item, and sends one GET for the scene's details. Earlier
     * buttons are not removed, so a second call adds a second set.
     */
    public final void addItems(JSONArray scenes) {
        sceneItems = new ArrayList<>();
        for (int i=0; i < scenes.length(); i++) {
            JSONObject object = scenes.optJSONObject(i);
            PicInPicClassItem item = new PicInPicClassItem();
            item.id = object.optInt("sc_id");
            item.enName = object.optString("sc_ename");
            item.cnName = object.optString("sc_cname");
            item.baseUrl = object.optString("sc_baseurl");
            item.path = object.optString("sc_path");
            item.type = object.optString("sc_type");
            item.thumbnail = object.optString("sc_thumbnail");
            item.price = object.optInt("sc_price");

            sceneItems.add(item);

            RadioButton btn = new RadioButton(this);
            Drawable background = getResources().getDrawable(R.drawable.selector_rb_pack_item_bg, null);
            btn.setBackground(background);
            int textColor = getResources().getColor(R.color.color_themes_text_n, null);
            btn.setTextColor(textColor);
            // A null button drawable removes the radio circle, so only the background selector and
            // the text color show which button is checked.
            btn.setButtonDrawable(null);
            btn.setText(item.enName);
            btn.setTextSize(14);
            btn.setPadding(28,0,28,0);
            btn.setGravity(Gravity.CENTER);
            // The checked button switches to the theme background color for its text, and an
            // unchecked one goes back to the normal text color.
            btn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // 点击时改变字体颜色
                if (isChecked) {
                    int textCheckColor = getResources().getColor(R.color.color_themes_bg, null);
                    btn.setTextColor(textCheckColor);
                } else {
                    btn.setTextColor(getResources().getColor(R.color.color_themes_text_n, null));
                }
            });
            btn.setTag(item);
            radioGroupPicInPic.addView(btn);
            // getLayoutParams is null until addView, and RadioGroup supplies LinearLayout params,
            // which extend MarginLayoutParams. So the cast and the margins must come after
            // addView.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
            params.setMargins(26, 10, 26, 10);
            btn.setLayoutParams(params);

            // The scene id is appended after ServerAddress.url's result.
            String url = ServerAddress.url("http://203.0.113.10/action/SCDataDtl.php?MTH=QRY&sc_id=") + item.id;
            AsyncHttpClient client = new AsyncHttpClient();
            // Each scene gets its own client and a PicInPicTemplateHandler bound to its item, so
            // the replies can come back in any order.
            client.get(url, new PicInPicTemplateHandler(this,item));
            String msg = "请求id=" + item.id;
        }
    }

}
