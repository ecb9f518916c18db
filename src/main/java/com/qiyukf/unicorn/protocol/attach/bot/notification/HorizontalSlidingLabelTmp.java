/*
 * Holds a horizontally sliding product list notification: a top label, a bottom action, a list of
 * BotProductListBean cards and an empty-list hint, plus the raw JSON the template was parsed from.
 * afterParse keeps that object so later code can reach keys not mapped to fields through getJson.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.model.BotProductActionBean;
import com.qiyukf.unicorn.protocol.attach.model.BotProductListBean;

import java.util.List;

import org.json.JSONObject;

@TmpId("horizontal_sliding_list")
public class HorizontalSlidingLabelTmp extends BotNotifyTemplateBase {

    @AttachTag("empty_list_hint")
    private String emptyListHint;

    @AttachTag("version")
    private String version;
    /**
     * 顶部 label
     */
    @AttachTag("label")
    private String label;
    /**
     * 底部跳转
     */
    @AttachTag("action")
    private BotProductActionBean action;
    /**
     * 卡片内容
     */
    @AttachTag("list")
    private List<BotProductListBean> list;

    /**
     * Transient and untagged, so it is filled only by afterParse or setJson; it holds the very
     * object passed in, not a copy, so changes made through either reference are shared.
     */
    private transient JSONObject json;

    @Override
    protected void afterParse(JSONObject object) {
        json = object;
    }

    public BotProductActionBean getAction() {
        return action;
    }

    public void setAction(BotProductActionBean action) {
        this.action = action;
    }

    public String getEmptyListHint() {
        return emptyListHint;
    }

    public void setEmptyListHint(String emptyListHint) {
        this.emptyListHint = emptyListHint;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Replacing the JSON here does not touch the parsed fields, which keep the values they were
     * given.
     */
    public void setJson(JSONObject json) {
        this.json = json;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public List<BotProductListBean> getList() {
        return list;
    }

    public void setList(List<BotProductListBean> list) {
        this.list = list;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
