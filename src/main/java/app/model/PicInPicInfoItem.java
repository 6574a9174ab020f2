package app.model;

import lombok.Data;

@Data
public class PicInPicInfoItem {
    public int scId;  //分类ID
    public int dtlId;   //scdtl_id	int
    public String path;  //资源路径scdtl_path	string
    public String fgName; //前景图
    public String fileName; //前景文件
    public String thumbnail; //略缩图
    public String maskName; //遮罩图
    /**
     * Starts false for every new item, with storagePath left null.
     */
    public boolean isDownloaded = false;
    public String storagePath;
}
