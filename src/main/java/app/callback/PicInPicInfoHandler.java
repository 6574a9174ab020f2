/*
 * Network callback tied to one PicInPicActivity for the info request; it keeps no state of its
 * own, and the activity is touched only when a JSON array reply arrives.
 */
package app.callback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zw.pis.Activitys.PicInPicActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

/**
 * Hands the response array to PicInPicActivity.addItems; a failure runs only the base handler.
 */
public class PicInPicInfoHandler extends JsonHttpResponseHandler {
    public final PicInPicActivity activity;
    public PicInPicInfoHandler(PicInPicActivity activity){
        this.activity=activity;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
        String message = "信息：" + response.toString();
        // The whole reply array is passed on unfiltered; parsing and display happen in addItems.
        activity.addItems(response);
    }
}
