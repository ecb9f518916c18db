/*
 * Models a bot form notification: FormItems plus a label, params and a hasCommit flag, which is
 * the only template field with a setter. An item's value is a String for ordinary inputs or a
 * JSONObject for image inputs. The typed getters return null on any mismatch, and checkValue
 * relies on that.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import android.text.TextUtils;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;

import java.util.List;

import org.json.JSONObject;

@TmpId("bot_form")
public class FormNotifyTemplate extends BotNotifyTemplateBase {

    public static class FormItem implements AttachObject {

        /**
         * 输入项类型
         */
        @AttachTag("type")
        private String type;

        /**
         * 输入项标签
         */
        @AttachTag("label")
        private String label;

        /**
         * 输入框内内容
         * 可能是 String 或者 {@link org.json.JSONObject}
         * 输入框传回时使用
         */
        @AttachTag("value")
        private Object value;

        /**
         * 输入框内内容为必填内容
         * 1 => 必填
         */
        @AttachTag("required")
        private int required;

        /**
         * 类型为 image 时，传回 id 标记该图片
         * 类型不是 image 时，传回 id 标记该输入框
         */
        @AttachTag("id")
        private String id;

        public String getId() {
            return id;
        }

        /**
         * An image item returns null here even when its value is a String.
         */
        public String getStringValue() {
            if (!isImageType() && value instanceof String) {
                return (String) value;
            }
            return null;
        }

        public JSONObject getJsonValue() {
            if (isImageType() && value instanceof JSONObject) {
                return (JSONObject) value;
            }
            return null;
        }

        public String getLabel() {
            return label;
        }

        public String getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }

        /**
         * Store a String for ordinary items and a JSONObject for image items, or the typed getters
         * and checkValue treat the value as missing.
         */
        public void setValue(Object value) {
            this.value = value;
        }

        /**
         * 检查 value 是否满足要求
         */
        public boolean checkValue() {
            // Only required == 1 counts, so 0 or 2 makes the item optional and it always passes.
            if (!isRequired()) {
                return true;
            }

            // A required text item with value "" fails, since the string is empty and the JSON
            // getter returns null for non-image types; a required image item passes only with a
            // JSONObject value.
            return !TextUtils.isEmpty(getStringValue()) || getJsonValue() != null;
        }

        public boolean isImageType() {
            return TextUtils.equals(type, "image");
        }

        public boolean isRequired() {
            return required == 1;
        }
    }

    @AttachTag("forms")
    private List<FormItem> formItemList;

    @AttachTag("label")
    private String label;

    @AttachTag("params")
    private String params;

    @AttachTag("hasCommit")
    private boolean hasCommit;

    public List<FormItem> getFormItemList() {
        return formItemList;
    }

    public String getLabel() {
        return label;
    }

    public String getParams() {
        return params;
    }

    public boolean hasCommit() {
        return hasCommit;
    }

    public void setHasCommit(boolean hasCommit) {
        this.hasCommit = hasCommit;
    }
}
