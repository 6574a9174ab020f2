/*
 * A tabbed panel for styling a TextView: a font list, a color picker and, when type is 100, a font
 * size page. setupTabs must be called after construction and after any setType, since type decides
 * the page count; it builds the pages for the TextView passed in, not sourceTextView, gives them
 * to a ViewListPagerAdapter and names each tab from the adapter's titles.
 */
package com.zw.pis.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ViewListPagerAdapter;
import app.panel.ColorPickerLayout;
import app.panel.FontListLayout;
import app.panel.FontSizeLayout;

import com.google.android.material.tabs.TabLayout;
import com.zw.pis.R;

public class ChangeFontStyleWindow extends LinearLayout {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView sourceTextView;
    /**
     * 100 adds the font size page in setupTabs; any other value leaves only font and color.
     */
    public int type = 100;

    public ChangeFontStyleWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.popwindow_change_font_style, this);
    }

    public ChangeFontStyleWindow(Context context, TextView target) {
        super(context);
        this.sourceTextView = target;
        LayoutInflater.from(context).inflate(R.layout.popwindow_change_font_style, this);
    }

    public void setupTabs(TextView target) {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        // With at most three pages, a limit of 3 keeps every page alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter();
        FontListLayout fontListLayout = new FontListLayout(getContext(), target);
        String font = getResources().getString(R.string.font);
        // Each page is added together with its title, so views and titles stay the same length and
        // index i names page i.
        pagerAdapter.views.add(fontListLayout);
        pagerAdapter.titles.add(font);
        ColorPickerLayout layout = new ColorPickerLayout(getContext(), target);
        String color = getResources().getString(R.string.color);
        pagerAdapter.views.add(layout);
        pagerAdapter.titles.add(color);
        if (type == 100) {
            FontSizeLayout fontSizeLayout = new FontSizeLayout(getContext(), target);
            String fontSize = getResources().getString(R.string.font_size);
            pagerAdapter.views.add(fontSizeLayout);
            pagerAdapter.titles.add(fontSize);
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per page; each tab is then given its title from the
        // adapter's list by index.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabLayout.getTabAt(i).setText(pagerAdapter.titles.get(i));
        }
    }

    public TextView getSourceTextView() {
        return sourceTextView;
    }

    public int getType() {
        return type;
    }

    public void setSourceTextView(TextView sourceTextView) {
        this.sourceTextView = sourceTextView;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
