/*
 * Holds a drawer-list bot notification: a title, an empty-list hint, the tab to show first, a
 * dialog switch and the tabs as TabListBean entries, with setters so every value can be replaced
 * after parsing.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.model.TabListBean;

import java.util.List;

@TmpId("drawer_list")
public class DrawerListTemplate extends BotNotifyTemplateBase {
    @AttachTag("title")
    private String title;
    /**
     * 空数据提示词
     */
    @AttachTag("empty_list_hint")
    private String emptyListHint;

    @AttachTag("label")
    private String label;
    /**
     * 首次展示的 Tab
     */
    @AttachTag("tab_id")
    private String tab_id;
    /**
     * 是否展示弹窗（默认展示）
     */
    @AttachTag("isShowDialog")
    private String isShowDialog;
    /**
     * Tabs
     */
    @AttachTag("tabList")
    private List<TabListBean> tabList;

    /**
     * Stored and returned as text only; nothing in this class reads it.
     */
    @AttachTag("version")
    private String version;

    public String getTitle() {
        return title;
    }

    public String getEmptyListHint() {
        return emptyListHint;
    }

    public void setEmptyListHint(String emptyListHint) {
        this.emptyListHint = emptyListHint;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Kept exactly as given; nothing here checks it against the ids in tabList.
     */
    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    /**
     * Returned as raw text rather than a boolean, so any reading of its value, including null, is
     * left to the caller.
     */
    public String getIsShowDialog() {
        return isShowDialog;
    }

    public void setIsShowDialog(String isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public List<TabListBean> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabListBean> tabList) {
        this.tabList = tabList;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
