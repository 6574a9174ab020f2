package app.model;

import lombok.Data;

@Data
public class PicInPicHotItem {

    public int id;
    public String name;
    public String thumbnail;
    public String filePath;
    public int width;
    public int height;
    public int objectId;
    public int tagId;
    public int lockType;
    public String promoteUrl;
    public int listOrder;
    public int status;
    public String more;
    /**
     * Defaults to false; storagePath stays null until set, as neither is initialised elsewhere
     * here.
     */
    public boolean isDownloaded = false;
    public String storagePath;

    public boolean isAd = false;
}
