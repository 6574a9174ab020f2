package com.zw.pis.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.widget.BitmapMaskLayout;

import com.zw.pis.R;

/**
 * The picture-in-picture canvas, bottom to top: the blurred background photo, the template's picture,
 * the photo seen through the template's mask (BitmapMaskLayout, the photo can be dragged) and the watermark.
 * The canvas takes the size of the template's picture; the other layers fill it.
 */
public class PicInPicView extends FrameLayout {

    private final ImageView imgBg;
    private final ImageView imgPic;
    private BitmapMaskLayout maskLayout;
    private final ImageView imgWatermark;

    public PicInPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imgBg = new ImageView(context);
        imgBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imgBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imgPic = new ImageView(context);
        imgPic.setAdjustViewBounds(true);
        addView(imgPic, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        maskLayout = new BitmapMaskLayout(context);
        addView(maskLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imgWatermark = new ImageView(context);
        imgWatermark.setImageResource(R.mipmap.logo_wm);
        LayoutParams wmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        int margin = Math.round(8 * getResources().getDisplayMetrics().density);
        wmParams.setMargins(margin, margin, margin, margin);
        addView(imgWatermark, wmParams);
    }

    /**
     * The template's picture sets the size; every other layer is measured to it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(imgPic, widthMeasureSpec, heightMeasureSpec);
        int width = imgPic.getMeasuredWidth();
        int height = imgPic.getMeasuredHeight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /** The template's picture. */
    public ImageView getImg_pic() {
        return imgPic;
    }

    /** The mask and the draggable photo. */
    public BitmapMaskLayout getMaskLayout() {
        return maskLayout;
    }

    /** The blurred photo behind the template. */
    public ImageView getImg_bg() {
        return imgBg;
    }

    public ImageView getImg_watermark() {
        return imgWatermark;
    }

    /**
     * Before another template loads: a new mask layer with the photo at its starting place and scale,
     * and the canvas free to take the new picture's size again.
     */
    public void reset() {
        int index = indexOfChild(maskLayout);
        removeView(maskLayout);
        maskLayout = new BitmapMaskLayout(getContext());
        addView(maskLayout, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
    }
}
