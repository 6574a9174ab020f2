/*
 * Lists the poster templates that can hold the photos already chosen, which arrive through the
 * static selectedPictures field (PosterCreateActivity.changePoster sets it). onCreate adds the
 * page to ActivityStack, opens the poster database, sets up a two-column grid with an empty
 * adapter, then calls loadPosters. loadPosters swaps in an adapter built from the matching
 * database rows. The helper is closed in onDestroy.
 */
package com.zw.pis.Activitys;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.adapter.PosterAdapter;
import app.model.PhotoItem;
import app.model.PosterItem;
import app.media.ActivityStack;
import app.media.PosterConverter;
import app.media.PosterDatabaseHelper;

import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

import java.util.ArrayList;
import java.util.List;

public class PosterChangeActivity extends BaseActivity {

    public PosterDatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public TitleBar titleBar;
    // 由上一页面传入的已选图片
    public static List<PhotoItem> selectedPictures;

    @BindView(R.id.banner_container)
    public FrameLayout bannerContainer;

    public RecyclerView recyclerView;
    /**
     * Builds SQL from the selection size. With 3 photos it runs "select * from poster where
     * max_count >= 3", so only templates with at least that many slots are shown. If no row
     * matches, the empty adapter set in onCreate stays. The cursor is closed in both cases.
     */
    public void loadPosters(List<PosterItem> items,PosterAdapter adapter) {
        // 清空所有元素
        items.clear();
        // 查询可容纳已选图片数量的模版
        String sql = "select * from poster where max_count >= " + selectedPictures.size();
        // 查询结果
        Cursor cursor = database.rawQuery(sql,null,null);

        // 查到数据
        if (cursor.getCount() > 0){
            // The rows are turned into PosterItems, and a new adapter replaces the one passed in.
            List<PosterItem> posters = PosterConverter.fromCursor(cursor);
            // 封装适配器
            PosterAdapter newAdapter = new PosterAdapter(posters,selectedPictures);
            // 设置适配器
            recyclerView.setAdapter(newAdapter);
        }
        cursor.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载可替换模版的布局
        setContentView(R.layout.activity_poster_alter);

        ButterKnife.bind(this);

        // 将此页面添加到页面管理器
        ActivityStack.activities.add(this);

        dbHelper = new PosterDatabaseHelper(this);
        // The database stays open for the life of the page, and onDestroy closes it through the
        // helper.
        database = dbHelper.getWritableDatabase();

        // 组装标题栏
        titleBar = findViewById(R.id.poster_alter_title_bar);
        titleBar.getTv_title_bar().setText(R.string.str_choose_other_poster);
        titleBar.getTv_btn_title_bar().setVisibility(View.INVISIBLE);

        recyclerView = findViewById(R.id.rv_poster_alter);
        // 设置网格管理器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        // With no item animator, swapping the whole adapter happens without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // 构造为空的列表，后期通过方法添加元素和更新项
        ArrayList<PosterItem> posters = new ArrayList<>();
        // 适配器成员
        PosterAdapter adapter = new PosterAdapter(posters,selectedPictures);

        // 先设置空的适配器
        recyclerView.setAdapter(adapter);

        // Must run after recyclerView and database are set above, since loadPosters uses both.
        loadPosters(posters,adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }
}
