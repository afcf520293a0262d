package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 猜你喜欢
 *
 * 
 */
public class GuessLike  implements Serializable {
    /** 应用项目ID */
    private String id;
    /** 应用项目名称 */
    private String name;
    /** 应用项目名称(变色处理) */
    private String name_match;
    /** 应用项目名称(变色处理，子集) */
    private String name_match_row;
    /** 图片地址 */
    private String image;
    /** 图片来源 */
    private String source_vedio;
    /** 视频 */
    private String vedio;
    /** 筹集天数 */
    private String deal_days;
    /** 筹集开始时间（时间戳） */
    private String begin_time;
}
