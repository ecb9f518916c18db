package com.oblatia.ecobase.model;

import java.io.Serializable;

public class NotificationModel implements Serializable {
    public String title;//标题
    public long id;//消息ID
    public String name;//商品名称
    public String image;//商品图片
    public int promotion_type; //营销显示的文案类型
    public String vip_price; //vip价
    public String original_price;//原价
    public String recommend_text;//推荐语
    public String redirect_url;//跳转链接

    /**
     * 本地推送通知的 notify id
     */
    public String getNotifyId() {
        // Ids of zero or below yield an empty notify id instead of "0" or a negative number.
        if (id > 0) {
            return String.valueOf(id);
        } else {
            return "";
        }

    }
}
