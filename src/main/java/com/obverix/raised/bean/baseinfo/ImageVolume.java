/*
 * Groups ImageItem entries into one named album; count is a separate public field, not tied to
 * imageList's size.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册卷信息
 * 
 * 
 */
public class ImageVolume implements Serializable {

    private static final long serialVersionUID = -8747808327696778185L;

    public ArrayList<ImageItem> imageList;// 该卷包含的照片列表
    public String name;// 相册名称（默认转为包含图片的第一个文件夹的名字）
    public int count;// 当前卷图片数量
}
