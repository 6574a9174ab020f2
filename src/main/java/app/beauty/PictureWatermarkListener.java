/*
 * Reward-close callback for the watermark popup. When the reward is verified, it shows the red
 * checked icon, hides the watermark, updates the label and dismisses the dialog. When it is not
 * verified, nothing changes and the popup stays open.
 */
package app.beauty;

import android.view.View;

import app.ads.AdManager;
import app.widget.BottomPopupWindow;

import com.zw.pis.EditActivitys.PictureBeautyActivity;
import com.zw.pis.R;

// 看完激励视频获得奖励后去除水印
public class PictureWatermarkListener implements AdManager.RewardCloseCallback {
    public final PictureBeautyActivity activity;
    public final BottomPopupWindow dialog;

    public PictureWatermarkListener(PictureBeautyActivity activity, BottomPopupWindow dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onRewardResult(boolean r) {
        if (r) {
            activity.imgChecked.setImageResource(R.mipmap.icon_checked_red);
            activity.watermark.setVisibility(View.GONE);
            activity.tvChecked.setText(R.string.string_105);
            dialog.dismiss();
        }
    }
}
