/*
 * Holds a mask background's thumbnail, image file name and lock type. Only the lock type has a
 * written setter, and Lombok's @Data supplies the other accessors.
 */
package app.model;

import lombok.Data;

@Data
public class MaskBgItem {
    public String thumbnail;    // 缩略图
    public String imageName;    // 图片文件名.
    public int lockType;

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    @Override
    public String toString() {
        return "MaskBgItem(thumbnail=" + thumbnail + ", img_name=" + imageName + ", lockType=" + lockType + ")";
    }
}
