/*
 * Models an order logistics notification: a label, a title, Logistic entries of text plus
 * timestamp, and a bottom Action with target and p_name. The title arrives as a string of JSON;
 * afterParse turns it into a Title object for getTitle, and the raw string has no getter.
 * showComplete carries no AttachTag and is set only through its setter.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import android.text.TextUtils;

import com.qiyukf.basesdk.utils.JSONHelper;
import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.AttachObjectParser;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;

import java.util.List;

import org.json.JSONObject;

@TmpId("order_logistic")
public class LogisticTemplate extends BotNotifyTemplateBase {
    /**
     * 标题
     */
    @AttachTag("label")
    private String label;

    @AttachTag(value = "title")
    private String title;
    /**
     * Untagged; filled only in afterParse from the title string, and stays null when that string
     * is null or empty.
     */
    private LogisticTemplate.Title titleObject;
    /**
     * 物流信息
     */
    @AttachTag("list")
    private List<Logistic> logisticList;
    /**
     * 底部跳转
     */
    @AttachTag("action")
    private Action action;
    /**
     * 是否显示物流信息下“物流完成”标签
     */
    private transient boolean showComplete;

    public String getLabel() {
        return label;
    }

    public List<Logistic> getLogisticList() {
        return logisticList;
    }

    public Action getAction() {
        return action;
    }

    @Override
    protected void afterParse(JSONObject template) {
        // Runs the base hook first, then reads title, so the tagged fields must already be filled
        // when this hook runs.
        super.afterParse(template);
        // TextUtils.isEmpty covers both null and "", so a missing or blank title leaves
        // titleObject null and getTitle returns null.
        if (!TextUtils.isEmpty(title)) {
            titleObject = new Title();
            titleObject.fromJson(JSONHelper.parse(title));
        }
    }

    public boolean isShowComplete() {
        return showComplete;
    }

    public void setShowComplete(boolean showComplete) {
        this.showComplete = showComplete;
    }

    public LogisticTemplate.Title getTitle() {
        return titleObject;
    }

    public class Title implements AttachObject {

        @AttachTag(value = "label")
        private String label;

        public String getLabel() {
            return label;
        }

        /**
         * Fills this Title's tagged fields, here only label, from the parsed JSON.
         */
        private void fromJson(JSONObject object) {
            AttachObjectParser.parseObject(this, object);
        }
    }

    public static class Logistic implements AttachObject {

        @AttachTag("logistic")
        private String logistic;

        @AttachTag("timestamp")
        private String timestamp;

        public String getLogistic() {
            return logistic;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }

    public static class Action implements AttachObject {

        @AttachTag("target")
        private String target;

        @AttachTag("p_name")
        private String p_name;

        public String getP_name() {
            return p_name;
        }

        public String getTarget() {
            return target;
        }
    }
}
