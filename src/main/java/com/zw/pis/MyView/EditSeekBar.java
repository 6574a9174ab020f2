/*
 * A compound control that inflates a seek bar with value, minimum and maximum labels, turns the
 * bar's integer progress into a float by the selected rule, shows it to two decimals in a label
 * moved sideways to follow the thumb, and passes it to an optional ValueListener. The label's
 * offset uses trackWidth, which is measured once on the first global layout of the bar's parent,
 * so positions set before that place the label at x = 0.
 */
package com.zw.pis.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zw.pis.R;

public class EditSeekBar extends LinearLayout {

    public SeekBar seekBar;
    public TextView valueText;
    public TextView minText;
    public TextView maxText;
    /**
     * Any other rule value leaves the shown value at 0.
     */
    public int rule = 0; //计算方式：0 除以一百  1 除以一百再减一  2 整除一百再减一百
    public int trackWidth; // seekbar去掉左右内边距后的宽度

    public EditSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_customerseekbar, this);
        valueText = findViewById(R.id.text_brightvalue);
        seekBar = findViewById(R.id.seekBar_brightadjust);
        minText = findViewById(R.id.mintext);
        maxText = findViewById(R.id.maxtext);

        // With the default max of 200, rule 0 spans 0.00 to 2.00 and rule 1 spans -1.00 to 1.00.
        seekBar.setMax(200);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float value = 0;
                switch (rule) {
                    case 0:
                        value = progress / 100f;
                        break;
                    case 1:
                        value = progress / 100f - 1;
                        break;
                    case 2:
                        // Integer division comes first here, so progress 250 gives 2 - 100 =
                        // -98.00.
                        value = progress / 100 - 100;
                        break;
                }

                valueText.setText(String.format("%.2f",value));
                // Example: progress 100 of max 200 gives 0.5, and with trackWidth 600 the label's
                // x becomes 300.
                float percent = 1f * progress / seekBar.getMax();
                float width = (percent * (trackWidth));

                valueText.setX(width);

                if(changedListener != null) {
                    changedListener.onValueChanged(value);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set after the listener is attached, so it fires once now with trackWidth still 0 and no
        // ValueListener yet, showing 1.00 under rule 0.
        seekBar.setProgress(100);
        ((View) seekBar.getParent()).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The usable track is the measured width minus start and end padding; the
                        // listener removes itself at the end of this pass, so later resizes leave
                        // trackWidth unchanged.
                        trackWidth = seekBar.getMeasuredWidth() - seekBar.getPaddingStart() - seekBar.getPaddingEnd();

                        valueText.setMinWidth(seekBar.getPaddingStart() + seekBar.getPaddingEnd());
                        float percent = 1f * seekBar.getProgress() / seekBar.getMax();
                        float width = (percent * trackWidth);
                        valueText.setX(width);
                        ((View) seekBar.getParent()).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    public ValueListener changedListener;

    public void setMax(float max) {
        // Progress units are hundredths, so max 2.5 becomes 250; the label is shifted by the
        // current rule, so set the rule first, e.g. rule 1 with max 2 shows 1.0.
        seekBar.setMax((int) (max * 100));
        switch (rule) {
            case 0:
                maxText.setText(max + "");
                break;
            case 1:
                maxText.setText((max - 1) + "");
                break;
            case 2:
                maxText.setText((max - 100) + "");
                break;
        }
    }

    public void setMin(float min) {
        // Only the label changes; the bar's lower bound is untouched.
        minText.setText(min + "");
    }

    public void setOnChangedListener(ValueListener listener) {
        changedListener = listener;
    }

    public void setProgress(float value) {
        // Scaled to hundredths and truncated, so 0.759 becomes progress 75.
        seekBar.setProgress((int) (value * 100));
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public interface ValueListener {
        void onValueChanged(float value);
    }

}
