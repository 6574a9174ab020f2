/*
 * Builds a full-width popup from the popup_watch_video layout that is shown at the bottom of a
 * given root view; callers reach its title, close button and constraint layout through public
 * fields.
 */
package app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zw.pis.R;

public class BottomPopupWindow extends PopupWindow {

    public ImageView close;
    public TextView titleView;
    public ConstraintLayout constraintLayout;

    public BottomPopupWindow(Context context) {
        super(context);

        // Inflated without a parent, so the layout's root size is ignored and the width and height
        // set below apply.
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_watch_video, null, false);

        setContentView(popupView);

        Drawable drawable = context.getResources().getDrawable(R.drawable.bg_popup_bottom, null);

        setBackgroundDrawable(drawable);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);

        setAnimationStyle(R.style.PopupAnimation);

        constraintLayout = popupView.findViewById(R.id.const_count_down);
        close = popupView.findViewById(R.id.iv_close);
        titleView = popupView.findViewById(R.id.title);


        // Clicking close dismisses the popup; a caller setting its own listener on close replaces
        // this one.
        close.setOnClickListener(v -> super.dismiss());
    }


    public void showAtBottom(View rootView) {
        // showAtLocation does nothing while the window is already showing, so it is dismissed
        // first to show it again at the bottom.
        if (isShowing()) {
            super.dismiss();
        }
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
