/*
 * Holds a photo's name and code as public fields; both constructors set only these, leaving bounds
 * null and timestamp zero until assigned.
 */
package app.model;

import android.graphics.Rect;

public class PhotoItem {

    public PhotoItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public PhotoItem(String name, String mimeType, String code, float size, String width, String height, int orientation) {
        this.name = name;
        this.code = code;
    }

    public String name;
    public String code;
    public Rect bounds;
    public long timestamp;
}
