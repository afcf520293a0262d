/*
 * Models one reply in a topic thread, with its parent reply, author, time, counters and a praise
 * flag, all as strings except that boolean. Accessors store and return values as given. The
 * natural ordering puts the newest reply first, so Collections.sort on a list of replies, or a
 * sorted collection, brings the latest reply to the front.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

public class Response implements Serializable, Comparable<Response> {
    private static final long serialVersionUID = -6006222053968067276L;

    private String response_id;
    private String talk_id;//: 话题编号,
    private String res_content;//: 回复的内容,
    private String parent_id;//: 父回复编号,
    private String pnick_name;//: 回复人姓名,
    private String person_id;//: 回复人编号,
    private String res_time;//: 回复时间,
    private String share_count;//: 转发数,
    private String talk_count;//: 回复数,
    private String forward_count;//: 分享数,
    private String praise_count;//: 点赞数,
    private String photo_url;//: 用户照片地址，
    /**
     * A primitive boolean defaults to false, so a reply counts as not praisable until this is set.
     */
    private boolean allow_praise;//: 当前用户是否可以点赞
    public String getResponse_id() {
        return response_id;
    }

    public void setResponse_id(String response_id) {
        this.response_id = response_id;
    }

    public String getTalk_id() {
        return talk_id;
    }

    public void setTalk_id(String talk_id) {
        this.talk_id = talk_id;
    }

    public String getRes_content() {
        return res_content;
    }

    public void setRes_content(String res_content) {
        this.res_content = res_content;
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

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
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

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public boolean isAllow_praise() {
        return allow_praise;
    }

    public void setAllow_praise(boolean allow_praise) {
        this.allow_praise = allow_praise;
    }

    public String getRes_time() {
        return res_time;
    }

    public void setRes_time(String res_time) {
        this.res_time = res_time;
    }

    // Newest reply first: orders by reply time, descending.
    @Override
    public int compareTo(Response another) {
        // Times are compared as strings, character by character, so the order is chronological
        // only when every res_time uses one fixed-width layout; a null time on either side, or a
        // null argument, throws NullPointerException.
        String time1=res_time;
        String time2=another.getRes_time();
        // Swapping the operands gives descending order: with this time "0930" and the other
        // "1005", "1005".compareTo("0930") is positive, so this reply sorts after the newer one.
        // Equal times give 0, so a TreeSet keeps only one of two replies with the same time.
        return time2.compareTo(time1);
    }
}
