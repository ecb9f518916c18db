/*
 * Notification template registered under id "active_page". It holds a content string, an image
 * string and one Action with a label and a url, all read through getters only.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;

/**
 * 活动页-图文模版
 */
@TmpId("active_page")
public class ActivityTemplate extends BotNotifyTemplateBase {

    @AttachTag("content")
    private String content;

    @AttachTag("img")
    private String img;

    @AttachTag("action")
    private Action action;

    public Action getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    /**
     * The page's single nested action, separate from ActionListTemplate.Action, which has
     * different fields.
     */
    public static class Action implements AttachObject {

        @AttachTag("label")
        private String label;

        @AttachTag("url")
        private String url;

        public String getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }
    }
}
