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
    public int sc_id; //分类ID	int
    public String sc_ename; //名字
    public String sc_cname; //名字
    public String sc_baseurl; //url
    public String sc_path;
    public String sc_type; //类型
    public String sc_thumbnail; //图片地址：android展示的缩略图	string
    public int sc_price; //价格
    public List<PicInPicInfoItem> picInPicInfoItemList;
}
