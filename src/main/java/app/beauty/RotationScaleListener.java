/*
 * Switches EditAct between its rotation and scale panels. tvScale is shown only together with the
 * scale panel, and ids other than the two buttons change nothing.
 */
package app.beauty;

import android.view.View;

import com.zw.pis.EditActivitys.EditAct;
import com.zw.pis.MyView.MyRadioGroup;
import com.zw.pis.R;

public class RotationScaleListener implements MyRadioGroup.OnCheckedChangedListener {
    public final EditAct editAct;

    public RotationScaleListener(EditAct editAct) {
        this.editAct = editAct;
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.radioButton_r:
                editAct.layoutRotation.setVisibility(View.VISIBLE);

                editAct.tvScale.setVisibility(View.GONE);
                editAct.layoutScale.setVisibility(View.GONE);
                break;
            case R.id.radioButton_s:

                editAct.layoutRotation.setVisibility(View.GONE);

                editAct.tvScale.setVisibility(View.VISIBLE);
                editAct.layoutScale.setVisibility(View.VISIBLE);
                break;
        }
    }
}
