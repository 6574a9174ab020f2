/*
 * Bridges the async HTTP client's callbacks to a StickerListFragment. The fragment holds the
 * parsed items and the refresh layout; the handler keeps no state besides that owner.
 */
package app.panel;

import app.utils.AppUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON array of sticker packs into owner.items, then shows them in the owner's list. A
 * failed request, whatever its body, stops the owner's refresh spinner.
 */
public class StickerPackResponseHandler extends JsonHttpResponseHandler {
    public final StickerListFragment owner;

    public StickerPackResponseHandler(StickerListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
        String strResponse = response.toString();
        // The parsed list is stored on the owner before it is shown, so owner.items holds the
        // latest successful response.
        owner.items = AppUtils.parseStickerPacks(response);
        owner.showItems(owner.items);
    }

    /**
     * The client picks one of three failure overloads by the error body's form: plain text, JSON
     * object or JSON array. Each overload stops the spinner, so it ends whichever form arrives.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        owner.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        owner.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        owner.refreshLayout.setRefreshing(false);
    }
}
