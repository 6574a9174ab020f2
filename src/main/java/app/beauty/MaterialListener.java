/*
 * Passes material preview selections to MaterialAddAct; the class adds no behaviour beyond keeping
 * that reference.
 */
package app.beauty;

import app.adapter.MaterialPreviewAdapter;

import com.zw.pis.EditActivitys.MaterialAddAct;

// 素材选择
public class MaterialListener implements MaterialPreviewAdapter.ItemSelectListener {
    public final MaterialAddAct activity;

    public MaterialListener(MaterialAddAct activity) {
        this.activity = activity;
    }
}
