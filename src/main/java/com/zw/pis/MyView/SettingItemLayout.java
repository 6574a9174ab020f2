package com.zw.pis.MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zw.pis.R;

/**
 * A clickable row of the settings screen: icon, label and an arrow. In a layout the label is
 * android:text and the icon android:src; the screen gives the row its click listener.
 */
public class SettingItemLayout extends LinearLayout {

    /** Sorted ascending, as obtainStyledAttributes needs. */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    public SettingItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setFocusable(true);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        inflate(context, R.layout.setting_item_view, this);

        ImageView icon = findViewById(R.id.img_setting);
        TextView label = findViewById(R.id.tv_setting);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        if (a.hasValue(0)) {
            icon.setImageDrawable(a.getDrawable(0));
        } else {
            icon.setVisibility(View.GONE);
        }
        label.setText(a.getText(1));
        a.recycle();
    }
}
