/*
 * Notification template registered under id "detail_view". It pairs a thumbnail, reusing
 * CardTemplate.Group, with a Detail section made of a label and nested lists of DetailItem
 * entries, each holding a left and a right card item.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;

import java.util.List;

@TmpId("detail_view")
public class CardDetailTemplate extends BotNotifyTemplateBase {

    @AttachTag("thumbnail")
    private CardTemplate.Group thumbnail;

    @AttachTag("detail")
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public CardTemplate.Group getThumbnail() {
        return thumbnail;
    }

    public static class Detail implements AttachObject {

        @AttachTag("label")
        private String label;

        /**
         * Two levels of lists: an outer list whose elements are themselves lists of DetailItem.
         */
        @AttachTag("list")
        private List<List<DetailItem>> list;

        public String getLabel() {
            return label;
        }

        public List<List<DetailItem>> getList() {
            return list;
        }

        public static class DetailItem implements AttachObject {

            @AttachTag("left")
            private CardTemplate.CardItem left;

            @AttachTag("right")
            private CardTemplate.CardItem right;

            /**
             * Builds a new two-element array on each call, with left at index 0 and right at index
             * 1. A side that was never set stays null in the array.
             */
            public CardTemplate.CardItem[] getCardItems() {
                return new CardTemplate.CardItem[]{left, right};
            }
        }
    }
}
