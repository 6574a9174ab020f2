/*
 * Handles the end of a rewarded ad for the picture-in-picture editor. On success it shows the
 * selected check icon, hides the preview's watermark, sets the free_pro label, records selected
 * and closes the popup; on failure nothing changes and the popup stays open.
 */
package app.callback;

import android.view.View;

import app.ads.AdManager;
import app.widget.BottomPopupWindow;

import com.zw.pis.Activitys.PicInPicActivity;
import com.zw.pis.R;

public class PicInPicCheckedCallback implements AdManager.RewardCloseCallback{
    public final PicInPicActivity activity;
    public final BottomPopupWindow dialog;
    public PicInPicCheckedCallback(PicInPicActivity activity,BottomPopupWindow dialog){
        this.activity=activity;
        this.dialog=dialog;
    }
    @Override
    public void onRewardResult(boolean isSuccess) {
        if (isSuccess){
            activity.imgChecked.setImageResource(R.drawable.ic_pip_end_selected);
            activity.viewPicInPic.getImg_watermark().setVisibility(View.GONE);
            activity.tvChecked.setText(R.string.free_pro);
            // PicInPicTemplateHandler checks this flag after each template pick and hides the
            // watermark again when it is set.
            activity.selected = true;
            dialog.dismiss();
        }
    }
}
