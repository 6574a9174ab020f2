/*
 * Handles the picture-in-picture list request. On a JSON object reply it logs the full text, has
 * PIPSelectActivity parse the items and show them, and stops the pull-to-refresh spinner. Each of
 * the three failure overloads, one per error body shape (plain string, JSON object, JSON array),
 * only stops the spinner after the base handling.
 */
package app.callback;

import app.utils.AppUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zw.pis.Activitys.PIPSelectActivity;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PipSelectLoadHandler extends JsonHttpResponseHandler {
    public final PIPSelectActivity activity;
    public PipSelectLoadHandler(PIPSelectActivity activity){
        this.activity=activity;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        AppUtils.logLongText("PIPSelectActivity",response.toString());
        // Parsing goes through the activity's static accessParsePipItems; the raw List is handed
        // to showPipList unchanged.
        List items= PIPSelectActivity.accessParsePipItems(activity,response);
        activity.showPipList(items);
        // Also stopped in each onFailure, so the refresh spinner ends whichever reply is handled.
        activity.refreshPip.setRefreshing(false);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        activity.refreshPip.setRefreshing(false);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        activity.refreshPip.setRefreshing(false);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        activity.refreshPip.setRefreshing(false);
    }
}
