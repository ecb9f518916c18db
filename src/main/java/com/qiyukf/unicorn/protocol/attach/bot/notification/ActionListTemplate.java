/*
 * Notification template registered under id "action_list". It holds a label and a list of Action
 * entries, each giving four strings: p_name, params, target and type. Every value is exposed
 * through getters only.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;

import java.util.List;

/**
 * 点击动作集合
 */
@TmpId("action_list")
public class ActionListTemplate extends BotNotifyTemplateBase {

    @AttachTag("list")
    private List<Action> actionList;

    @AttachTag("label")
    private String label;

    public List<Action> getActionList() {
        return actionList;
    }

    public String getLabel() {
        return label;
    }

    /**
     * One entry of the list. Like the template, it has getters but no setters, so its values
     * cannot be changed through this class.
     */
    public static class Action implements AttachObject {

        @AttachTag("p_name")
        private String p_name;

        @AttachTag("params")
        private String params;

        @AttachTag("target")
        private String target;

        @AttachTag("type")
        private String type;

        public String getP_name() {
            return p_name;
        }

        public String getParams() {
            return params;
        }

        public String getTarget() {
            return target;
        }

        public String getType() {
            return type;
        }
    }
}
