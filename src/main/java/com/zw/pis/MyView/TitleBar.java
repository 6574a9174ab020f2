package com.zw.pis.MyView;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zw.pis.R;

/**
 * A screen's title bar: back (finishes the screen), a centred title and a right-hand button (visible,
 * reading "Next", until a screen changes it). Written in a layout as com.zw.pis.MyView.TitleBar;
 * android:enabled="false" on it starts the right button disabled (see setNextEnable).
 */
public class TitleBar extends RelativeLayout {

    private final TextView tvBack;
    private final TextView tvTitleBar;
    private final TextView tvBtnTitleBar;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.title_bar_view, this);
        tvBack = findViewById(R.id.tv_back);
        tvTitleBar = findViewById(R.id.tv_title_bar);
        tvBtnTitleBar = findViewById(R.id.tv_btn_title_bar);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        tvBack.setOnClickListener(v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.enabled});
        if (!a.getBoolean(0, true)) {
            setNextEnable(false);
        }
        a.recycle();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public TextView getTv_back() {
        return tvBack;
    }

    public TextView getTv_title_bar() {
        return tvTitleBar;
    }

    /**
     * The right-hand button.
     */
    public TextView getTv_btn_title_bar() {
        return tvBtnTitleBar;
    }

    /**
     * Back finishes the given activity.
     */
    public void setSelectBack(Activity activity) {
        tvBack.setOnClickListener(v -> activity.finish());
    }

    /**
     * Shows the right button as the screen's "Done" button.
     */
    public void showRightButton() {
        tvBtnTitleBar.setText(R.string.done);
        tvBtnTitleBar.setVisibility(View.VISIBLE);
    }

    public void init() {
        showRightButton();
    }

    public void initCompleteButton() {
        showRightButton();
    }

    /**
     * Enables or disables the right ("Next") button; a disabled one is greyed out.
     */
    public void setNextEnable(boolean enable) {
        tvBtnTitleBar.setEnabled(enable);
        tvBtnTitleBar.setAlpha(enable ? 1.0f : 0.4f);
    }
}
