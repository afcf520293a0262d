/*
 * Carries one picture for selection: source path and id, thumbnail path and a selected flag that
 * starts false.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/***
 * 照片信息类
 * 
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 6488040895593373419L;

    public String imagePath;// 源图片路径
    public String imageId;// 源图片ID
    public String thumbnailPath;// 缩略图路径
    public boolean isSelected = false;// 该照片是否点击选中
}
