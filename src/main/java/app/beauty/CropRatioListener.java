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
        editAct.cropImageView.setFixedAspectRatio(true);
        switch (checkedId) {
            case 2131296733:
                editAct.cropImageView.setAspectRatio(16, 9);
                break;
            case 2131296734:
                editAct.cropImageView.setAspectRatio(1, 1);
                break;
            case 2131296735:
                editAct.cropImageView.setAspectRatio(2, 3);
                break;
            case 2131296736:
                editAct.cropImageView.setAspectRatio(3, 2);
                break;
            case 2131296737:
                editAct.cropImageView.setAspectRatio(3, 4);
                break;
            case 2131296738:
                editAct.cropImageView.setAspectRatio(4, 3);
                break;
            case 2131296739:
                editAct.cropImageView.setAspectRatio(9, 16);
                break;

            // 自由比例
            case 2131296740:
                editAct.cropImageView.setFixedAspectRatio(false);
                break;
        }
        if (editAct.cropImageView.isFixedAspectRatio()) {
            editAct.tvScale.setText(String.valueOf(editAct.cropImageView.getAspectRatio().first) + ":" + String.valueOf(editAct.cropImageView.getAspectRatio().second));
        } else {
            editAct.tvScale.setText(editAct.getString(R.string.string_101));
        }
    }
}
