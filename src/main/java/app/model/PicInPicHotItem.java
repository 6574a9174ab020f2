package app.model;

import lombok.Data;

@Data
public class PicInPicHotItem {

    public int id;
    public String name;
    public String thumbnail;
    public String file_path;
    public int width;
    public int height;
    public int object_id;
    public int tag_id;
    public int lock_type;
    public String promote_url;
    public int list_order;
    public int status;
    public String more;
    /**
     * Defaults to false; storage_path stays null until set, as neither is initialised elsewhere
     * here.
     */
    public boolean isDownloaded = false;
    public String storage_path;

    public boolean isAd = false;
}
