/*
 * Integer cmd codes of the message protocol, the kind of value @CmdId carries. No two constants
 * share a value, but they are not declared in numeric order, so check the whole list before adding
 * one.
 */
package com.qiyukf.unicorn.protocol.attach.constant;

public interface YsfCmd {

    int REQUEST_STAFF = 1;
    int ASSIGN_STAFF = 2;
    int ASSIGN_STAFF_NOTIFY = 3;
    int FOREIGN_LOGIN = 4;
    int LEAVE_SESSION = 5;
    int SESSION_CLOSE = 6;
    int RECEVIER_MESSAGE_STATE = 9;
    int QUEUE_STATUS = 15;
    int QUERY_QUEUE = 16;

    //==== 增加智能机器人需要的命令
    int FAQ_REQUEST = 24;
    /**
     * Paired codes take consecutive numbers, as with 24 and 25 here; by their names, the same
     * holds for 27/28, 33/34, 202/203, 204/205 and 700/701.
     */
    int FAQ_RESPONSE = 25;
    //==== 增加智能机器人需要的命令

    int CLOSE_SESSION = 26;

    int REQUEST_MSG_WITHDRAWAL = 27;
    int NOTIFY_MSG_WITHDRAWAL = 28;

    int REQUEST_RUN_UI = 33;
    int NOTIFICATION_RUN_UI = 34;

    int REPORT_PUSH_TOKEN = 110;

    int EVALUATION_CALLBACK = 55;

    int ROBOT_ANSWER = 60;
    int ROBOT_FEEDBACK = 61;
    int ROBOT_QUESTION = 63;

    int ROBOT_EVALUATE = 64;
    int ROBOT_EVALUATE_CONTENT = 66;

    int RICH_TEXT = 65;

    int SESSION_TIMEOUT = 70;
    int TYPING_CONFIG = 57;
    int SPLIT_MESSAGE = 405;

    int EVALUATION = 51;
    int EVALUATOR_OPEN = 108;
    int TYPING = 58;
    int CRM_REPORT = 52;

    int LEAVE_MSG_SEND_MSG = 83;
    int LEAVE_MSG_SEND_SUCCESS = 87;

    int INPUT_NOTIFICATION = 59;

    int STAFF_GROUP = 90;
    /**
     * These three codes lie far outside the other ranges, and 89757 is declared after 89758 and
     * 89759.
     */
    int IN_QUEUE_TEXT = 89758;
    int EVALUATION_BUBBLE_CMD = 89759;

    int LEAVE_MESSAGE_LOCAL_CMD = 89757;

    int EVALUATION_INVITATION = 50;
    int MSG_STATISTICS = 135;

    /**
     * Four consecutive codes, 11035 to 11038, alternating request and notify.
     */
    int WORK_SHEET_TMP_REQUEST_CMD = 11035;
    int WORK_SHEET_TMP_NOTIFY_CMD = 11036;
    int WORK_SHEET_UPLOAD_INFO_REQUEST_CMD = 11037;
    int WORK_SHEET_UPLOAD_INFO_NOTIFY_CMD = 11038;
    int INVITE_UPLOAD_LOG = 163;
    int PULL_MSG = 133;
    int TRASH_WORDS = 42;
    int TRASH_MSG = 43;
    int AUTH_TOKEN_RESULT = 41;
    int PRODUCT = 121;
    int SESSION_CONFIG = 23;

    int TOGGLE_PUSH = 113;

    /**
     * 顽固卡片的模板
     */
    int BOT_REQUEST = 202;
    /**
     * 顽固卡片
     */
    int BOT_NOTIFY = 203;

    /**
     * 人机分流，通知用户切换至人工
     */
    int BOT_REQUEST_NOTIFICATION = 204;

    int BOT_NOTIFY_NOTIFICATION = 205;
    //延长会话,上报用户信息
    int UPLOAD_USER = 208;

    // 神策埋点
    int BURIED_POINT = 4000;

    //监测用户状态
    int UNRRAD_MESSAGE_GET_TOKEN = 700;
    //监测用户状态
    int UNREAD_MESSAGE_RESPONSE = 701;
    //人工接待和自助客服切换
    int SEND_MESSAGE_STATE = 500;
    /**
     * Consecutive with SEND_MESSAGE_STATE (500) and RECEIVE_SESSION_STATUS (502).
     */
    int REQUEST_SESSION_STATUS = 501;
    int RECEIVE_SESSION_STATUS = 502;
    //服务专家
    int SERVICE_PROPHET = 211;
}
