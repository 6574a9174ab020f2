/*
 * Handles a JSON array response by parsing it into sticker packs and building MaterialAddAct's
 * category radio buttons; other responses fall back to JsonHttpResponseHandler's defaults.
 */
package app.beauty;

import app.utils.AppUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zw.pis.EditActivitys.MaterialAddAct;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

// 素材加载相关
public class MaterialJsonHandler extends JsonHttpResponseHandler {
    public final MaterialAddAct activity;

    public MaterialJsonHandler(MaterialAddAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
        // categoryList is assigned before addRadioButtons, which receives this same list.
        activity.categoryList = AppUtils.parseStickerPacks(response);
        activity.addRadioButtons(activity.categoryList);
    }
}
