/*
 * Request-side counterpart of the sliding product list, with the same label, action, list and hint
 * fields. It extends the request template base and builds its outgoing template from the JSON kept
 * in afterParse. getTemplate returns that stored object with the template id added, or a fresh
 * object holding only the id when nothing was kept. isSetScroll is a plain flag with no AttachTag.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.basesdk.utils.JSONHelper;
import com.qiyukf.unicorn.api2.msg.attachment.bot.request.BotRequestTemplateBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.model.BotProductActionBean;
import com.qiyukf.unicorn.protocol.attach.model.BotProductListBean;

import java.util.List;

import org.json.JSONObject;

@TmpId("horizontal_sliding_label")
public class HorizontalSlidingListTmp extends BotRequestTemplateBase {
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

    @AttachTag("empty_list_hint")
    private String emptyListHint;

    private transient JSONObject json;

    /**
     * Untagged, starts false and changes only through setSetScroll.
     */
    private boolean isSetScroll = false;

    @Override
    protected void afterParse(JSONObject template) {
        json = template;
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

    /**
     * Mutates and returns the stored object itself, so the kept JSON carries an "id" key from the
     * first call on, and repeated calls overwrite that same key. Without a kept object the result
     * is a new JSONObject holding only id. In neither case are values set through the setters on
     * label, list and the other fields reflected.
     */
    @Override
    public JSONObject getTemplate() {
        JSONObject template;
        if (json != null)
            template = json;
        else
            template = new JSONObject();
        JSONHelper.put(template, "id", getTmpId());
        return template;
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

    public boolean isSetScroll() {
        return isSetScroll;
    }

    public void setSetScroll(boolean setScroll) {
        isSetScroll = setScroll;
    }
}
