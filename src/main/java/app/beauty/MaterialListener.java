package app.beauty;

import app.adapter.PreviewAdapter2;

import com.zw.pis.EditActivitys.MaterialAddAct;

// 素材选择
public class MaterialListener implements PreviewAdapter2.ItemSelectListener {
    public final MaterialAddAct activity;

    public MaterialListener(MaterialAddAct activity) {
        this.activity = activity;
    }
}
