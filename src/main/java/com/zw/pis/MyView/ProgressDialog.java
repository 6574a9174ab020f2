/*
 * A modal loading dialog whose content is built in code: a white card with rounded corners holding
 * a spinner and a loading message. The card sits in a transparent window. showDialog opens it.
 * dismissDialog may be called from any thread, because it moves the dismissal onto the main
 * thread.
 */
package com.zw.pis.MyView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zw.pis.R;

/**
 * A modal "Loading…" dialog with a spinner, shown while the app works.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        // Android requires this call before setContentView below; calling it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the card do not close it. Cancellability itself is left at Dialog's
        // default, so Back can still close it.
        setCanceledOnTouchOutside(false);

        // Sizes are given in dp and converted to pixels. For example, at density 3.0 the padding
        // is 24 × 3 = 72 px and the corner radius is 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(24 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        content.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText(R.string.progress_loading);
        message.setTextColor(0xFF333333);
        message.setTextSize(16);
        message.setPadding(padding, 0, 0, 0);
        content.addView(message);
        setContentView(content);
        // Without a transparent window background, the window's default frame would show around
        // the rounded white card.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void showDialog() {
        show();
    }

    /**
     * Closes the dialog; callable from any thread (it is closed on the main thread).
     */
    public void dismissDialog() {
        // On the main thread the dialog closes at once. From any other thread the dismiss is
        // posted, so it runs later and the dialog may still be showing when this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismiss();
        } else {
            new Handler(Looper.getMainLooper()).post(this::dismiss);
        }
    }
}
