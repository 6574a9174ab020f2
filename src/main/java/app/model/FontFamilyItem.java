/*
 * Holds one font entry built from a JSON object, with a toString that prints each value under its
 * JSON key name.
 */
package app.model;

import lombok.Data;

import org.json.JSONObject;

@Data
public class FontFamilyItem {
    public String thumbnail;
    public int orderList;
    public int fontId;
    public long fileSize;
    public int language;
    public String fileName;
    public int type;
    public String name;

    /**
     * Every field is read with an opt getter, so a missing key gives an empty string, 0 or 0L
     * instead of throwing. The thumbnail comes from the key "thumnail" and the language from
     * "lan".
     */
    public FontFamilyItem(JSONObject jsonObject) {
        thumbnail = jsonObject.optString("thumnail");
        orderList = jsonObject.optInt("order_list");
        fontId = jsonObject.optInt("font_id");
        fileSize = jsonObject.optLong("file_size");
        language = jsonObject.optInt("lan");
        fileName = jsonObject.optString("file_name");
        type = jsonObject.optInt("type");
        name = jsonObject.optString("name");
    }

    @Override
    public String toString() {
        return "FontFamilyItem(thumnail=" + thumbnail + ", order_list=" + orderList + ", font_id=" + fontId
                + ", file_size=" + fileSize + ", lan=" + language + ", file_name=" + fileName + ", type=" + type
                + ", name=" + name + ")";
    }
}
