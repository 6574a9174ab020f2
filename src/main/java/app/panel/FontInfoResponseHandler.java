package app.panel;

import app.utils.AppUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

/**
 * Parses a JSON array of sticker packs into owner.items, then shows them in the owner's list.
 */
public class FontInfoResponseHandler extends JsonHttpResponseHandler {
    public final StickerListFragment owner;

    public FontInfoResponseHandler(StickerListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
        String strResponse = response.toString();
        owner.items = AppUtils.parseStickerPacks(response);
        owner.showItems(owner.items);
    }
}
