/*
 * Read-only model for the refund_detail bot notification template: a label, a list of extra
 * strings and a nested state object, each bound to its message key by @AttachTag. Only getters are
 * declared, so each field holds whatever is placed in it through those tags and stays null
 * otherwise.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.constant.TmpIds;

import java.util.List;

@TmpId(TmpIds.REFUND_DETAIL)
public class RefundTemplate extends BotNotifyTemplateBase {

    /**
     * Value type of the "state" key, with its own tagged type and name fields.
     */
    public static class State implements AttachObject {
        @AttachTag("type")
        private String type;
        @AttachTag("name")
        private String name;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    @AttachTag("label")
    private String label;

    /**
     * The wire key is "list" although the field is extraList.
     */
    @AttachTag("list")
    private List<String> extraList;

    @AttachTag("state")
    private State state;

    public List<String> getExtraList() {
        return extraList;
    }

    public String getLabel() {
        return label;
    }

    public State getState() {
        return state;
    }

}
