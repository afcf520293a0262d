/*
 * Represents one message in a community room thread: ids that link it to its author, room and
 * parent message, plus display text, images, counters, permissions and a role. Most accessors pass
 * Strings through, but allow_forward, allow_praise and is_focus_floor_master are stored as text
 * and turned into a boolean on every read, and user_type into an int. None of these conversions
 * throws to the caller; unreadable text reads as false or 0.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

public class GroupTalk implements Serializable {

    private static final long serialVersionUID = -7361422591751820535L;
    private String talk_id;//"talk_id": ““,//留言id（留言点赞和删除留言需要）
    private String title;//"title": ““，//房间标题
    private String person_id;//"person_id": “00005”,//发帖人id
    private String community_id;//"community_id": “00005”,//房间id（留言内容和留言点赞需要）
    private String community_name;//"community_name ": “005”,//房间名称
    private String parent_id;//"parent_id": “00005”,//上一级留言id
    private String pnick_name;//"pnick_name",//上一级留言会员昵称昵称
    private String photo;//"photo_url",//用户头像
    private String tcontent;//"tcontent": “我想啊”,//发言内容
    private String add_date;//"add_date": 1377185991,//发言日期
    private List<String> img_list;//"img_list": ["image1_url", "image2_url", "image3_url"],//图片链接
    private String allow_forward;//"allow_forward": true,//是否可以转发
    private String allow_praise;//"allow_praise": true,//是否可以点赞
    private String talk_count;//留言总数
    private String share_url;//分享链接
    private String share_count;//分享次数
    private String forward_count;//转发次数
    private String praise_count;//赞成员
    private String is_focus_floor_master;//楼主标识
    /**
     * user_type is kept as text; getUser_type turns it into one of the numeric role codes listed
     * below.
     */
    private String user_type;//1是项目方
    /*
        1-项目方
        2-普通用户
        3-支持者
        4-投资者
        4-超级userUtbc
         */


    public boolean isAllow_forward() {
        // Boolean.parseBoolean accepts null and returns true only for "true" in any letter case,
        // so "1", "yes" and an unset field all read as false.
        boolean data = false;
        try {
            data = Boolean.parseBoolean(allow_forward);
        } catch (Exception e) {
        }
        return data;
    }

    public void setAllow_forward(String allow_forward) {
        this.allow_forward = allow_forward;
    }

    public String getTalk_id() {
        return talk_id;
    }

    public void setTalk_id(String talk_id) {
        this.talk_id = talk_id;
    }

    public String getShare_count() {
        return share_count;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public String getTalk_count() {
        return talk_count;
    }

    public void setTalk_count(String talk_count) {
        this.talk_count = talk_count;
    }

    public String getForward_count() {
        return forward_count;
    }

    public void setForward_count(String forward_count) {
        this.forward_count = forward_count;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getPnick_name() {
        return pnick_name;
    }

    public void setPnick_name(String pnick_name) {
        this.pnick_name = pnick_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTcontent() {
        return tcontent;
    }

    public void setTcontent(String tcontent) {
        this.tcontent = tcontent;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public boolean isAllow_praise() {
        // Same conversion as isAllow_forward: "TRUE" gives true, while "1" or an unset field gives
        // false.
        boolean data = false;
        try {
            data = Boolean.parseBoolean(allow_praise);
        } catch (Exception e) {
        }
        return data;
    }

    public void setAllow_praise(String allow_praise) {
        this.allow_praise = allow_praise;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public boolean isIs_focus_floor_master() {
        // The floor-master flag is read the same way; only a case-insensitive "true" counts.
        boolean data = false;
        try {
            data = Boolean.parseBoolean(is_focus_floor_master);
        } catch (Exception e) {
        }
        return data;
    }

    public void setIs_focus_floor_master(String is_focus_floor_master) {
        this.is_focus_floor_master = is_focus_floor_master;
    }

    public int getUser_type() {
        // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text,
        // including " 1" with a space, and the catch then leaves 0, which is not a listed role
        // code; "3" reads as 3.
        int data = 0;
        try {
            data = Integer.parseInt(user_type);
        } catch (Exception e) {
        }
        return data;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    /**
     * Returns the stored list itself, not a copy, so edits to it change this message; it is null
     * until set.
     */
    public List<String> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<String> img_list) {
        this.img_list = img_list;
    }
}
