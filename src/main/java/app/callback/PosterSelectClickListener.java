/*
 * Opens the poster editor with PictureSelectActivity's static templateInfo and the activity's
 * selected pictures when tapped; with no picture selected the tap does nothing.
 */
package app.callback;

import android.view.View;

import com.zw.pis.Activitys.PictureSelectActivity;
import com.zw.pis.Activitys.PosterCreateActivity;

public class PosterSelectClickListener implements View.OnClickListener {

    public final PictureSelectActivity activity;

    public PosterSelectClickListener(PictureSelectActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.selectedPictures.size()>0){
            PosterCreateActivity.start(activity,PictureSelectActivity.templateInfo,activity.selectedPictures);
        }
    }
}
