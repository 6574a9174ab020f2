/*
 * Turns the JSON array of one package's materials into MaterialItem entries added to the
 * activity's materials list, then attaches that list to MaterialActivity.currentMaterial and shows
 * it through a new ShareAdapter. Each item's URL is the current package's baseUrl + path +
 * scdtl_filename. currentMaterial must be set before the reply arrives, since it is read for every
 * entry.
 */
package app.callback;

import app.adapter.ShareAdapter;
import app.model.MaterialItem;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zw.pis.Activitys.MaterialActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialLoadHandler extends JsonHttpResponseHandler {
    public final MaterialActivity activity;
    public MaterialLoadHandler(MaterialActivity activity){
        this.activity=activity;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
        for (int i=0;i<response.length();i++){
            JSONObject obj=response.optJSONObject(i);
            MaterialItem item=new MaterialItem(obj.optInt("scdtl_id"),
                    obj.optString("scdtl_filename"),
                    MaterialActivity.currentMaterial.baseUrl+MaterialActivity.currentMaterial.path+obj.optString("scdtl_filename"));
            // Appends rather than replaces, so entries already in materials stay ahead of the new
            // ones.
            activity.materials.add(item);
        }
        // The package and the activity now share one list object.
        MaterialActivity.currentMaterial.materialItems=activity.materials;
        ShareAdapter adapter=new ShareAdapter(MaterialActivity.currentMaterial.materialItems);
        activity.recyclerMaterialDetail.setAdapter(adapter);
    }
}
