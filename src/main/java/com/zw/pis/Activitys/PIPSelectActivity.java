/*
 * Picture-in-picture template picker. onCreate builds a refresh listener that posts a list request
 * with PipSelectLoadHandler, turns on the spinner and runs the listener once. parsePipItems turns
 * the JSON reply into PicInPicHotItem objects and marks an item as downloaded when its unzip
 * folder already exists under filesDir/PicInPic. showPipList shows a list in a fresh two-column
 * grid.
 */
package com.zw.pis.Activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.PipSelectLoadHandler;
import app.adapter.PicInPicAdapter;
import app.media.ImageUtils;
import app.model.PicInPicHotItem;
import app.utils.AppUtils;
import app.utils.ServerAddress;

import com.loopj.android.http.AsyncHttpClient;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PIPSelectActivity extends BaseActivity {

    @BindView(R.id.recycler_pip_select)
    public RecyclerView recyclerPipSelect;
    @BindView(R.id.title_pip_select)
    public TitleBar titlePipSelect;
    @BindView(R.id.refresh_pip)
    public SwipeRefreshLayout refreshPip;
    @BindView(R.id.banner_container)
    public FrameLayout bannerContainer;

    /**
     * Static wrapper that lets code outside this class call parsePipItems on a given instance.
     */
    public static List accessParsePipItems(PIPSelectActivity activity, JSONObject object) {
        return activity.parsePipItems(object);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PIPSelectActivity.class));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_select);
        ButterKnife.bind(this);
        titlePipSelect.getTv_title_bar().setText(getString(R.string.main_pip));
        titlePipSelect.getTv_btn_title_bar().setVisibility(View.GONE);

        SwipeRefreshLayout.OnRefreshListener listener = () -> {
            // The page and limit are appended to the URL, giving "...&p=0&limit=100". Each refresh
            // creates a new client and handler.
            String url = ServerAddress.url("http://api.poster-host.example/api/pic/poster/readWithType?lc=1&t=3&serial=8&p=")
                    +0+"&limit="+100;
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url,new PipSelectLoadHandler(this));
        };
        refreshPip.setOnRefreshListener(listener);
        refreshPip.setColorSchemeColors(getResources().getColor(R.color.colorAccent, null));
        // setRefreshing(true) only shows the spinner and does not call the listener, so the first
        // load is started by calling onRefresh directly.
        refreshPip.setRefreshing(true);
        listener.onRefresh();

        recyclerPipSelect.setNestedScrollingEnabled(false);
    }

    public final void showPipList(List<PicInPicHotItem> items) {
        // Each call replaces both the layout manager and the adapter, and the previous list is
        // dropped.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerPipSelect.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = new PicInPicAdapter(items);
        recyclerPipSelect.setAdapter(adapter);
        recyclerPipSelect.setItemAnimator(null);
    }

    /**
     * Missing keys come back as 0 from optInt and "" from optString, not as errors.
     */
    public final List<PicInPicHotItem> parsePipItems(JSONObject response) {
        JSONArray array = response.optJSONArray("data");
        List<PicInPicHotItem> items = new ArrayList<>();
        // A reply without a "data" array lists no templates.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            PicInPicHotItem item = new PicInPicHotItem();
            item.id = object.optInt("id");
            item.name = object.optString("name");
            item.thumbnail = object.optString("thumbnail");
            item.filePath = object.optString("file_path");
            item.width = object.optInt("width");
            item.height = object.optInt("height");
            item.objectId = object.optInt("object_id");
            item.tagId = object.optInt("tag_id");
            item.lockType = object.optInt("lock_type");
            item.promoteUrl = object.optString("promote_url");
            item.listOrder = object.optInt("list_order");
            item.status = object.optInt("status");
            item.more = object.optString("more");

            String fileName = ImageUtils.getFileName(item.filePath);
            // Strips the last extension as the download's unzip folder does: "a.b.png" becomes
            // "a.b", a name with no dot stays whole. A null file name yields "".
            String folderName = (fileName != null ? AppUtils.stripExtension(fileName) : "");

            //本地画中画存储文件位置：filesDir/PicInPic/文件名（不含扩展名）
            String path = getFilesDir().getAbsolutePath() + "/"
                    + "PicInPic" + "/"
                    + folderName;
            // When the folder is absent, isDownloaded and storagePath are left at their defaults.
            if (new File(path).exists()) {
                item.isDownloaded = true;
                item.storagePath = path;
            }
            items.add(item);
        }
        return items;
    }


}
