/*
 * Template id strings that classes carry in @TmpId; the templates here use REFUND_DETAIL,
 * ERROR_MSG, QIYU_TEMPLATE_FORM, QIYU_TEMPLATE_MIXREPLY and QIYU_TEMPLATE_TEXT. Values must match
 * exactly, including camelCase parts such as botForm and mixReply.
 */
package com.qiyukf.unicorn.protocol.attach.constant;

public interface TmpIds {

    // staff action button
    String CUSTOM_ACTION = "custom";

    // product cards
    String CARD_DETAIL = "detail_view";
    String CARD = "card_layout";

    String ACTION_LIST = "action_list";
    String DRAWER_LIST = "drawer_list";
    String BUBBLE_LIST = "bubble_list";

    String HORIZONTAL_SLIDING_LIST = "horizontal_sliding_label";
    String HORIZONTAL_SLIDING_LABEL = "horizontal_sliding_list";

    String ORDER_LIST = "order_list";
    String ORDER_STATUS = "order_status";
    String ORDER_DETAIL = "order_detail";
    String ORDER_LOGISTIC = "order_logistic";

    String QIYU_TEMPLATE_FORM = "qiyu_template_botForm";
    String QIYU_TEMPLATE_GOODS = "qiyu_template_goods";

    String YSF_TEMPLATE_AUTO_WORKSHEET = "ysf_template_auto_worksheet";

    /**
     * The constant name and the value differ here, as they do for BOT_MIX and FAQ_BOT_QUESTION, so
     * look up the string rather than the name.
     */
    String CARD_POPUP = "pair";

    String QIYU_TEMPLATE_TEXT = "qiyu_template_text";

    String ERROR_MSG = "error_msg";
    String REFUND_DETAIL = "refund_detail";

    String QIYU_TEMPLATE_ITEM = "qiyu_template_item";
    String RADIO_BUTTON = "radio_button";

    String BOT_FORM = "bot_form";
    String BUBBLE_NODE_LIST = "bubble_node_list";
    String QIYU_TEMPLATE_MIXREPLY = "qiyu_template_mixReply";

    String BOT_MIX = "static_union";
    /**
     * "mix_reply" is a different string from QIYU_TEMPLATE_MIXREPLY's "qiyu_template_mixReply".
     */
    String FAQ_BOT_QUESTION = "mix_reply";

    String ACTIVITY_PAGE="active_page";

    // 自动创建工单模板
    String AUTO_WORKSHEET = "auto_worksheet";

}
