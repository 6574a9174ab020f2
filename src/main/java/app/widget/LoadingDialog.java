/*
 * Dialog that inflates the loading layout, keeps its title, message and ad container views, and
 * starts loading an express ad into that container when it is built. The owner activity is set
 * only for an Activity context; for any other context getOwnerActivity() returns null, and that
 * null is what the ad loader receives.
 */
package app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ads.AdManager;

import com.zw.pis.R;

public class LoadingDialog extends Dialog {
    public TextView titleView;
    public TextView messageView;
    public FrameLayout adContainer;

    public LoadingDialog(@NonNull Context context) {
        super(context);

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setContentView(R.layout.layout_loading);
        titleView = findViewById(R.id.txt_title);
        messageView = findViewById(R.id.txt_message);
        TextView leftButton = findViewById(R.id.txt_left_button);
        adContainer = findViewById(R.id.express_container);

        AdManager.loadExpressAd(getOwnerActivity(),adContainer,getContext().getResources().getString(R.string.test_express_feed), 300.0F, 180.0F);
    }
}
