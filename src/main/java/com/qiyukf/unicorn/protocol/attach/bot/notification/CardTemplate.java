/*
 * Models a card-layout bot notification as a grid. The template has a label, an Action and a list
 * of Groups; each Group has its own Action and rows of CardItems; each CardItem is a text or image
 * cell with color, alignment and combinable style bits. All classes here expose only getters, so
 * the values held in the AttachTag-keyed fields are never changed afterwards by this code.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;

import java.util.List;

@TmpId("card_layout")
public class CardTemplate extends BotNotifyTemplateBase {

    /**
     * Says what a tap does: type is compared against the TYPE_ constants below, and label, params,
     * target and title carry the data that type needs.
     */
    public static class Action implements AttachObject {

        /**
         * The wire value of TYPE_MSG is "block", so compare type against this constant rather than
         * against the constant's name.
         */
        public static final String TYPE_MSG = "block";
        public static final String TYPE_FLOAT = "float";
        public static final String TYPE_POPUP = "popup";
        public static final String TYPE_URL = "url";

        @AttachTag("label")
        private String label;

        @AttachTag("params")
        private String params;

        @AttachTag("target")
        private String target;

        @AttachTag("title")
        private String title;

        @AttachTag("type")
        private String type;

        public String getLabel() {
            return label;
        }

        public String getParams() {
            return params;
        }

        public String getTarget() {
            return target;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }


    /**
     * list holds rows of cells, so list.get(1).get(0) is the first cell of the second row.
     */
    public static class Group implements AttachObject {

        @AttachTag("action")
        private Action action;

        @AttachTag("list")
        private List<List<CardItem>> list;

        public Action getAction() {
            return action;
        }

        public List<List<CardItem>> getList() {
            return list;
        }
    }


    public static class CardItem implements AttachObject {

        public static final String TYPE_TEXT = "text";
        public static final String TYPE_IMG = "image";

        public static final String ALIGN_LEFT = "left";
        public static final String ALIGN_CENTER = "center";
        public static final String ALIGN_RIGHT = "right";

        public static final int FLAG_BOLD = 0x001;
        public static final int FLAG_ITALIC = 0x002;
        public static final int FLAG_UNDERLINE = 0x004;
        public static final int FLAG_SINGLE_LINE = 0x008;

        /**
         * Card 内容的类型
         */
        @AttachTag("type")
        private String type;

        /**
         * 内容
         */
        @AttachTag("value")
        private String value;

        /**
         * 字体颜色
         */
        @AttachTag("color")
        private String color;

        /**
         * 对齐方式
         * {@link #ALIGN_LEFT}
         * {@link #ALIGN_CENTER}
         * {@link #ALIGN_RIGHT}
         */
        @AttachTag("align")
        private String align;

        /**
         * 样式标记，可组合
         * {@link #FLAG_BOLD}
         * {@link #FLAG_ITALIC}
         * {@link #FLAG_UNDERLINE}
         * {@link #FLAG_SINGLE_LINE}
         */
        @AttachTag("flag")
        private int flag;

        public String getAlign() {
            return align;
        }

        public String getColor() {
            return color;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        /**
         * True when any bit of the argument is set in flag. With flag 0x005 (bold plus underline),
         * hasFlag(FLAG_BOLD) is 5 & 1 = 1, so true, and hasFlag(FLAG_ITALIC) is 5 & 2 = 0, so
         * false. hasFlag(FLAG_BOLD | FLAG_ITALIC) is 5 & 3 = 1, so also true.
         */
        public boolean hasFlag(int flag) {
            return (this.flag & flag) != 0;
        }
    }

    @AttachTag("action")
    private Action action;

    @AttachTag("list")
    private List<Group> groupList;

    @AttachTag("label")
    private String label;

    public Action getAction() {
        return action;
    }

    public List<Group> getGroupList() {
        return groupList;
    }

    public String getLabel() {
        return label;
    }
}
