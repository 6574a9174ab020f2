/*
 * Lets the user pick photos for a poster template. onCreate binds the views, sets up the
 * horizontal preview of chosen photos, starts a background scan of device images, and then asks
 * for storage permission. When the scan hands back an AlbumMap through ImageUtils' listener, the
 * UI thread builds one AlbumItem per album, fills the album spinner and attaches a four-column
 * grid adapter. Choosing an album swaps the grid's items. Taps reported through
 * PictureSelectAdapter's listener append to selectedPictures, up to the template's "max_count",
 * and refresh the preview, the count text and the title bar's next button. start() must run first,
 * because templateInfo is read without a null check.
 */
package com.zw.pis.Activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.adapter.PreviewAdapter;
import app.adapter.PictureSelectAdapter;
import app.adapter.AlbumListAdapter;
import app.callback.PosterSelectClickListener;
import app.media.AlbumMap;
import app.media.DateDescComparator;
import app.media.ImageLoaderThread;
import app.media.ImageUtils;
import app.media.StoragePermissionHelper;
import app.model.AlbumItem;
import app.model.PhotoItem;
import app.model.PosterItem;
import app.utils.AppUtils;

import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户选择要加入相框的图片
 */
public class PictureSelectActivity  extends BaseActivity {

    // 传入的模板数据
    public static PosterItem templateInfo;
    // 可供选择的图集
    public List<PhotoItem> pictures;
    // 从图集中选择出来的作品
    public List<PhotoItem> selectedPictures = new ArrayList<>();
    // 图片所属的相册
    public List<AlbumItem> folders = new ArrayList<>();
    // 通过读取文件得到的图片缓存
    public AlbumMap pictureRepository;
    // 图片网格列表
    public RecyclerView picturesRecycler;
    // 横向滚动的已选图片预览
    public RecyclerView selectedRecycler;
    // 显示已经选择了多少张图片
    public static TextView selectedCountText;
    // 适配器对象
    public PictureSelectAdapter pictureAdapter;
    // 相册选择下拉框
    public AppCompatSpinner folderSpinner;
    public static TitleBar titleBar;

    @BindView(R.id.banner_container)
    public FrameLayout bannerContainer;

    /**
     * The template is kept in a static field, not in intent extras, so every later
     * templateInfo.get("max_count") depends on this call having run earlier in the same process. A
     * second start() call overwrites it.
     */
    public static void start(Context context, PosterItem template) {
        Intent intent = new Intent(context,PictureSelectActivity.class);
        templateInfo = template;
        context.startActivity(intent);
    }

    /**
     * 加载图片逻辑
     */
    public void loadPictures() {
        // Cleared first because loadPictures runs again on each initViews call (permission grant,
        // onRestart); without this the spinner would list every album once per run.
        folders.clear();
        // The listener is registered before the loader thread starts below, so the scan result has
        // somewhere to go. View work is posted with runOnUiThread because the callback is reached
        // from the scan rather than from a UI event.
        ImageUtils.setOnGetPictureListener(new ImageUtils.OnGetPictureListener() {
            @Override
            public void onGetPicture(AlbumMap albumMap) {
                pictureRepository = albumMap;
                runOnUiThread(new Runnable() {
                    /**
                     * 对扫描得到的照片列表进行展示
                     */
                    @Override
                    public void run() {
                        // The grid starts with this empty list. Photos only appear once the
                        // spinner's selection listener loads an album into the adapter.
                        pictures = new ArrayList<>();
                        // 以每个相册的第一张图与相册名称封装一个选项
                        for (String albumName : albumMap.getSortedAlbumNames(getApplicationContext())) {
                            // 取得该相册的图片列表
                            List<PhotoItem> photos = albumMap.getImages(albumName);
                            // 相册封面图片路径
                            String thumbPath = "";
                            // Only albums that have photos are sorted and get a cover path. An
                            // empty album is still listed, with a count of 0.
                            if (photos.size() > 0) {
                                // 对图片列表排序
                                Collections.sort(photos, new DateDescComparator());
                                // The cover is the first photo after sorting with
                                // DateDescComparator, so the spinner entry shows the photo that
                                // sort puts first.
                                thumbPath = photos.get(0).name;
                            }
                            // The folders list is in the same order as the spinner entries, so a
                            // spinner position indexes straight into folders in
                            // createFolderSelectListener.
                            folders.add(new AlbumItem(albumName, thumbPath, photos.size()));
                        }
                        // 组装spinner
                        folderSpinner.setAdapter(new AlbumListAdapter(folders));
                        // 切换相册的监听器
                        folderSpinner.setOnItemSelectedListener(createFolderSelectListener());

                        // Four columns that scroll vertically.
                        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
                        picturesRecycler.setLayoutManager(manager);
                        // 从模板对象中得到要选择多少图片的参数
                        pictureAdapter = new PictureSelectAdapter(pictures, (Integer) templateInfo.get("max_count"));
                        picturesRecycler.setAdapter(pictureAdapter);
                        // 如果已知适配器内容不会改变组件大小，请调用此方法。
                        picturesRecycler.setHasFixedSize(true);

                        AppUtils.createRecyclerHelper(picturesRecycler, 0);
                    }
                });
            }
        });
        // 启动加载图片的线程
        new ImageLoaderThread(this).start();
    }

    /**
     * 初始化已选图片的预览列表，并处理图片的选择
     */
    public void initSelectedList() {
        // 预览区域的RecyclerView
        // 点击后添加入这个集合，会有动画效果
        PreviewAdapter previewAdapter = new PreviewAdapter(selectedPictures);
        // 预览图片横向展开
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // A horizontal layout turns the preview into a single scrolling row under the grid.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(manager);
        selectedRecycler.setAdapter(previewAdapter);
        AppUtils.createRecyclerHelper(selectedRecycler, 1);

        // Grid taps reach the activity through this static listener on PictureSelectAdapter. The
        // callback adds the photo and keeps the preview, the next button and the counter in step.
        PictureSelectAdapter.setOnPictureSelectListener(new PictureSelectAdapter.OnPictureSelectListener() {
            @Override
            public void onPictureSelect(PhotoItem picture) {
                // 针对数量进行控制
                if (selectedPictures.size() == (Integer) templateInfo.get("max_count")) {
                    Toast.makeText(PictureSelectActivity.this, getString(R.string.str_toast_up_to) + " " + selectedPictures.size() + " " + getString(R.string.str_toast_pictures),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // 向集合中添加元素，并通知适配器更新内容
                selectedPictures.add(picture);
                // The same photo can be added more than once, so lastIndexOf is used to find the
                // entry just appended. With two photos already chosen this gives 2, which is size
                // - 1.
                int position = selectedPictures.lastIndexOf(picture);
                previewAdapter.notifyItemInserted(position);
                // Rebinds every row from the new position to the end. For position 2 in a list of
                // 3 that is a range of 1.
                previewAdapter.notifyItemRangeChanged(position, selectedPictures.size() - position);
                // 滚动到新追加的图片
                selectedRecycler.scrollToPosition(selectedPictures.size() - 1);

                // The next button is enabled as soon as the list holds a photo, which is the case
                // after any successful add.
                if (selectedPictures.size() > 0) {
                    titleBar.setNextEnable(true);
                } else {
                    titleBar.setNextEnable(false);
                }
                // The counter text is the selected-label string, the current size and the suffix
                // string, separated by spaces.
                selectedCountText.setText(getString(R.string.str_type_selected) + " " + selectedPictures.size() + " " + getString(R.string.pictures_suffix));
            }
        });
    }

    /**
     * Looks up the views, wires the title bar button to PosterSelectClickListener, then sets up
     * the preview and starts a fresh scan. It is called from onCreate, from a permission grant and
     * from onRestart, so each call rebuilds the adapters and rescans.
     */
    public void initViews() {
        // 从界面结构中取得对象
        picturesRecycler = findViewById(R.id.pictures);
        selectedRecycler = findViewById(R.id.selected_pictures);
        selectedCountText = findViewById(R.id.pictures_selected);
        folderSpinner = findViewById(R.id.overview_spinner);
        titleBar = findViewById(R.id.title_bar);
        titleBar.getTv_btn_title_bar().setOnClickListener(new PosterSelectClickListener(this));

        // 选择区域这个大框
        initSelectedList();
        // 这个方法内也有初始化spinner的行为
        loadPictures();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        ButterKnife.bind(this);

        // The views are set up and a scan is started before permission is requested. If the user
        // grants it, onRequestPermissionsResult calls initViews again to rescan.
        initViews();

        // 申请存储权限
        StoragePermissionHelper.requestStoragePermission(this);
    }

    // 权限接口回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 存储权限的请求码
        if (requestCode == 100) {
            // 如果获取到了读写文件权限，则可以进行图片列表图片的获取
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 在initViews()方法中，调用了加载图片的方法
                initViews();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Reached only when the request was denied but Android still allows a rationale.
                // Retry asks again and Cancel just closes the dialog. If no rationale is allowed,
                // nothing is shown.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.str_permission_storage)
                        .setPositiveButton(R.string.btn_retry, (dialog, which) -> StoragePermissionHelper.requestStoragePermission(this))
                        .setNegativeButton(R.string.btn_cancel, null)
                        .create()
                        .show();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // initViews already calls initSelectedList, so the preview is set up twice here.
        // selectedPictures is kept, so the rebuilt preview still shows earlier choices.
        initViews();
        initSelectedList();
    }

    /**
     * 选择不同的相册，图片列表的内容不同
     */
    public AdapterView.OnItemSelectedListener createFolderSelectListener() {
        // Loads the chosen album's photos into the grid. The name is looked up by the spinner
        // position in folders, which backs the spinner adapter in the same order.
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                pictures = pictureRepository.getImages(folders.get(position).name);
                // If the album has no photos, the grid keeps showing the previous album, although
                // the pictures field has already been replaced.
                if (pictures != null && pictures.size() > 0) {
                    // The new list is assigned directly to the adapter, and a full refresh is
                    // needed because every item may differ.
                    pictureAdapter.items = pictures;
                    pictureAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }
}
