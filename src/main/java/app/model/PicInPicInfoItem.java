package app.model;

import lombok.Data;

@Data
public class PicInPicInfoItem {
    public int sc_id;  //分类ID
    public int scdtl_id;   //scdtl_id	int
    public String scdtl_path;  //资源路径scdtl_path	string
    public String scdtl_fgname; //前景图
    public String scdtl_filename; //前景文件
    public String scdtl_thumbnail; //略缩图
    public String scdtl_maskname; //遮罩图
    /**
     * Starts false for every new item, with storage_path left null.
     */
    public boolean isDownloaded = false;
    public String storage_path;
}
