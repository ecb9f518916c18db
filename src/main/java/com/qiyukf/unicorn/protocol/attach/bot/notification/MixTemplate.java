/*
 * Models a mixed-content notification as a list of MixItems plus a transfer type number. Each
 * MixItem keeps a type and a raw detail JSONObject. The is-methods classify the item from those
 * two, and the getters read url, label, params and target straight from detail by key.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import android.text.TextUtils;

import com.qiyukf.basesdk.utils.JSONHelper;
import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;

import java.util.List;

import org.json.JSONObject;

@TmpId("static_union")
public class MixTemplate extends BotNotifyTemplateBase {

    public static class MixItem implements AttachObject {

        @AttachTag(value = "type")
        private String type;

        @AttachTag(value = "detail")
        private transient JSONObject detail;

        /**
         * Link items are split by detail's own type: "block" makes a button, "url" a link and
         * "tel" a phone entry, so at most one of these three holds for an item. For example, type
         * "link" with detail type "url" gives isLink true and isButton false.
         */
        public boolean isButton() {
            return TextUtils.equals(type, "link") && TextUtils.equals(JSONHelper.getString(detail, "type"), "block");
        }

        public boolean isLink() {
            return TextUtils.equals(type, "link") && TextUtils.equals(JSONHelper.getString(detail, "type"), "url");
        }

        public boolean isTel() {
            return TextUtils.equals(type, "link") && TextUtils.equals(JSONHelper.getString(detail, "type"), "tel");
        }

        public boolean isRichText() {
            return TextUtils.equals(type, "richText");
        }

        public boolean isImage() {
            return TextUtils.equals(type, "image");
        }

        /**
         * Reads detail's url key; it is used for image items, but nothing stops a call on other
         * types.
         */
        public String getImage() {
            return JSONHelper.getString(detail, "url");
        }

        public String getLabel() {
            return JSONHelper.getString(detail, "label");
        }

        public String getParams() {
            return JSONHelper.getString(detail, "params");
        }

        public String getTarget() {
            return JSONHelper.getString(detail, "target");
        }

    }

    @AttachTag(value = "unions")
    private List<MixItem> mixItemList;

    @AttachTag(value = "transferRgType")
    private int transferRgType;

    public List<MixItem> getMixItemList() {
        return mixItemList;
    }

    public int getTransferRgType() {
        return transferRgType;
    }
}
