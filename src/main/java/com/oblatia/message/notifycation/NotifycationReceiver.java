/*
 * Handles taps on message notifications. The broadcast action is parsed as an int, and a match
 * with NOTIFY_ACTION_ID, the action NotifycationController sets as "1234", cancels that
 * notification, drops it from the cache and reports the push type and id to MessageController.
 * After that, whatever the action, a "realIntent" extra is started if present.
 */
package com.oblatia.message.notifycation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatia.message.MessageController;
import com.oblatia.sdk.core.LogUtils;

/**
 * 通知Receiver
 */
public class NotifycationReceiver extends BroadcastReceiver {

    private Context context;

    private static final String TAG = "NotifycationReceiver";

    //广播Action ID
    public static final int NOTIFY_ACTION_ID = 1234;

    //通知参数点类型
    public static final String EXTRA_PUSH_TYPE = "NOTIFY_PUSH_TYPE";

    //通知参数点ID
    public static final String EXTRA_NOTIFY_ID = "NOTIFY_ID";

    public NotifycationReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context pContext, Intent pIntent) {

        try {

            LogUtils.verbose(TAG, "====》NotifycationReceiver 接收 Action：" + pIntent.getAction());

            // A non-numeric action throws NumberFormatException, which the catch prints, so
            // nothing below runs, not even the realIntent launch.
            int clickId = Integer.valueOf(pIntent.getAction());
            if (clickId == NOTIFY_ACTION_ID) {
                // Missing extras default to 0, which is then passed on to cancelNotification and
                // onNotificationClick.
                int pushType = pIntent.getIntExtra(EXTRA_PUSH_TYPE, 0);

                int notifyId = pIntent.getIntExtra(EXTRA_NOTIFY_ID, 0);

                LogUtils.verbose(TAG, "NotifycationReceiver  pushType:" + pushType);
                LogUtils.verbose(TAG, "NotifycationReceiver notifyId:" + notifyId);

                //消息已点击清除通知状态栏
                LogUtils.verbose(TAG, "NotifycationReceiver 清除通知栏统计:" + notifyId);
                // Cancelling before reporting the click removes the notification and its cache
                // entry first.
                NotifycationController.getInstance().cancelNotification(notifyId);

                MessageController.getInstance().onNotificationClick(pushType, notifyId);

            }

            //从状态栏点击,进行真正的跳转
            Intent realIntent = pIntent.getParcelableExtra("realIntent");

            if (realIntent != null) {
                pContext.startActivity(realIntent);
            }

        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }
}
