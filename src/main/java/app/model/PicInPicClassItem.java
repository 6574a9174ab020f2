package app.model;

import java.util.List;

import lombok.Data;

/**
 * 画中画- 分类的model
 */
@Data
public class PicInPicClassItem {
    /**
     * Detail items of this category; null until assigned, since nothing here initialises the list.
     */
    public int id; //分类ID	int
    public String enName; //名字
    public String cnName; //名字
    public String baseUrl; //url
    public String path;
    public String type; //类型
    public String thumbnail; //图片地址：android展示的缩略图	string
    public int price; //价格
    public List<PicInPicInfoItem> infoItems;
}
