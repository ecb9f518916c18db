/*
 * Models an order status notification: a title, a top label and a list of Actions. Each Action
 * keeps its type, style and valid_operation as strings, and its target and params carry that
 * action's data. The class only holds and exposes these values; deciding what to show or do for
 * each action is left to the caller.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;

import java.util.List;

@TmpId("order_status")
public class OrderStatusTemplate extends BotNotifyTemplateBase {
    @AttachTag("title")
    private String title;
    /**
     * 顶部 label
     */
    @AttachTag("label")
    private String label;
    /**
     * 订单状态
     */
    @AttachTag("list")
    private List<Action> actionList;

    public String getTitle() {
        return title;
    }


    public String getLabel() {
        return label;
    }


    public List<Action> getActionList() {
        return actionList;
    }

    public static class Action implements AttachObject {
        /**
         * 展示type  [text btn link]
         */
        @AttachTag("type")
        private String type;

        /**
         * Passed through as raw text; nothing here reads or splits it.
         */
        @AttachTag("params")
        private String params;
        /**
         * 跳转的htmlurl或图片url
         */
        @AttachTag("target")
        private String target;
        /**
         * 会触发什么操作  [no_operation show_logistics_detail apply_refund]
         */
        @AttachTag("valid_operation")
        private String valid_operation;
        /**
         * 样式  [primary]
         */
        @AttachTag("style")
        private String style;

        public String getParams() {
            return params;
        }


        public String getTarget() {
            return target;
        }


        public String getType() {
            return type;
        }


        /**
         * Returned as the raw string; the operations named on the field are not checked here, so
         * any other value passes through unchanged.
         */
        public String getValid_operation() {
            return valid_operation;
        }


        public String getStyle() {
            return style;
        }

    }
}
