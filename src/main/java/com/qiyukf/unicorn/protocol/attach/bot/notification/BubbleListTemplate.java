/*
 * Notification template registered under id "bubble_list". It holds a title, label, version and
 * empty-list hint as strings, an action bean and a list of product beans. Unlike most templates
 * here, every field has a setter as well as a getter, so the object can be changed after it is
 * filled.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.model.BotProductActionBean;
import com.qiyukf.unicorn.protocol.attach.model.BotProductListBean;

import java.util.List;

@TmpId("bubble_list")
public class BubbleListTemplate extends BotNotifyTemplateBase {

    @AttachTag("action")
    private BotProductActionBean action;

    /**
     * The Java name emptyListHint differs from its tag "empty_list_hint"; the annotation records
     * the tag string, not the field name.
     */
    @AttachTag("empty_list_hint")
    private String emptyListHint;

    @AttachTag("label")
    private String label;

    @AttachTag("list")
    private List<BotProductListBean> list;

    @AttachTag("title")
    private String title;

    /**
     * The version is kept as a String, so any comparison is textual.
     */
    @AttachTag("version")
    private String version;

    public BotProductActionBean getAction() {
        return action;
    }

    public String getEmptyListHint() {
        return emptyListHint;
    }

    public String getLabel() {
        return label;
    }

    public List<BotProductListBean> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public void setAction(BotProductActionBean action) {
        this.action = action;
    }

    public void setEmptyListHint(String emptyListHint) {
        this.emptyListHint = emptyListHint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setList(List<BotProductListBean> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
