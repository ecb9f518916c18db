/*
 * JSON key names shared by the message attachments; the request templates here use ID and TYPE
 * when building their JSON. Values mix lowercase, camelCase, snake_case and uppercase forms, and
 * each must match the wire key exactly, since JSON keys are case-sensitive.
 */
package com.qiyukf.unicorn.protocol.attach.constant;

public interface Tags {

    // 命令
    String CMD = "cmd";

    // id
    String ID = "id";
    // 状态
    String STATUS = "status";

    // peer
    String YX_ID = "yxId";

    // msg
    String MSG_ID = "msgId";
    /**
     * MESSAGE and MESSAGEINVITE are separate keys: "message" and "messageInvite".
     */
    String MESSAGE = "message";
    String MESSAGEINVITE = "messageInvite";

    // timeout
    String TIME = "time";

    // session
    String SESSION_ID = "sessionid";
    /**
     * Differs from SESSION_ID's "sessionid" in both prefix and case.
     */
    String MSG_SESSION_ID = "msgSessionId";
    String OLD_SESSIONID = "old_sessionid";
    String RELATED_SESSION_TYPE = "related_session_type";

    // close
    String TYPE = "type";

    // forward
    String CODE = "code";
    String FROM_CUSTOM = "fromCustom";
    String ENTRIES = "entries";

    // staff
    String SENDINGRATE = "sendingRate";
    String QTYPE = "qtype";
    String USER_ID = "userid";
    String STAFF_NAME = "staffname";
    String STAFF_ID = "staffid";
    String REAL_STAFF_ID = "realStaffid";
    String STAFF_TYPE = "stafftype";
    /**
     * The constant is STAFF_ICON, but the key sent is "iconurl".
     */
    String STAFF_ICON = "iconurl";
    String VERSION = "version";
    String ENTRY_ID = "entryid";
    String QUESTION_ID = "questionid";
    String FOREIGN_ID = "foreignid";
    String DEVICE_ID = "deviceid";
    String IMID = "imid";
    String GROUP_NAME = "groupname";
    String GROUP_ID = "groupid";
    String INPUTSWITCH = "inputSwitch";
    String TRASH_WORDS = "trashWords";
    /**
     * Snake_case "session_transfer_switch", while the neighbouring switch keys are camelCase.
     */
    String SESSIONTRANSFERSWITCH = "session_transfer_switch";
    String ROBOT_SHUNT_SWITCH = "robotShuntSwitch";
    String ENTRANCECHANGED = "entranceChanged";
    String STAFFREADSWITCH = "staffReadSwitch";
    String SETTING = "setting";
    /**
     * The key is "kefu", unrelated in spelling to the constant name.
     */
    String KFINFO = "kefu";

    // kf_entry
    String IS_OPEN = "is_open";

    // kf operator
    String OPERATOR_HINT_DESC = "operator_hint_desc";
    String OPERATOR_ENABLE = "operator_enable";
    String BOT = "bot";

    // session waiting record
    String ENABLE_EVALUATION_MUTTIMES = "enable_evaluation_muttimes";

    // session
    String EVALUATION_SETTING = "evaluation_setting";
    String REMARKS = "remarks";
    String CONTENT = "content";
    String LEVEL = "level";
    String EVALUATOR_IS_RE_START = "evaluator_is_re_start";
    String EVALUATION_TIMEOUT = "evaluation_timeout";
    /**
     * The value is the uppercase string "ISEVALUATOR", unlike its snake_case neighbours.
     */
    String ISEVALUATOR = "ISEVALUATOR";
    String PUSH_TOKEN = "push_token";
    String LOGO = "logo";

    // robot
    String AUTH_TOKEN = "authToken";
    String ANSWER = "answer";
    String QUESTION = "question";
    String QUESTION_TYPE = "question_type";
    String RESULT = "result";
    String ANSWER_CNT = "answer_cnt";
    String EVALUATE = "evaluate";
    String BUTTON_TYPE = "button_type";
    /**
     * All lowercase "isclickrerequest", while IS_AREADY_SHOW_QUICK below is camelCase.
     */
    String IS_CLICK_REREQUEST = "isclickrerequest";
    //转人工
    String IS_AREADY_SHOW_QUICK = "isAlreadyShowQuickEntry";
    /**
     * Plain "user" key, distinct from USER_ID's "userid" and USER_INFO's "userinfo".
     */
    String USER = "user";
    //机器人反馈
    String ANSWER_FLAG = "answer_flag";
    String ANSWER_TYPE = "answer_type";
    String ANSWER_LABEL = "answer_label";
    String ANSWER_LIST = "answer_list";
    String SESSION_TRANSFER_ROBOT_SWITCH = "session_transfer_robot_switch";

    // robot evaluation
    String EVALUATION = "evaluation";
    String FROM_PAGE = "fromPage";
    String MATCHED_QUESTION = "matched_question";
    String ORIGINAL_QUESTION = "original_question";
    /**
     * CamelCase inside a group whose other keys are mostly snake_case.
     */
    String IS_OPEN_CUSTOM_PRODUCT = "isOpenCustomProduct";

    // satisfaction evaluation
    String EVALUATION_SUCCESS = "evaluation_success";

    // in queue notification
    String IN_QUEUE_NOTIFY = "inqueueNotify";
    /**
     * "msgIdClient" differs only in case from MSG_ID_CLIENT's "msgidClient", so the two name
     * different JSON keys.
     */
    String UN_READ_MSG_ID_CLIENT = "msgIdClient";

    // sdk config
    String SESSION_END_SWITCH = "session_end_switch";
    String SESSION_OPEN_SWITCH = "session_open_switch";
    String SESSION_TIMEOUT_SWITCH = "session_timeout_switch";
    // shop group
    String SHOP = "shop";
    String SHOW_NUM = "showNum";

    // token
    String AUDIT_RESULT = "auditResult";

    // user info
    String USER_INFO = "userinfo";
    String NAME = "name";
    String FROM_USER = "fromUser";
    String FROM_SUB_TYPE = "fromSubType";
    String FROM_TYPE = "fromType";
    String FROM_IP = "fromIp";
    String FROM_TITLE = "fromTitle";

    // product link
    String PRODUCT_IMAGETAG = "pictureLink";
    // product
    String PRODUCT_TITLE = "title";
    String PRODUCT_DESC = "desc";
    String PRODUCT_PICTURE = "picture";
    String PRODUCT_URL = "url";
    String PRODUCT_NOTE = "note";
    String PRODUCT_PRICE = "price";
    /**
     * The constant says ID, but the key is "bundleid".
     */
    String PRODUCT_ID = "bundleid";
    String PRODUCT_SHOW = "show";
    String PRODUCT_CUSTOM_FIELD = "productCustomField";
    // product custom field
    String PRODUCT_TEMPLATE = "template";
    // product order
    String PORDUCT_ORDER_ID = "orderId";
    String PORDUCT_ORDER_COUNT = "orderCount";
    String PORDUCT_ORDER_TIME = "orderTime";
    String PORDUCT_ORDERSKU = "orderSku";
    String PORDUCT_ORDER_STATUS = "orderStatus";
    String PORDUCT_PAY_MONEY = "payMoney";
    String PORDUCT_ACTIVITY = "activity";
    String PORDUCT_ACTIVITY_HREF = "activityHref";

    // product action button
    String PRODUCT_ACTION_TEXT = "actionText";
    String PRODUCT_ACTION_TEXT_COLOR = "actionTextColor";
    String PRODUCT_ACTION_SEND_USER = "sendByUser";

    // staff rich text
    String RICH_MESSAGE = "richmessage";

    // top tip
    String MSG_ID_CLIENT = "msgidClient";

    /**
     * The constant name and the key differ; the key sent is "show_evaluation_button".
     */
    String SESSION_EVALUATION_IS_OPEN = "show_evaluation_button";

    String BEFORE = "before";
    /**
     * Uppercase key "CHECK_BOX_IS_DONE", the same text as the constant name.
     */
    String CHECK_BOX_IS_DONE = "CHECK_BOX_IS_DONE";
    String EXCHANGE = "exchange";
    String EXT = "ext";
}
