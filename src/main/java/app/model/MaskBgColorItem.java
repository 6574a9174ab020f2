/*
 * Value holder for one mask background color entry: two hex strings, a texture filter model, a
 * lock value and a color id, all set in the constructor. toString labels them with snake_case
 * names.
 */
package app.model;

import lombok.Data;

@Data
public class MaskBgColorItem {
    public String fontHex;
    public String hex;
    public int textureFilterModel;
    public int lock;
    public int colorId;

    public MaskBgColorItem(String fontHex, String hex, int textureFilterModel, int lock, int colorId) {
        this.fontHex = fontHex;
        this.hex = hex;
        this.textureFilterModel = textureFilterModel;
        this.lock = lock;
        this.colorId = colorId;
    }

    @Override
    public String toString() {
        return "MaskBgColorItem(font_hex=" + fontHex + ", hex=" + hex + ", texture_filter_model=" + textureFilterModel
                + ", lock=" + lock + ", color_id=" + colorId + ")";
    }
}
