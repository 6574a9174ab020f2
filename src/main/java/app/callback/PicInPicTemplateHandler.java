/*
 * After one template category's items arrive, stores them parsed on that PicInPicClassItem and
 * installs the radio group listener that shows a checked category's items through PackAdapter.
 * Picking an item there replaces PicInPicActivity.template and reloads the preview. About 80 ms
 * later it checks the radio button whose tagged category id equals the current template's
 * objectId, which fires that listener.
 */
package app.callback;

import android.view.View;
import android.widget.RadioButton;

import app.adapter.PackAdapter;
import app.model.PicInPicClassItem;
import app.model.PicInPicHotItem;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zw.pis.Activitys.PicInPicActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

public class PicInPicTemplateHandler extends JsonHttpResponseHandler {
    public final PicInPicActivity activity;
    public final PicInPicClassItem template;

    public PicInPicTemplateHandler(PicInPicActivity activity, PicInPicClassItem template){
        this.activity=activity;
        this.template=template;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
        String message = "id=" + template.id + "的模板信息：" + response.toString();
        template.infoItems=activity.parseItems(response);
        // The listener is replaced on each successful reply, every time with the same body.
        activity.radioGroupPicInPic.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton button=activity.findViewById(checkedId);
            if (button==null){
                return;
            }
            PicInPicClassItem itemClass= (PicInPicClassItem) button.getTag();
            // infoItems stays null until that category's own reply has been parsed, so checking it
            // earlier does nothing.
            if (itemClass.infoItems==null){
                return;
            }
            // One PackAdapter is reused across categories through setData; the refresh covers only
            // the new category's item count.
            if (activity.picAdapter==null){
                activity.picAdapter=new PackAdapter(activity,itemClass);
            }else {
                activity.picAdapter.setData(activity,itemClass);
                activity.picAdapter.notifyItemRangeChanged(0,itemClass.infoItems.size());
            }
            // The select listener is set again on each check, so it always reads the current
            // activity state.
            activity.picAdapter.setOnSelectListener(item -> {
                // Replaces the shared template with a new object holding only the storage path,
                // then reloads the preview.
                PicInPicActivity.template=new PicInPicHotItem();
                PicInPicActivity.template.storagePath=item.storagePath;
                activity.viewPicInPic.reset();
                activity.loadImages();
                if (activity.selected){
                    activity.viewPicInPic.getImg_watermark().setVisibility(View.GONE);
                }
            });
            activity.recyclerPicInPic.setAdapter(activity.picAdapter);
        });
        // Every child of the radio group must be a RadioButton tagged with a PicInPicClassItem, or
        // the casts below fail.
        activity.recyclerPicInPic.postDelayed(() -> {
            for (int i = 0; i < activity.radioGroupPicInPic.getChildCount(); i++) {
                if (((PicInPicClassItem) ((RadioButton) activity.radioGroupPicInPic.getChildAt(i)).getTag()).id == PicInPicActivity.template.objectId) {
                    ((RadioButton) activity.radioGroupPicInPic.getChildAt(i)).setChecked(true);
                }
            }
        }, 80);
    }
}
