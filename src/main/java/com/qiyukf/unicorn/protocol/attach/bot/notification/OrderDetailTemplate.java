/*
 * Holds an order detail notification as read-only values: a label with its url and status, a user
 * name, an order number, an address and a list of date strings. Every field carries an AttachTag
 * key and is exposed only through a getter, with no setters or derived values.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;

import java.util.List;

@TmpId("order_detail")
public class OrderDetailTemplate extends BotNotifyTemplateBase {
    /**
     * 标题名称
     */
    @AttachTag("label")
    private String label;
    /**
     * 标题url
     */
    @AttachTag("url")
    private String url;
    /**
     * 标题值
     */
    @AttachTag("status")
    private String status;
    /**
     * 左边展示的多个属性标题名
     */
    @AttachTag("user_name")
    private String user_name;

    /**
     * 订单号
     */
    @AttachTag("orderNo")
    private String orderNo;

    /**
     * 地址描述信息
     */
    @AttachTag("address")
    private String address;
    /**
     *
     *  右边展示的多个属性描述信息
     */
    @AttachTag("date")
    private List<String> dateList;


    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the list as held, so a caller that changes it changes the template's own list.
     */
    public List<String> getDateList() {
        return dateList;
    }


}
