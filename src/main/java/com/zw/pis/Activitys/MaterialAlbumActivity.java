/*
 * Tabbed album screen with two pages, each a StickerListFragment built with a different numeric
 * argument (100 and 200), titled from string resources. Fragments and titles are appended in step
 * to the adapter's parallel lists, so index i of one matches index i of the other. The ViewPager
 * is then linked to the TabLayout, and every tab's text is set from the matching title.
 */
package com.zw.pis.Activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.utils.AppUtils;
import app.adapter.FragmentAdapter;
import app.panel.StickerListFragment;

import com.google.android.material.tabs.TabLayout;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

public class MaterialAlbumActivity extends BaseActivity {

    @BindView(R.id.tab_material_album)
    public TabLayout tabMaterialAlbum;
    @BindView(R.id.viewpager_material_album)
    public ViewPager viewpagerMaterialAlbum;
    @BindView(R.id.titlebar_material_ablum)
    public TitleBar titlebarMaterialAblum;
    @BindView(R.id.banner_container)
    public FrameLayout bannerContainer;

    /**
     * Starts the album screen from any context, with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MaterialAlbumActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_album);
        ButterKnife.bind(this);
        FragmentAdapter pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        StickerListFragment stickerFragment = new StickerListFragment(100);
        String stickerTitle = getResources().getString(R.string.material_album_sticker_title);
        // The fragment and its title are added together to keep the two lists aligned by index.
        pagerAdapter.fragments.add(stickerFragment);
        pagerAdapter.titles.add(stickerTitle);
        StickerListFragment musicFragment = new StickerListFragment(200);
        String musicTitle = getResources().getString(R.string.material_album_music_title);
        pagerAdapter.fragments.add(musicFragment);
        pagerAdapter.titles.add(musicTitle);
        viewpagerMaterialAlbum.setAdapter(pagerAdapter);
        AppUtils.createPagerHelper(viewpagerMaterialAlbum);
        // setupWithViewPager creates one tab per page. Because of that, getTabAt(i) is non-null
        // for every i below getCount() in the loop.
        tabMaterialAlbum.setupWithViewPager(viewpagerMaterialAlbum);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabMaterialAlbum.getTabAt(i).setText(pagerAdapter.getTitle(i));
        }
        // The title bar text is left empty and its button hidden.
        titlebarMaterialAblum.getTv_title_bar().setText("");
        titlebarMaterialAblum.getTv_btn_title_bar().setVisibility(View.GONE);
    }

}
