/*
 * Colour panel that starts its picker at the given TextView's current text colour. After that,
 * every picker change recolours the TextView, whether the user made the change or not.
 */
package app.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zw.pis.R;

import top.defaults.colorpicker.ColorPickerView;

public class ColorPickerLayout extends LinearLayout {
    public ColorPickerView colorPicker;

    public ColorPickerLayout(Context context, TextView textView) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_color_picker, this);
        colorPicker = findViewById(R.id.color_picker_view);
        colorPicker.setInitialColor(textView.getCurrentTextColor());
        colorPicker.subscribe(( color, fromUser, fromTouch ) -> textView.setTextColor(color));

    }
}
