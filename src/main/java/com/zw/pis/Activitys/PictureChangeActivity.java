/*
 * Lets the user pick a picture from the device's albums and passes it to a static
 * PictureSelectListener. initViews runs from onCreate, again when storage permission is granted
 * under request code 100, and on each restart. It registers the adapter's pick callback and calls
 * loadAlbums. loadAlbums registers an ImageUtils listener and starts an ImageLoaderThread; when an
 * AlbumMap arrives, the spinner and the grid are built on the UI thread. Choosing an album swaps
 * the grid's items, and picking a picture calls selectListener and closes the screen.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.adapter.PictureSelectAdapter;
import app.adapter.AlbumListAdapter;
import app.model.AlbumItem;
import app.model.PhotoItem;
import app.media.AlbumMap;
import app.media.DateDescComparator;
import app.media.ImageLoaderThread;
import app.media.ImageUtils;
import app.media.StoragePermissionHelper;

import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureChangeActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public AppCompatSpinner albumSpinner;
    /**
     * The list the grid currently shows. It starts empty on each load and is replaced whenever an
     * album is chosen.
     */
    public List<PhotoItem> pictures;
    public PictureSelectAdapter pictureAdapter;

    /**
     * Static, so one listener serves the whole class and outlives any single screen. The caller
     * sets it before a pick happens.
     */
    public static PictureSelectListener selectListener;
    public static TitleBar titleBar;

    /**
     * Cleared and rebuilt on each load; spinner positions index straight into it.
     */
    public List<AlbumItem> albums = new ArrayList<>();
    public AlbumMap pictureStore;

    @BindView(R.id.fl_banner)
    public FrameLayout bannerContainer;

    public static void start(Context context) {
        Intent intent = new Intent(context, PictureChangeActivity.class);
        context.startActivity(intent);
    }

    /**
     * If the listener is null when a picture is picked, the pick is ignored and the screen stays
     * open.
     */
    public static void setOnPictureSelectListener(PictureSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_change);
        ButterKnife.bind(this);
        // The views are set up before permission is asked, so a grant runs initViews a second
        // time.
        initViews();
        // 请求权限
        StoragePermissionHelper.requestStoragePermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only code 100 is handled. A grant reruns initViews. A denial shows a dialog only when a
        // rationale should be shown, and its positive button asks for permission again.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initViews();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.settings_desc)
                            .setPositiveButton(R.string.settings, (dialog, which) ->
                                    StoragePermissionHelper.requestStoragePermission(PictureChangeActivity.this))
                            .setNegativeButton(R.string.cancel, null).create().show();
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        initViews();
    }

    /**
     * Each call repeats the view lookups, replaces the adapter's static pick listener, and starts
     * a new album load.
     */
    public final void initViews() {
        recyclerView = this.findViewById(R.id.recyclerPicture);
        albumSpinner = this.findViewById(R.id.albumSpinner);
        titleBar = findViewById(R.id.TitlePictureChange);
        titleBar.getTv_btn_title_bar().setVisibility(View.INVISIBLE);
        registerPictureSelectListener();
        // 加载相册列表
        loadAlbums();
    }

    public void registerPictureSelectListener() {
        PictureSelectAdapter.setOnPictureSelectListener(pictureItem -> {
            String msg = "改变图片" + pictureItem.name;
            // The screen finishes only when a listener received the pick.
            if (selectListener != null) {
                selectListener.onPictureSelected(pictureItem);
                finish();
            }
        });
    }

    public void loadAlbums() {
        albums.clear();
        // The listener may be called off the UI thread, so all view work is posted with
        // runOnUiThread.
        ImageUtils.setOnGetPictureListener(albumMap -> {
            pictureStore = albumMap;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pictures = new ArrayList<>();
                    List<String> sortedAlbumNames = albumMap.getSortedAlbumNames(getApplicationContext());
                    for (String name : sortedAlbumNames) {
                        List<PhotoItem> images = albumMap.getImages(name);
                        String coverPath = "";
                        // After the sort with DateDescComparator, the first image's name becomes
                        // the cover; an album with no images gets no cover path and a count of 0.
                        if (images.size() > 0) {
                            Collections.sort(images, new DateDescComparator());
                            coverPath = images.get(0).name;
                        }
                        AlbumItem item = new AlbumItem(name, coverPath,images.size());
                        albums.add(item);
                    }
                    albumSpinner.setAdapter(new AlbumListAdapter(albums));
                    albumSpinner.setOnItemSelectedListener(createItemSelectedListener());
                    // A vertical staggered grid with 4 columns.
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                    // 适配器的使用
                    pictureAdapter = new PictureSelectAdapter(pictures);
                    recyclerView.setAdapter(pictureAdapter);
                    recyclerView.setHasFixedSize(true);
                    app.utils.AppUtils.createRecyclerHelper(recyclerView, 0);
                }
            });
        });
        // The thread starts only after the listener is registered, so its result cannot arrive
        // before there is a listener to receive it.
        new ImageLoaderThread(this).start();
    }

    public AdapterView.OnItemSelectedListener createItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions match albums, because both come from the same sorted loop. A
                // null or empty album leaves the grid unchanged.
                PictureChangeActivity.this.pictures =
                        PictureChangeActivity.this.pictureStore.getImages(
                                PictureChangeActivity.this.albums.get(position).name);
                if (PictureChangeActivity.this.pictures != null
                        && PictureChangeActivity.this.pictures.size() > 0) {
                    // The adapter's list is swapped directly, so notifyDataSetChanged is needed to
                    // redraw it.
                    pictureAdapter.items = PictureChangeActivity.this.pictures;
                    pictureAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    public interface PictureSelectListener {
        void onPictureSelected(PhotoItem picInfo);
    }
}
