package app.model;

import android.graphics.Rect;

public class PicInPicArea {

    public PicInPicArea(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public PicInPicArea(String name, String path, String code, float rotation, String frontPath, String bottomPath, int type) {
        this.name = name;
        this.code = code;
    }

    public String name;
    public String code;
    /**
     * Neither constructor sets these: bounds stays null and timestamp 0 until assigned.
     */
    public Rect bounds;
    public long timestamp;
}
