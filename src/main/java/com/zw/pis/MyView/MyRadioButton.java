/*
 * A LinearLayout holding an image and a radio button, whose fields are filled by
 * MyRadioButton_ViewBinding; MyRadioGroup finds both children by their ids.
 */
package com.zw.pis.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;

import com.zw.pis.R;

public class MyRadioButton extends LinearLayout {

    @BindView(R.id.img_radiobtn)
    public ImageView imgRadio;
    @BindView(R.id.radio_radiobtn)
    public RadioButton radioRadio;

    public void setImgRadio(ImageView imgRadio) {}

    public void setRadioRadio(RadioButton radioRadio) {}

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
