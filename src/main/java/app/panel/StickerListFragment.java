/*
 * Fragment that lists emoticon or sticker packages, loading them lazily once its view exists and
 * it is visible. loadData wires the views and a pull-to-refresh listener that requests the package
 * list. showItems binds a list and sends one detail request per package, and the spinner runs
 * until every reply succeeds or one fails.
 */
package app.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.utils.AppUtils;
import app.adapter.MaterialAdapter;
import app.model.MaterialPackageItem;
import app.utils.ServerAddress;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zw.pis.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;

public class StickerListFragment extends Fragment {
    /**
     * Selects the list: 100 requests emoticon packages, and any other value requests sticker
     * packages.
     */
    public int type;
    /**
     * Stays true until setUserVisibleHint has been called with true for the first time.
     */
    public boolean loaded = true;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public JsonHttpResponseHandler responseHandler;
    /**
     * loadData does nothing until this is set, because it looks up views inside rootView.
     */
    public boolean viewCreated = false;
    public View rootView;
    public List<MaterialPackageItem> items;
    public TextView countView;
    public int loadedCount = 0;

    public StickerListFragment() {
    }

    /**
     * The type is also stored in the arguments Bundle, so onCreateView can restore it when the
     * system rebuilds the fragment through the no-argument constructor.
     */
    public StickerListFragment(int type) {
        this.type = type;
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        setArguments(arguments);
    }

    /**
     * Needs both a created view and a visible hint. It can run from onCreateView and from
     * setUserVisibleHint, and each run builds a new handler and listener and sends a request.
     */
    public void loadData() {
        if (viewCreated && getUserVisibleHint()) {
            // 这里加载数据
            countView = rootView.findViewById(R.id.tv_sticker_count);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            recyclerView.setNestedScrollingEnabled(false);
            refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary, null));
            responseHandler = new StickerPackResponseHandler(StickerListFragment.this);
            SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
                // 表情
                if (type == 100) {
                    new AsyncHttpClient().get(ServerAddress.url("http://203.0.113.10/action/SCData.php?MTH=QRY&sc_type=item_emoticon"), responseHandler);
                    // 贴图
                } else {
                    new AsyncHttpClient().get(ServerAddress.url("http://203.0.113.10/action/SCData.php?MTH=QRY&sc_type=item_sticker"), responseHandler);
                }
            };
            refreshLayout.setOnRefreshListener(refreshListener);
            // setRefreshing(true) does not fire onRefresh, so the first request is started by
            // hand. Later pull gestures reuse the same listener.
            refreshLayout.setRefreshing(true);
            refreshListener.onRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment that the system recreates gets its type back from the arguments.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        rootView = inflater.inflate(R.layout.fragment_sticker_list, container, false);
        // 表明View已创建
        viewCreated = true;
        // 加载数据
        loadData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the first visible hint arrives before onCreateView, loadData returns at once but
        // loaded is still cleared. The load then comes from onCreateView, because the hint is
        // already true.
        if (isVisibleToUser) {
            // 未加载数据
            if (loaded) {
                // 加载数据
                loadData();
                loaded = false;
            }
        }
    }

    public final void showItems(List<MaterialPackageItem> items) {
        // count is fixed here. The spinner stops once that many detail replies have succeeded, or
        // at once when there are none; each list counts its replies from zero.
        final int count = items.size();
        loadedCount = 0;
        if (count == 0) {
            refreshLayout.setRefreshing(false);
        }
        // 设置 Adapter
        MaterialAdapter materialAdapter = new MaterialAdapter(getContext(), items);
        // 设置 LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // 给RecyclerView添加LayoutManager
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(materialAdapter);

        // Detail replies can arrive in any order, so each handler captures its own index and item
        // and updates only that package and row.
        for (int i=0; i<items.size(); ++i) {
            MaterialPackageItem item = items.get(i);
            final int index = i;
            // 贴纸包详细
            AppUtils.requestStickerDetails(item.scId, new JsonHttpResponseHandler(){
                final int j = index;
                final MaterialPackageItem temp = item;
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    temp.materialItems = AppUtils.parseStickerItems(item, response);
                    materialAdapter.notifyItemRangeChanged(j, 1);
                    // The count is appended before it is incremented, so three packages show 0, 1
                    // and 2.
                    countView.append("\n" + loadedCount);
                    ++loadedCount;
                    // With 3 packages, the third success makes loadedCount 3, which stops the
                    // spinner and resets the counter.
                    if (loadedCount == count) {
                        refreshLayout.setRefreshing(false);
                        loadedCount = 0;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // One failure stops the spinner while other requests may still be pending.
                    // Their later successes still update their rows.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }
}
