/*
 * Screen that shows the contents of one material package in a three-column staggered grid. The
 * package is handed over through the static currentMaterial, whose scId is sent with the detail
 * request and whose enName becomes the title. currentMaterial must therefore be set before this
 * activity starts, or onCreate fails on a null field access.
 */
package com.zw.pis.Activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.utils.AppUtils;
import app.callback.MaterialLoadHandler;
import app.model.MaterialItem;
import app.model.MaterialPackageItem;

import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

import java.util.ArrayList;
import java.util.List;

public class MaterialActivity extends BaseActivity {

    /**
     * Static hand-off from the launching screen. It is read in onCreate and never set in this
     * class.
     */
    public static MaterialPackageItem currentMaterial;
    /**
     * Never filled in this class.
     */
    public List<MaterialItem> materials = new ArrayList<>();

    @BindView(R.id.recycler_material_detail)
    public RecyclerView recyclerMaterialDetail;
    @BindView(R.id.titlebar_material)
    public TitleBar titlebarMaterial;
    @BindView(R.id.banner_container)
    public FrameLayout bannerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        ButterKnife.bind(this);
        // Sent before the grid's layout manager is set. The handler receives this activity, not
        // the list or the adapter.
        AppUtils.requestStickerDetails(currentMaterial.scId,
                new MaterialLoadHandler(this));

        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerMaterialDetail.setLayoutManager(layoutManager);
        AppUtils.createRecyclerHelper(recyclerMaterialDetail, 0);


        titlebarMaterial.getTv_title_bar().setText(currentMaterial.enName);
        // Hides the title bar's button.
        titlebarMaterial.getTv_btn_title_bar().setVisibility(View.GONE);
    }

}
