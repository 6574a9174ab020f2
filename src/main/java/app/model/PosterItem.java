/*
 * Stores a poster record as a string-keyed map, so callers read values by key; the JSON
 * constructor fills a fixed set of keys, and the empty constructor leaves the map blank.
 */
package app.model;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class PosterItem extends HashMap<String, Object> implements Serializable {


    public PosterItem() {}

    /**
     * Keys absent from the JSON get the defaults of the opt getters, 0 for ints and longs, NaN for
     * width and height, and an empty string for strings.
     */
    public PosterItem(JSONObject json) {
        put("id", json.optInt("id"));
        put("name", json.optString("name"));
        put("type", json.optInt("type"));
        put("thumbnail", json.optString("thumbnail"));
        put("file_path", json.optString("file_path"));
        put("width", json.optDouble("width"));
        put("height", json.optDouble("height"));
        put("max_count", json.optInt("max_count"));
        put("object_id", json.optInt("object_id"));
        put("tag_id", json.optInt("tag_id"));
        put("lock_type", json.optInt("lock_type"));
        put("promote_url", json.optString("promote_url"));
        put("list_order", json.optInt("list_order"));
        put("status", json.optInt("status"));
        put("more", json.optString("more"));
        put("create_time", json.optLong("create_time"));
        put("update_time", json.optLong("update_time"));
        put("delete_time", json.optLong("delete_time"));
        // Download state is not read from JSON: it starts as 0 with an empty storage path.
        put("is_download", 0);
        put("storage_path", "");
    }
}
