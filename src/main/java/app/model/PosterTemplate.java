/*
 * Builds an in-memory poster template from a JSON description. The constructor reads the top-level
 * size and name fields, then turns each entry of the "params" array into a Params, which in turn
 * builds its Mask, Bg, WaterMark, TextItem list and Zone list. These nested classes are inner
 * (non-static) classes, so they share the enclosing template's parseRect, imageFileName and
 * parsePoint helpers and can only be created through a PosterTemplate instance. getParamByMask
 * later selects one Params by its key.
 */
package app.model;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.utils.AppUtils;
import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class PosterTemplate {

    public String name;
    public int maxCount;
    public int height;
    public int width;
    public String thumbnail;
    public List<Params> params;

    public PosterTemplate(JSONObject jsonObject){
        name = jsonObject.optString("name");
        maxCount = jsonObject.optInt("maxCount");
        height = jsonObject.optInt("height");
        width = jsonObject.optInt("width");
        thumbnail = jsonObject.optString("thumbnail");

        params = new ArrayList<>();
        // The "params" array must be present, because its length() is called without a null check.
        JSONArray jsonArray = jsonObject.optJSONArray("params");
        for(int index=0; index<jsonArray.length(); index++) {
            JSONObject object = jsonArray.optJSONObject(index);
            Params params = new Params(object);
            this.params.add(params);
        }

    }

    /**
     * 根据索引，获取对应param
     * @param index mask_{index}
     * @return param对象
     */
    public Params getParamByMask(int index){
        // For index 2 this looks for the key "mask_2"; the first Params with that key wins, and
        // null means no match.
        String maskKey = "mask_" + index;
        for (Params p : params) {
            if (p.getKey().equals(maskKey))
                return p;
        }
        return null;
    }

    // Parses a point written as "{x, y}"
    public final Point parsePoint(String pointStr){
        // For "{12, 34}", the comma is at 3, so x comes from substring(1, 3) = "12" and y from
        // substring(5, 7) = "34". The y parse skips exactly two characters after the comma, so the
        // input must have one space there.
        int splitIndex = pointStr.indexOf(",");
        // A string without a comma yields null, and Zone leaves such entries out.
        if (splitIndex == -1)
            return null;
        int endIndex = pointStr.indexOf("}");
        int x = Integer.parseInt(pointStr.substring(1, splitIndex));
        int y = Integer.parseInt(pointStr.substring(splitIndex+2, endIndex));
        return new Point(x, y);
    }

    public Rect parseRect(JSONObject jsonObject){
        JSONObject rectObject = jsonObject.optJSONObject("rect");
        // A missing "rect" object gives an all-zero Rect, and missing numeric keys inside it
        // default to 0.
        if (rectObject == null)
            return new Rect(0, 0, 0, 0);
        int x = rectObject.optInt("x");
        int y = rectObject.optInt("y");
        int width = rectObject.optInt("width");
        int height = rectObject.optInt("height");
        return new Rect(x, y, width, height);
    }

    public String imageFileName(String imageFile) {
        // Whatever stripExtension returns gets "@3x.png" appended, so a template names the base
        // image and the high-density file is the one that gets loaded.
        String fileName = AppUtils.stripExtension(imageFile);
        return fileName + "@3x.png";
    }

    @Data
    @ToString
    public class Params {
        public String key;
        public Mask mask;
        public Bg bg;
        public WaterMark watermark;
        public List<TextItem> textItemList;
        public List<Zone> zones;

        public Params(JSONObject object){
            key = object.optString("key");
            // The "mask", "bg" and "watermark" objects must exist, since their constructors call
            // methods on the object they receive.
            mask = new Mask(object.optJSONObject("mask"));
            bg = new Bg(object.optJSONObject("bg"));
            watermark = new WaterMark(object.optJSONObject("watermark"));

            //文本列表
            textItemList = new ArrayList<>();
            // The "texts" and "zones" arrays must be present, because length() is called on them
            // directly.
            JSONArray jsonArray = object.optJSONArray("texts");
            for (int index=0; index<jsonArray.length(); index++) {
                JSONObject jo = jsonArray.optJSONObject(index);
                TextItem textItem = new TextItem(jo);
                textItemList.add(textItem);
            }

            //占位符列表
            zones = new ArrayList<>();
            jsonArray = object.optJSONArray("zones");
            for (int index=0; index<jsonArray.length(); index++) {
                JSONObject jo = jsonArray.optJSONObject(index);
                Zone zone = new Zone(jo);
                this.zones.add(zone);
            }
        }
    }

    @Data
    @ToString
    public class Mask {
        public String imagePath;
        public Rect rect;

        public Mask(JSONObject object) {
            imagePath = imageFileName(object.optString("imagePath"));
            rect = parseRect(object);
        }
    }

    @Data
    @ToString
    public class Bg{
        public String imagePath;
        public Rect rect;

        public Bg(JSONObject object){
            imagePath = imageFileName(object.optString("imagePath"));
            rect = parseRect(object);
        }
    }

    @Data
    @ToString
    public class WaterMark{
        public String imagePath;
        public Rect rect;

        public WaterMark(JSONObject object){
            imagePath = imageFileName(object.optString("imagePath"));
            rect = parseRect(object);
        }
    }

    @Data
    @ToString
    public class TextItem{
        public String key;
        public int fontSize;
        public String content;
        public int lineHeight;
        public int lineSpace;
        public String fontFace;
        public Rect rect;
        public int alignment;
        public int fontColor;

        public TextItem(JSONObject object){
            key = object.optString("key");
            fontSize = object.optInt("fontSize");
            content = object.optString("content");
            lineHeight = object.optInt("lineHeight");
            lineSpace = object.optInt("lineSpace");
            fontFace = object.optString("fontFace");
            rect = parseRect(object);

            // Any value other than left, center or right leaves alignment at the int default 0.
            String alignStr = object.optString("aligment");
            switch (alignStr){
                case "left":
                    alignment = View.TEXT_ALIGNMENT_TEXT_START;
                    break;
                case "center":
                    alignment = View.TEXT_ALIGNMENT_CENTER;
                    break;
                case "right":
                    alignment = View.TEXT_ALIGNMENT_TEXT_END;
                    break;
            }

            // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException
            // on an unparseable string, including the empty string that optString returns for a
            // missing key, so one bad text item aborts parsing of the whole template.
            fontColor = Color.parseColor(object.optString("fontColor"));
        }
    }

    @Data
    @ToString
    public class Zone {
        public String key;
        public Rect rect;
        public List<Point> points;

        public Zone(JSONObject object){
            key = object.optString("key");
            rect = parseRect(object);

            points = new ArrayList<>();
            JSONArray jsonArray = object.optJSONArray("points");
            // A missing or empty "points" array leaves an empty list rather than null.
            if (jsonArray != null && jsonArray.length()>0){
                for (int index=0; index<jsonArray.length(); index++) {
                    String ptStr = jsonArray.optString(index);
                    Point point = parsePoint(ptStr);
                    if (point != null)
                        points.add(point);
                }
            }
        }
    }

}
