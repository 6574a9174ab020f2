/*
 * Font size panel whose seek bar maps progress p to a size of p + 4 px, so max 400 covers 4 to 404
 * px. The TextView's current size places the thumb. Each change then either sets the size directly
 * or, under uniform auto-size, scales the view.
 */
package app.panel;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.TextViewCompat;

import com.zw.pis.R;

public class FontSizeLayout extends LinearLayout {
    public AppCompatSeekBar seekBar;

    public FontSizeLayout(Context context, TextView textView) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_text_size, this);
        seekBar = findViewById(R.id.skbar_sticker);
        seekBar.setMax(400);
        String str1 = "原字体大小：" + textView.getTextSize();
        // 判断是否自动填充
        int type = TextViewCompat.getAutoSizeTextType(textView);
        // Under uniform auto-size the visible size is text size times scaleX. For example, 20 px
        // at scale 1.5 starts the thumb at 26.
        if (type == TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM) {
            float scaleX = textView.getScaleX();
            int progress = (int)(textView.getTextSize() * scaleX - 4);
            seekBar.setProgress(progress);
        } else {
            seekBar.setProgress((int)(textView.getTextSize() - 4));
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (TextViewCompat.getAutoSizeTextType(textView) == TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM) {
                    // Here the scale is relative to the auto-sized text size. For example,
                    // progress 36 on a 20 px size gives a scale of 2.0 on both axes.
                    float scale = (seekBar.getProgress() + 4)/textView.getTextSize();
                    textView.setScaleX(scale);
                    textView.setScaleY(scale);
                } else {
                    // COMPLEX_UNIT_PX makes progress + 4 a pixel size, which matches the pixel
                    // value getTextSize gave when the thumb was placed. For example, a 36 px size
                    // starts at 32.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress + 4);
                }

                String str0 = "进度大小：" + progress;
                String str1 = "调整字体大小：" + textView.getTextSize();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        LinearLayout.LayoutParams seekParam = (LinearLayout.LayoutParams)seekBar.getLayoutParams();
        seekParam.leftMargin = 40;
        seekParam.rightMargin = 40;
        seekBar.setLayoutParams(seekParam);
    }
}
