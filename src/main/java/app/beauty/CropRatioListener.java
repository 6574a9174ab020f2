/*
 * Maps the checked ratio button in EditAct to the crop view's aspect ratio and shows the result in
 * tvScale.
 */
package app.beauty;

import com.zw.pis.EditActivitys.EditAct;
import com.zw.pis.MyView.MyRadioGroup;
import com.zw.pis.R;

// 图片裁剪比例设置
public class CropRatioListener implements MyRadioGroup.OnCheckedChangedListener {

    public final EditAct editAct;

    public CropRatioListener(EditAct editAct) {
        this.editAct = editAct;
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        // Fixed ratio is turned on before the switch so every preset takes effect. Only scale_free
        // turns it off, and an unknown id keeps the previous ratio while staying fixed.
        editAct.cropImageView.setFixedAspectRatio(true);
        switch (checkedId) {
            case R.id.scale_16_9:
                editAct.cropImageView.setAspectRatio(16, 9);
                break;
            case R.id.scale_1_1:
                editAct.cropImageView.setAspectRatio(1, 1);
                break;
            case R.id.scale_2_3:
                editAct.cropImageView.setAspectRatio(2, 3);
                break;
            case R.id.scale_3_2:
                editAct.cropImageView.setAspectRatio(3, 2);
                break;
            case R.id.scale_3_4:
                editAct.cropImageView.setAspectRatio(3, 4);
                break;
            case R.id.scale_4_3:
                editAct.cropImageView.setAspectRatio(4, 3);
                break;
            case R.id.scale_9_16:
                editAct.cropImageView.setAspectRatio(9, 16);
                break;

            // 自由比例
            case R.id.scale_free:
                editAct.cropImageView.setFixedAspectRatio(false);
                break;
        }
        // Reads the ratio back from the crop view, so scale_3_4 displays "3:4"; a free ratio shows
        // string_101 instead.
        if (editAct.cropImageView.isFixedAspectRatio()) {
            editAct.tvScale.setText(String.valueOf(editAct.cropImageView.getAspectRatio().first) + ":" + String.valueOf(editAct.cropImageView.getAspectRatio().second));
        } else {
            editAct.tvScale.setText(editAct.getString(R.string.string_101));
        }
    }
}
