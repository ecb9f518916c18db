/*
 * Wraps one row of a coupon dialog list, for an adapter that picks each row's layout from
 * getItemType. Each of the three factories sets the type code and only its matching payload (title
 * text, preferential activity or coupon) and leaves the other two null. Readers must therefore
 * choose the getter by type.
 */
package com.oblatia.eco_youpin.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CouponDialogModel implements MultiItemEntity, Serializable {

    /**
     * 6001 marks a title row, 6002 an activity row and 6003 a coupon row. An instance made with
     * the bare constructor keeps 0, which none of the factories uses.
     */
    private int itemType;//item的类型
    private PreferentialModel mPreferentialModel;//优惠活动
    private CouponModel couponModel;
    private String title;


    /**
     * 优惠券标题
     * @param titleName
     * @return
     */
    public static CouponDialogModel createTitleModel(String titleName) {
        CouponDialogModel item = new CouponDialogModel();
        item.setItemType(6001);
        item.setTitle(titleName);
        return item;
    }

    /**
     * 优惠活动
     * @param model
     * @return
     */
    public static CouponDialogModel createActivityModel(PreferentialModel model) {
        CouponDialogModel item = new CouponDialogModel();
        item.setItemType(6002);
        item.setPreferentialModel(model);
        return item;
    }

    /**
     * 优惠券
     * @param model
     * @return
     */
    public static CouponDialogModel createCouponModel(CouponModel model) {
        CouponDialogModel item = new CouponDialogModel();
        item.setItemType(6003);
        item.setCouponModel(model);
        return item;
    }

    public CouponModel getCouponModel() {
        return couponModel;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public PreferentialModel getPreferentialModel() {
        return mPreferentialModel;
    }

    /**
     * Returns the text set through setTitle.
     */
    public String getTitleName() {
        return title;
    }

    public void setCouponModel(CouponModel couponModel) {
        this.couponModel = couponModel;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setPreferentialModel(PreferentialModel mPreferentialModel) {
        this.mPreferentialModel = mPreferentialModel;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
