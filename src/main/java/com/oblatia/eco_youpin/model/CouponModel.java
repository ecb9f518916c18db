/*
 * Data holder for one coupon: price, minimum spend, type, status, channel, counts, validity window
 * and days, id and name, each with a plain getter and setter. Most numbers are boxed Integer
 * values that can be null, while the id and the two effective times are primitive longs that read
 * 0 when unset.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class CouponModel implements Serializable {
    /**
     * Unboxing a null Integer getter result into an int throws NullPointerException, so callers
     * that compare or compute with these fields need a null check first.
     */
    private Integer coupon_price; //优惠券金额
    /**
     * The start and end times are plain longs, and no unit or order is enforced here; an end
     * earlier than the start is stored as given.
     */
    private long effective_start_at; //生效时间
    private Integer able_receive_count; //可领张数
    private long effective_end_at; //到期时间
    private Integer effective_day; //有限天数
    private Integer give_channel; //领券渠道
    private Integer status; //优惠券状态
    /**
     * An id of 0 cannot be told apart from an unset one.
     */
    private long id; //优惠券id
    private String name; //优惠券名称
    private Integer type; //优惠券类型
    private Integer use_min_price; //门槛使用
    private Integer is_show_price; //是否展示优惠券
    private Integer has_no_use_count; //用户持有的未使用的优惠

    public Integer getAble_receive_count() {
        return able_receive_count;
    }

    public Integer getCoupon_price() {
        return coupon_price;
    }

    public Integer getEffective_day() {
        return effective_day;
    }

    public long getEffective_end_at() {
        return effective_end_at;
    }

    public long getEffective_start_at() {
        return effective_start_at;
    }

    public Integer getGive_channel() {
        return give_channel;
    }

    public Integer getHas_no_use_count() {
        return has_no_use_count;
    }

    public long getId() {
        return id;
    }

    public Integer getIs_show_price() {
        return is_show_price;
    }

    public String getName() {
        return name;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getType() {
        return type;
    }

    public Integer getUse_min_price() {
        return use_min_price;
    }

    public void setAble_receive_count(Integer able_receive_count) {
        this.able_receive_count = able_receive_count;
    }

    public void setCoupon_price(Integer coupon_price) {
        this.coupon_price = coupon_price;
    }

    public void setEffective_day(Integer effective_day) {
        this.effective_day = effective_day;
    }

    public void setEffective_end_at(long effective_end_at) {
        this.effective_end_at = effective_end_at;
    }

    public void setEffective_start_at(long effective_start_at) {
        this.effective_start_at = effective_start_at;
    }

    public void setGive_channel(Integer give_channel) {
        this.give_channel = give_channel;
    }

    public void setHas_no_use_count(Integer has_no_use_count) {
        this.has_no_use_count = has_no_use_count;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_show_price(Integer is_show_price) {
        this.is_show_price = is_show_price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUse_min_price(Integer use_min_price) {
        this.use_min_price = use_min_price;
    }
}
