/*
 * Holds one reward order as public fields: its state code, a time for each stage, ids and names,
 * and its detail lines in data.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 回报订单
 *
 * 
 */
public class Order implements Serializable {

    private static final long serialVersionUID = 4266567639605224512L;

    //待付款
    public static final String NO_PAYED_STATE = "1";
    //待收货
    public static final String PAYED_STATE = "2";
    //已完成
    public static final String Finished_STATE = "3";
    //已取消
    public static final String CANCLED_STATE = "4";
    //退款中
    public static final String RUFUNDING_STATE = "5";
    //已退款
    public static final String RUFUNDIED_STATE = "6";

    public String is_comment;
    public String order_time;
    /**
     * state_id is text, so compare it with the state constants using equals, e.g.
     * PAYED_STATE.equals(order.state_id) for "2".
     */
    public String state_id;//“1”:"待付款","2":"待收货","3":"已完成","4":"已取消"
    public String payTime;
    public String cancleTime;
    public String refundTime;
    public String authTime;
    public String order_no;
    public String steward_id;
    public String steward_name;
    public boolean isCancle = false;//设置点击取消按钮


    public String state_name;

    public List<OrderDetail> data;
}
