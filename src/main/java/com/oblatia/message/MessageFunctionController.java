/*
 * Singleton facade that turns raw inputs into message models and hands them to MessageController
 * for push setup, bulk import, saving and reminder refresh. Models built here are stamped with
 * MessageController's current user id before insertion. updateReminder looks up the stored
 * reminder for a uri type and inserts a new one when none exists. Otherwise it inserts a refreshed
 * copy only once enough days have passed since the stored date, and both the threshold and the
 * content depend on the type.
 */
package com.oblatia.message;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.util.CalendarHelper;
import com.oblatia.pushsdk.model.PeerModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MessageFunctionController {
    private static final String TAG = "MessageFunctionController";

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation guarantees one instance across threads.
     */
    public static MessageFunctionController getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static MessageFunctionController INSTANCE = new MessageFunctionController();
    }

    private MessageFunctionController() {
    }

    /**
     * 小米注册
     */
    @Deprecated
    public void registerXiaomi(String xiaomi_key, String xiaomi_id) throws Throwable {
        // Wraps the key and id in a Bundle for initPush; anything initPush throws reaches the
        // caller.
        Bundle bundle = new Bundle();
        bundle.putString("xiaomi-appkey", xiaomi_key);
        bundle.putString("xiaomi-appid", xiaomi_id);
        MessageController.getInstance().initPush(bundle);
    }

    public void registerPush(Bundle bundle) throws Throwable {
        // A null bundle returns quietly without calling initPush.
        if (bundle == null) return;
        MessageController.getInstance().initPush(bundle);
    }

    @Deprecated
    public void registerPushLegacy(String igexin_key, String igexin_secret, int igexin_id, String getui_channel_id, int getui_appid, String xiaomi_key, String xiaomi_id, boolean endPoint) throws Throwable {
        // Only the last two string arguments are forwarded; every other parameter, including
        // endPoint, is ignored.
        registerXiaomi(xiaomi_key, xiaomi_id);
    }

    /**
     * Each map needs "json" as a String, "isMyChat" as a Boolean and "updates" as an Integer. A
     * missing boolean or int fails on unboxing, a missing json fails on getBytes, and a wrong type
     * throws ClassCastException. Models are collected first and inserted in a single call, so one
     * bad entry aborts the import before anything is stored.
     */
    public void importMessages(List<HashMap<String, Object>> msgList) {
        List<MessageAdapterModel> msgAdapterModelList = new ArrayList<>();
        for (int i = 0; i < msgList.size(); i++) {
            HashMap<String, Object> model = msgList.get(i);
            String json = (String) model.get("json");
            boolean isMyChat = (boolean) model.get("isMyChat");
            int updates = (int) model.get("updates");
            // getBytes uses the platform default charset; PeerModel receives both the raw JSON and
            // this encoded form.
            String base64Str = new String(Base64Str.encode(json.getBytes()));
            PeerModel peerModel = new PeerModel(json, base64Str);
            MessageAdapterModel m1 = new MessageAdapterModel(peerModel, isMyChat, false, null);
            // Each imported model gets the caller's update count and mine flag and type 201 before
            // insertion.
            m1.getMessageDO().setUserId(MessageController.getInstance().getUserId());
            m1.getMessageDO().setUpdates(updates);
            m1.getMessageDO().setMine(isMyChat);
            m1.getMessageDO().setType(201);
            msgAdapterModelList.add(m1);
        }
        MessageController.getInstance().insertChatMessages(msgAdapterModelList, true);
    }

    /**
     * Each string becomes its own MessageDO. An empty list makes no insert call at all, and isMe
     * is passed to insertMessages unchanged.
     */
    public void saveMessages(List<String> jsonDatalist, boolean isMe) {
        List<MessageAdapterModel> list = new ArrayList<>();
        for (String jsonData : jsonDatalist) {
            MessageAdapterModel m = new MessageAdapterModel(new MessageDO(jsonData));
            m.getMessageDO().setUserId(MessageController.getInstance().getUserId());
            list.add(m);
        }
        if (list.size() > 0) {
            MessageController.getInstance().insertMessages(list, isMe);
        }
    }

    /**
     * 根据已有提醒的类型和相隔天数决定是否重新插入提醒
     */
    public void updateReminder(Context context, String uri_type, int period_length, int next_date) {
        // The uri_type string is turned into a MessageDO the same way saveMessages does with JSON,
        // and this model doubles as the query key for the stored reminder.
        MessageAdapterModel msgModelNew = new MessageAdapterModel(new MessageDO(uri_type));
        msgModelNew.getMessageDO().setUserId(MessageController.getInstance().getUserId());
        MessageAdapterModel msgModelOld = MessageController.getInstance().queryMessage(msgModelNew);
        if (msgModelOld == null) {//该提醒不存在,返回null
            LogUtils.d(TAG, "该提醒不存在,进行插入操作");
            // A first-time reminder is inserted at once with updates 1, without any day check.
            msgModelNew.getMessageDO().setUpdates(1);
            List<MessageAdapterModel> msgInfoList = new ArrayList<>();
            msgInfoList.add(msgModelNew);
            MessageController.getInstance().insertMessages(msgInfoList, true);
            return;
        }
        // Thresholds in days since the stored date: type 1 needs 2, type 2 needs 10, types 11 and
        // 12 need 15, and types 6 and 16 need 5. Any other type leaves the reminder alone, and
        // below the threshold nothing is inserted.
        if (msgModelOld.getUri_type() == 1) {

            Calendar old = CalendarUtil.parseCalendar(msgModelOld.getUpdated_date());//例如 06-15
            Calendar now = (Calendar) Calendar.getInstance().clone();//例如 07-16
            // daysBetween gets the stored updated date first and the current time second, matching
            // the 06-15 and 07-16 examples.
            int fever = CalendarHelper.daysBetween(old, now);
            LogUtils.i(TAG, "相等 类型 DEMOAPP_ZILIAO count:" + fever);
            if (fever >= 2) {
                // Type 1 keeps a running count: a stored count of 30 with 3 days elapsed gives
                // records 33, which appears in the message and becomes the new count.
                int records = msgModelOld.getCount() + fever;
                // Today's date is stored on the new copy, so the next interval for that copy is
                // measured from this refresh.
                msgModelNew.setUpdated_date(CalendarUtil.formatDate(CalendarUtil.toDate(Calendar.getInstance())));
                msgModelNew.setContent("示例应用提醒您：您已经使用" + context.getResources().getString(R.string.app_name) + records + "天了，登录后会自动将你的所有记录上传到云端，就算换手机也可以找回全部数据~赶快去登录吧");
                msgModelNew.setCount(records);
                msgModelNew.getMessageDO().setUpdates(1);
                List<MessageAdapterModel> msgInfoList = new ArrayList<>();
                msgInfoList.add(msgModelNew);
                MessageController.getInstance().insertMessages(msgInfoList, true);
            }
        } else if (msgModelOld.getUri_type() == 2) {
            LogUtils.i(TAG, "相等 类型 DEMOAPP_ZILIAO");
            Calendar old = CalendarUtil.parseCalendar(msgModelOld.getUpdated_date());//例如 06-15
            Calendar now = (Calendar) Calendar.getInstance().clone();//例如 07-16
            LogUtils.i(TAG, "msgModelOld.update_date:" + msgModelOld.getUpdated_date());
            LogUtils.i(TAG, "now.update_date:" + now.getTime().toLocaleString());
            int fever = CalendarHelper.daysBetween(old, now);
            if (fever >= 10) {
                // Type 2 keeps no count; only the date and a fixed content line are refreshed.
                msgModelNew.setUpdated_date(CalendarUtil.formatDate(CalendarUtil.toDate(Calendar.getInstance())));
                msgModelNew.setContent(context.getResources().getString(R.string.app_name) + "再次提醒您：还有个人资料未完善，填写相关信息后预测更准哦！");
                msgModelNew.getMessageDO().setUpdates(1);
                List<MessageAdapterModel> msgInfoList = new ArrayList<>();
                msgInfoList.add(msgModelNew);
                MessageController.getInstance().insertMessages(msgInfoList, true);
            }
        } else if (msgModelOld.getUri_type() == 11) {
            LogUtils.i(TAG, "相等 类型 DEMOAPP_TIXING4");
            Calendar old = CalendarUtil.parseCalendar(msgModelOld.getUpdated_date());//例如 06-15
            Calendar now = (Calendar) Calendar.getInstance().clone();//例如 07-16
            int fever = CalendarHelper.daysBetween(old, now);
            if (fever >= 15) {
                // Types 11 and 12 set no content here, only the date and the updates flag.
                msgModelNew.setUpdated_date(CalendarUtil.formatDate(CalendarUtil.toDate(Calendar.getInstance())));
                msgModelNew.getMessageDO().setUpdates(1);
                List<MessageAdapterModel> msgInfoList = new ArrayList<>();
                msgInfoList.add(msgModelNew);
                MessageController.getInstance().insertMessages(msgInfoList, true);
            }
        } else if (msgModelOld.getUri_type() == 12) {
            LogUtils.i(TAG, "相等 类型 DEMOAPP_TIXING5");
            Calendar old = CalendarUtil.parseCalendar(msgModelOld.getUpdated_date());//例如 06-15
            Calendar now = (Calendar) Calendar.getInstance().clone();//例如 07-16
            int fever = CalendarHelper.daysBetween(old, now);
            if (fever >= 15) {
                msgModelNew.setUpdated_date(CalendarUtil.formatDate(CalendarUtil.toDate(Calendar.getInstance())));
                msgModelNew.getMessageDO().setUpdates(1);
                List<MessageAdapterModel> msgInfoList = new ArrayList<>();
                msgInfoList.add(msgModelNew);
                MessageController.getInstance().insertMessages(msgInfoList, true);
            }
        } else if (msgModelOld.getUri_type() == 6) {
            LogUtils.i(TAG, "相等 类型 DEMOAPP_ZHOUQI");
            Calendar old = CalendarUtil.parseCalendar(msgModelOld.getUpdated_date());//例如 06-15
            Calendar now = (Calendar) Calendar.getInstance().clone();//例如 07-16
            int fever = CalendarHelper.daysBetween(old, now);
            if (fever >= 5) {
                msgModelNew.setUpdated_date(CalendarUtil.formatDate(CalendarUtil.toDate(Calendar.getInstance())));
                msgModelNew.getMessageDO().setUpdates(1);
                // period_length and next_date are used only in types 6 and 16, as format arguments
                // of their string resources.
                msgModelNew.setContent(context.getResources().getString(R.string.home_reminder_period_again, period_length, next_date));
                List<MessageAdapterModel> msgInfoList = new ArrayList<>();
                msgInfoList.add(msgModelNew);
                MessageController.getInstance().insertMessages(msgInfoList, true);
            }
        } else if (msgModelOld.getUri_type() == 16) {
            LogUtils.i(TAG, "相等 类型 DEMOAPP_ZHOUQI");
            Calendar old = CalendarUtil.parseCalendar(msgModelOld.getUpdated_date());//例如 06-15
            Calendar now = (Calendar) Calendar.getInstance().clone();//例如 07-16
            int fever = CalendarHelper.daysBetween(old, now);
            if (fever >= 5) {
                msgModelNew.setUpdated_date(CalendarUtil.formatDate(CalendarUtil.toDate(Calendar.getInstance())));
                msgModelNew.getMessageDO().setUpdates(1);
                // Type 16 follows the type 6 path exactly except for the string resource used for
                // the content.
                msgModelNew.setContent(context.getResources().getString(R.string.home_reminder_period_min_again, period_length, next_date));
                List<MessageAdapterModel> msgInfoList = new ArrayList<>();
                msgInfoList.add(msgModelNew);
                MessageController.getInstance().insertMessages(msgInfoList, true);
            }
        }
    }

}
