/*
 * Notification template registered under id "bubble_node_list". It holds a label, a title bean, a
 * list of ListBean nodes, an empty-list hint, a version and an action. It also keeps a
 * showComplete flag that has no tag and changes only through its setter. Most fields have setters,
 * but actionBean has only a getter.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;

import java.util.List;

@TmpId("bubble_node_list")
public class BubbleNodeListTmp extends BotNotifyTemplateBase {

    @AttachTag("label")
    private String label;

    /**
     * Unlike BubbleListTemplate, the title here is a bean rather than a plain string.
     */
    @AttachTag("title")
    private BubbleNodeListTmpTitleBean title;

    @AttachTag("list")
    private List<ListBean> list;

    @AttachTag("empty_list_hint")
    private String emptyListHint;

    @AttachTag("version")
    private String version;

    /**
     * Tagged "action" but named actionBean. It has no setter, unlike the other tagged fields here.
     */
    @AttachTag("action")
    private ActionBean actionBean;

    /**
     * Not tagged and declared transient, so it is left out of Java serialization and of the tagged
     * data. It starts as false on each new instance.
     */
    private transient boolean showComplete;

    public ActionBean getActionBean() {
        return actionBean;
    }

    public String getEmptyListHint() {
        return emptyListHint;
    }

    public String getLabel() {
        return label;
    }

    public List<ListBean> getList() {
        return list;
    }

    public BubbleNodeListTmpTitleBean getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public boolean isShowComplete() {
        return showComplete;
    }

    public void setEmptyListHint(String emptyListHint) {
        this.emptyListHint = emptyListHint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setShowComplete(boolean showComplete) {
        this.showComplete = showComplete;
    }

    public void setTitle(BubbleNodeListTmpTitleBean title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The template's action, made of label, target and type strings, all read-only.
     */
    public static class ActionBean implements AttachObject {

        @AttachTag("label")
        private String label;

        @AttachTag("target")
        private String target;

        @AttachTag("type")
        private String type;

        public String getLabel() {
            return label;
        }

        public String getTarget() {
            return target;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * One node of the list. Its tags carry a "p_" prefix that the Java names drop.
     */
    public static class ListBean implements AttachObject {

        @AttachTag("p_desc")
        private String desc;

        /**
         * The current-node flag is a String, not a boolean, so callers compare its text.
         */
        @AttachTag("p_is_current")
        private String is_current;

        @AttachTag("p_title")
        private String title;

        public String getDesc() {
            return this.desc;
        }

        public String getIs_current() {
            return this.is_current;
        }

        public String getTitle() {
            return this.title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIs_current(String is_current) {
            this.is_current = is_current;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
