/*
 * A horizontally scrolling tool bar for the photo editor. The constructor inflates the bar's
 * layout, hides the scroll bar and looks up eight buttons by id, once. The getters return those
 * same views so the editor can attach a click listener to each one.
 */
package com.zw.pis.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zw.pis.R;

/**
 * The photo editor's tool bar: a scrolling row with one button per tool. The editor gives each button
 * its click listener.
 */
public class PictureEditBar extends HorizontalScrollView {

    private final View btnEdit;
    private final View btnAdjust;
    private final View btnBeauty;
    private final View btnEmotion;
    private final View btnSticker;
    private final View btnFilter;
    private final View btnPaint;
    private final View btnBlur;

    public PictureEditBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row scrolls with no visible bar.
        setHorizontalScrollBarEnabled(false);
        // The inflated layout becomes the scroll view's child. HorizontalScrollView accepts only
        // one direct child, so the buttons must sit inside a single root in that layout.
        inflate(context, R.layout.picture_edit_bar_view, this);
        // These lookups must come after the inflate above; before it, they find no buttons and
        // every field would be null.
        btnEdit = findViewById(R.id.btn_edit);
        btnAdjust = findViewById(R.id.btn_adjust);
        btnBeauty = findViewById(R.id.btn_beauty);
        btnEmotion = findViewById(R.id.btn_emotion);
        btnSticker = findViewById(R.id.btn_sticker);
        btnFilter = findViewById(R.id.btn_filter);
        btnPaint = findViewById(R.id.btn_paint);
        btnBlur = findViewById(R.id.btn_blur);
    }

    /** Crop and rotate. */
    public View getBtn_edit() {
        return btnEdit;
    }

    public View getBtn_adjust() {
        return btnAdjust;
    }

    /** The paint tool (brush, mosaic, eraser, effects). */
    public View getBtn_beauty() {
        return btnBeauty;
    }

    public View getBtn_emotion() {
        return btnEmotion;
    }

    public View getBtn_sticker() {
        return btnSticker;
    }

    public View getBtn_filter() {
        return btnFilter;
    }

    /** The doodle editor. */
    public View getBtn_paint() {
        return btnPaint;
    }

    public View getBtn_blur() {
        return btnBlur;
    }
}
