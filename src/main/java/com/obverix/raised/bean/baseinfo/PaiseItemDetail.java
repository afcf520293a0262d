/*
 * Carries the full detail of one item as it arrives: text fields for its id, name, image path,
 * days, times, prices, counts, success flag, owner id and percent, plus a nested PaiseUserInfo and
 * a list of DealItemList entries. Each accessor copies a reference in or out unchanged, except
 * getImage, which rebuilds an absolute URL from the stored path on every call. Java serialization
 * of an instance works only if PaiseUserInfo and every DealItemList element are serializable too.
 * No serialVersionUID is declared, so the JVM derives one from the class shape and it changes
 * whenever the fields do.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

public class PaiseItemDetail implements Serializable {


    private String id;

    private String name;

    private String image;

    /**
     * The days, times, prices and counts are all held as strings; nothing in this class parses or
     * checks them, so callers convert them and handle bad text themselves.
     */
    private String deal_days;

    private String begin_time;

    private String end_time;

    private String str;

    private String min_price;

    private String limit_price;

    private String brief;

    private String support_amount;

    private String comment_count;

    private String support_count;

    private String view_count;

    private String is_success;

    private String user_id;

    private String percent;

    private PaiseUserInfo user_info;

    private String description;



    /**
     * The setter stores the caller's list and the getter hands back that same list, so changes
     * made through either side show up here; it stays null until set.
     */
    private List<DealItemList> deal_item_list;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Turns the stored relative path into an absolute URL. For example, "./upload/a.jpg" becomes
     * "/upload/a.jpg" and then gets the site host put in front. The stored field is left as it is;
     * an item without an image gives null.
     */
    public String getImage() {
        // replace swaps every "./" in the path, not just a leading one; for example "./a/./b.jpg"
        // becomes "/a//b.jpg" before the host is put in front.
        return image == null ? null : "http://www.cropfunding.example" + image.replace("./", "/");
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDeal_days() {
        return deal_days;
    }

    public void setDeal_days(String deal_days) {
        this.deal_days = deal_days;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getLimit_price() {
        return limit_price;
    }

    public void setLimit_price(String limit_price) {
        this.limit_price = limit_price;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSupport_amount() {
        return support_amount;
    }

    public void setSupport_amount(String support_amount) {
        this.support_amount = support_amount;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getSupport_count() {
        return support_count;
    }

    public void setSupport_count(String support_count) {
        this.support_count = support_count;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getIs_success() {
        return is_success;
    }

    public void setIs_success(String is_success) {
        this.is_success = is_success;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    /**
     * Stored and returned by reference, so the nested object stays null when the record was filled
     * without one.
     */
    public PaiseUserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(PaiseUserInfo user_info) {
        this.user_info = user_info;
    }

    public List<DealItemList> getDeal_item_list() {
        return deal_item_list;
    }

    public void setDeal_item_list(List<DealItemList> deal_item_list) {
        this.deal_item_list = deal_item_list;
    }

    @Override
    public String toString() {
        // Prints the raw stored image path rather than the URL from getImage and leaves out
        // description; unset fields print as the text null, e.g. name='null', and the list prints
        // through the List's own toString.
        return "PaiseItemDetail{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", deal_days='" + deal_days + '\'' +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", str='" + str + '\'' +
                ", min_price='" + min_price + '\'' +
                ", limit_price='" + limit_price + '\'' +
                ", brief='" + brief + '\'' +
                ", support_amount='" + support_amount + '\'' +
                ", comment_count='" + comment_count + '\'' +
                ", support_count='" + support_count + '\'' +
                ", view_count='" + view_count + '\'' +
                ", is_success='" + is_success + '\'' +
                ", user_id='" + user_id + '\'' +
                ", percent='" + percent + '\'' +
                ", user_info=" + user_info +
                ", deal_item_list=" + deal_item_list +
                '}';
    }
}
