/*
 * Describes one material package with its id, English and Chinese names, base URL, path, type,
 * thumbnail and price, together with the MaterialItem entries it contains.
 */
package app.model;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class MaterialPackageItem {
    public int scId;
    public String enName;
    public String cnName;
    public String baseUrl;
    public String path;
    public String type;
    public String thumbnail;
    public int price;
    /**
     * This starts as an empty list, so both constructors leave it non-null. StickerListFragment
     * replaces the whole list once the package's detail reply arrives.
     */
    public List<MaterialItem> materialItems = new ArrayList<>();

    public MaterialPackageItem() {}

    public MaterialPackageItem(int scId, String enName, String cnName, String baseUrl, String path, String type, String thumbnail, int price) {
        this.scId = scId;
        this.enName = enName;
        this.cnName = cnName;
        this.baseUrl = baseUrl;
        this.path = path;
        this.type = type;
        this.thumbnail = thumbnail;
        this.price = price;
    }

    @Override
    public String toString() {
        return "MaterialPackageItem(sc_id=" + scId + ", sc_ename=" + enName + ", sc_cname=" + cnName
                + ", sc_baseurl=" + baseUrl + ", sc_path=" + path + ", sc_type=" + type + ", sc_thumbnail=" + thumbnail
                + ", sc_price=" + price + ", materialItemList=" + materialItems + ")";
    }
}
