/*
 * Handles the rewarded-ad result for the poster editor: on success it shows the selected check
 * icon, hides the watermark view, sets the free_pro label and closes the watermark dialog; on
 * failure nothing changes. Unlike PicInPicCheckedCallback it records no selected flag.
 */
package app.callback;

import android.view.View;

import app.ads.AdManager;

import com.zw.pis.Activitys.PosterCreateActivity;
import com.zw.pis.R;

public class PosterCheckedCallback implements AdManager.RewardCloseCallback{
    public final PosterCreateActivity activity;
    public PosterCheckedCallback(PosterCreateActivity activity){
        this.activity=activity;
    }
    @Override
    public void onRewardResult(boolean isSuccess) {
        if (isSuccess){
            activity.imgChecked.setImageResource(R.drawable.ic_pip_end_selected);
            activity.watermarkView.setVisibility(View.GONE);
            activity.tvChecked.setText(R.string.free_pro);
            activity.watermarkDialog.dismiss();
        }
    }
}
