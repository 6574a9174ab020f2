/*
 * Main screen that shows a two-column staggered grid of posters cached in the local SQLite table
 * "poster", and above it a horizontal strip of hot materials fetched from the server.
 * initPosterList runs from onCreate, onRestart and a successful return from settings, then hands
 * off to showPosters. showPosters reads the table and either displays its rows or, when the table
 * is empty, calls fetchPosters. fetchPosters posts to the server, inserts unseen posters or
 * updates ones whose server update_time is newer, and then calls showPosters again.
 * Pull-to-refresh also calls fetchPosters, and the remaining click handlers open other screens.
 */
package com.zw.pis.Activitys;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.common.CommonUtils;

import app.adapter.PosterAdapter;
import app.adapter.SceneAdapter;
import app.ads.AdManager;
import app.media.PosterConverter;
import app.media.PosterDatabaseHelper;
import app.media.SpaceItemDecoration;
import app.media.StoragePermissionHelper;
import app.model.PosterItem;
import app.utils.AppUtils;
import app.utils.ServerAddress;

import com.baoyz.widget.PullRefreshLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zw.pis.EditActivitys.PictureBeautyActivity;
import com.zw.pis.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 海报列表页面
 */
public class MainActivity extends BaseActivity {

    /**
     * Bound by ButterKnife in onCreate. It is used only to scroll back to the top on the first
     * initPosterList call.
     */
    @BindView(R.id.nest_scroll)
    public NestedScrollView nestScroll;
    @BindView(R.id.recycler_material)
    public RecyclerView recyclerMaterial;
    @BindView(R.id.linear_material_text)
    public LinearLayout linearMaterialText;

    /**
     * Created once, on the first initPosterList call, and kept across later calls. The database
     * field is reassigned from it on every call and is the table that showPosters and the refresh
     * listener read and write.
     */
    public PosterDatabaseHelper dbHelper;
    public SQLiteDatabase database;

    /**
     * Looked up with findViewById in each initPosterList call rather than bound by ButterKnife.
     */
    public RecyclerView recyclerPoster;
    public PullRefreshLayout refreshLayout;

    @BindView(R.id.banner_container)
    public FrameLayout bannerContainer;

    /**
     * Static, so it is shared by every MainActivity instance for the life of the process. Only the
     * first initPosterList call in the process scrolls to the top, even if a later MainActivity
     * instance is created.
     */
    public static boolean isFirstInitFlag = true;

    /**
     * Static wrapper that lets code outside this class trigger loadHotMaterials on a given
     * instance.
     */
    public static void accessLoadHotMaterials(MainActivity activity) {
        activity.loadHotMaterials();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before initPosterList, which uses the bound recyclerMaterial and nestScroll
        // fields.
        ButterKnife.bind(this);
        // Set up front, so the caller sees success whenever this activity finishes.
        setResult(RESULT_OK);
        AdManager.loadFullScreenAd(this);
        StoragePermissionHelper.requestStoragePermission(this);
        initPosterList();
    }
    /**
     * Builds the poster grid and loads its data. Runs from onCreate, onRestart and after settings
     * returns OK, so every step must tolerate repeats: the first run opens the database helper,
     * later runs reuse it, and each run creates a new adapter.
     */
    public final void initPosterList() {
        if (dbHelper == null) {
            dbHelper = new PosterDatabaseHelper(this);
        }
        // Reopened on every run, and the result is stored in the field. The refresh listener reads
        // that field only when it fires.
        database = dbHelper.getWritableDatabase();
        recyclerPoster = findViewById(R.id.recycler_poster);
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no item animator, swapping adapters and calling notifyItemRangeChanged redraws the
        // grid without change animations.
        recyclerPoster.setItemAnimator(null);
        recyclerPoster.setLayoutManager(layoutManager);
        // This list and adapter are captured by the refresh listener and passed through
        // showPosters and fetchPosters. showPosters clears the list but displays its rows through
        // a new adapter of its own.
        List<PosterItem> posters = new ArrayList<>();
        PosterAdapter adapter = new PosterAdapter(this, posters);
        recyclerPoster.setAdapter(adapter);
        //和nestedScrollView冲突解决办法
        recyclerPoster.setNestedScrollingEnabled(false);

        // The check matters because this method runs repeatedly. Each added SpaceItemDecoration
        // would add its margin again, so without it the spacing would grow on every re-init.
        if (recyclerMaterial.getItemDecorationCount() == 0) {
            recyclerMaterial.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.item_margin)));
        }
        refreshLayout = findViewById(R.id.view_swipe);
        // A new listener replaces the old one on each run, so a pull uses the list and adapter
        // from the latest run.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPosters(database, posters, adapter);
            }
        });


        showPosters(posters, adapter);

        if (isFirstInitFlag) {
            // Posted rather than called directly, so the scroll runs after the pending layout of
            // the freshly filled views.
            nestScroll.post(new Runnable() {
                public void run() {
                    nestScroll.scrollTo(0, 0);
                }
            });
            isFirstInitFlag = false;
        }

        //加载热门素材
        loadHotMaterials();
    }



    /**
     * Registers the static selection listener before starting PictureChangeActivity, so a chosen
     * picture has a receiver. On selection, the picture goes into PictureBeautyActivity's static
     * tempImage with mode 1, and that screen is started from the clicked view's context.
     */
    public void beauty(View v) {
        PictureChangeActivity.setOnPictureSelectListener(picInPic -> {
            PictureBeautyActivity.tempImage = picInPic;
            Context context = v.getContext();
            PictureBeautyActivity.mode = 1;
            context.startActivity(new Intent(context,PictureBeautyActivity.class));
        });
        PictureChangeActivity.start(v.getContext());
    }

    public void picInPic(View v) {
        PIPSelectActivity.start(v.getContext());
    }

    public void setting(View v) {
        // Request code 233 is matched in onActivityResult to rebuild the poster list when settings
        // returns OK.
        startActivityForResult(new Intent(this, SettingActivity.class), 233);
    }

    public void collect(View v) {
        CollectionActivity.start(v.getContext());
    }

    public void goToMaterial(View v) {
        MaterialAlbumActivity.start(this);
    }

    /*********************************************************
     *                           热门素材
     *********************************************************/
    public final void loadHotMaterials() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerMaterial.setLayoutManager(layoutManager);

        AppUtils.createRecyclerHelper(recyclerMaterial, 1);

        // On a JSON array reply, the strip's heading is made visible and the whole array goes to a
        // new SceneAdapter. On a string failure, the error is only logged and the heading's
        // visibility is left unchanged.
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                linearMaterialText.setVisibility(View.VISIBLE);

                AppUtils.logLongText("MainActivity,贴图：",response.toString());

                SceneAdapter adapter = new SceneAdapter(response);
                recyclerMaterial.setAdapter(adapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CommonUtils.logError("出错了：", responseString);
            }
        };
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ServerAddress.url("http://203.0.113.10/action/SCData.php?MTH=QRY_HOT"), handler);
    }

    /*********************************************************
     *                           海报
     *********************************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the settings request (233) with RESULT_OK rebuilds the list. Other results are
        // passed to the superclass only.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 233 && resultCode == RESULT_OK) {
            initPosterList();
        }
    }

    /**
     * Shows a rationale only for request 100 when storage was denied and the system still allows
     * asking again. Empty results count as denied. The positive button requests again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //存储权限被拒绝且可再次申请时，提示用户
        if (requestCode == 100 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                && ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(this).setMessage(R.string.permission_storage_desc)
                    .setPositiveButton(R.string.permission_allow, (dialog, which) -> StoragePermissionHelper.requestStoragePermission(this))
                    .setNegativeButton(R.string.permission_cancel, null).create().show();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AdManager.showFullScreenAd(this);
        initPosterList();
    }

    /**
     * 显示数据库中的海报，数据库为空时先从网络拉取
     */
    public void showPosters(List<PosterItem> posters, PosterAdapter adapter) {
        // Emptied on every call. In the non-empty branch the rows are shown through a new list and
        // a new adapter, not through this list.
        posters.clear();
        // Selects every column of every row, with no ordering given.
        Cursor c = database.query("poster", null, null, null, null, null, null);
        // An empty table starts a fetch whose callback, when rows arrive, writes them and then
        // calls this method again.
        if (c.getCount() <= 0) {
            //如果数据库中没有则先下载
            refreshLayout.setRefreshing(true);
            fetchPosters(database, posters, adapter);
        } else {
            //如果数据库中有则显示
            List<PosterItem> list = PosterConverter.fromCursor(c);
            // A new adapter replaces the current one each time. notifyItemRangeChanged then covers
            // positions 0 to list.size() - 1.
            PosterAdapter newAdapter = new PosterAdapter(MainActivity.this, list);
            recyclerPoster.setAdapter(newAdapter);
            newAdapter.notifyItemRangeChanged(0, list.size());
        }
        // Closed in both branches. The fetch branch never reads the cursor.
        c.close();
    }

    /**
     * 拉取海报列表，如果以前存在则刷新，不存在则插入
     * @param database 数据库
     * @param posters 海报列表
     * @param adapter 海报适配器
     */

    public void fetchPosters(SQLiteDatabase database, List<PosterItem> posters, PosterAdapter adapter) {
        String url = ServerAddress.url("http://api.poster-host.example/api/pic/poster/read/");
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JSONArray arr = response.optJSONArray("data");
                // A reply with no rows (no "data", or an empty one) leaves the table as it was:
                // showing an empty table again would start another fetch.
                if (arr == null || arr.length() == 0) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Each element is matched against the table by its id, one query per poster.
                for (int i = 0; i < arr.length(); i++) {
                    //每一个海报信息简要
                    PosterItem item = new PosterItem(arr.optJSONObject(i));
                    String sql = "select update_time,is_download from poster where id=?";
                    Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(item.get("id"))});
                    if (cursor.moveToNext()) {
                        //更新
                        long current = cursor.getLong(cursor.getColumnIndex("update_time"));//上次更新时间
                        long newTime = (long) item.get("update_time");//新的更新时间
                        if (current < newTime) {//执行更新
                            // The id and update_time values returned by item.get are cast
                            // directly, so they must be held as Integer and Long respectively.
                            int id = (int) item.get("id");
                            database.update("poster", PosterConverter.toContentValues(item), "id = ? ", new String[]{ id+"" });
                        } else {
                            //已是最新数据
                            String s = "该海报无需更新" + item.get("id");
                        }
                    } else {
                        //添加数据库
                        ContentValues values = PosterConverter.toContentValues(item);
                        // Posters whose id is not yet in the table are inserted with all columns
                        // from PosterConverter.
                        database.insert("poster", null, values);
                        String s = "插入新的海报数据：" + item.get("id");
                    }
                    // Closed per element, before the next id is queried.
                    cursor.close();
                }
                // Runs only after every row is written. The table is then non-empty, so
                // showPosters displays it instead of fetching again.
                showPosters(posters, adapter);
                refreshLayout.setRefreshing(false);
            }

            // Both failure overloads stop the spinner: this one for an error body parsed as JSON,
            // the next for a body that is a plain string.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                refreshLayout.setRefreshing(false);
            }
        };
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // These values are sent as form fields of the POST body.
        params.put("limit", 300);
        params.put("p", 1);
        params.put("serial", 1);
        httpClient.post(url, params,handler);
    }

}
