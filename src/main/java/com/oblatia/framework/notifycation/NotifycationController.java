/*
 * Turns NotifycationParams into Android notifications and posts them, once init has stored a
 * context, the system NotificationManager and a NotifycationManager that builds each Notification
 * from the current NotifycationSetting. showNotifycation and sendNotifycation both pass the
 * quiet-hours check and then share the private sendNotification path. In show mode the finished
 * notification goes to registered listeners, which post it themselves; in send mode it goes
 * straight to the system. A single lazily created instance holds this state, and the channel
 * helpers register channels and groups on API 26 and later.
 */
package com.oblatia.framework.notifycation;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * 通知栏发送器
 */
public class NotifycationController implements INotifycation {
    /**
     * Set only by init. While it is null, every show or send returns false.
     */
    private Context context;
    /**
     * Used to post and cancel notifications. It stays null until init, so cancelling before then
     * does nothing.
     */
    private NotificationManager systemManager;
    // 通知管理类
    private NotifycationManager notifycationManager;
    // 通知生成监听器列表
    private ArrayList<OnNotifycationCreateListener> listeners = new ArrayList<>();

    // 日志tag
    private static final String logTag = "NotifycationController";
    private static NotifycationController instance;

    /**
     * 通知生成监听器
     */
    public interface OnNotifycationCreateListener {
        /**
         * Called for every built notification in both modes, before its delete intent is attached
         * and before it is posted.
         */
        void onNotificationBuilt(Notification notification);

        /**
         * Called only in show mode, in place of posting. The listener receives the system manager
         * and the ID taken from the params' flags, so it can post the notification itself.
         */
        void onNotificationShown(Notification notification, NotificationManager notificationManager, int notificationId);
    }

    private NotifycationController() {
    }

    /**
     * 获取实例化对象
     */
    public static NotifycationController getInstance() {
        // Created on first call, but it stays uninitialised until init is called.
        if (instance == null) {
            instance = new NotifycationController();
        }

        return instance;
    }

    /**
     * 显示一条通知
     */
    @Override
    public boolean showNotifycation(NotifycationParams notifycationParams) {
        try {
            // Before init, or outside the permitted hours, the notification is dropped and false
            // is returned.
            if (isNotifyAllowedNow()) {
                return this.sendNotification(notifycationParams, true);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 发送一条通知
     */
    @Override
    public boolean sendNotifycation(NotifycationParams notifycationParams) {
        try {
            if (isNotifyAllowedNow()) {
                // Uses the same gate as show, but the notification goes straight to the system
                // manager instead of to the listeners.
                return this.sendNotificationDirect(notifycationParams);
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 取消一条通知，ID不大于0时取消全部
     */
    @Override
    public boolean cancelNotifycation(int notifycationID) {
        try {
            if (this.systemManager != null) {
                // Zero or any negative ID clears every notification of this app. A positive ID
                // cancels only the notification posted under that ID, which sendNotification takes
                // from the params' flags.
                if (notifycationID <= 0) {
                    this.systemManager.cancelAll();
                } else {
                    this.systemManager.cancel(notifycationID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reports true whatever happened, including when init has not run.
        return true;
    }

    public void addOnNotifycationCreateListener(OnNotifycationCreateListener listener) {
        // Duplicates, judged by equals, are ignored, so each listener is called once per event.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void createNotificationChannel2(NotifycationParams notifycationParams) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) QuavolixFramework.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // A negative priority falls back to default importance. Any other value is used as
                // the importance itself, so 4 becomes importance 4 (IMPORTANCE_HIGH).
                NotificationChannel channel = new NotificationChannel(notifycationParams.getChannelId(), notifycationParams.getChannelName(), notifycationParams.getPriority() < 0 ? NotificationManager.IMPORTANCE_DEFAULT : notifycationParams.getPriority());
                if (!StringUtils.isEmpty(notifycationParams.getChannelDescription())) {
                    channel.setDescription(notifycationParams.getChannelDescription());
                }

                if (!StringUtils.isEmpty(notifycationParams.getGroupId())) {
                    channel.setGroup(notifycationParams.getGroupId());
                }

                manager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void createNotificationChannelGroup2(NotifycationParams notifycationParams) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) QuavolixFramework.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Registers a group under the params' group id and name; channels created with
                // that group id are placed in it.
                manager.createNotificationChannelGroup(new NotificationChannelGroup(notifycationParams.getGroupId(), notifycationParams.getGroupName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public NotifycationManager getNotifycationManager() {
        return this.notifycationManager;
    }

    public void init(Context context, NotifycationSetting setting) {
        try {
            // 防止重复初始化
            if (this.context == null) {
                this.context = context;
                this.notifycationManager = new NotifycationManager(this.context, setting);
                this.systemManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= 26) {
                    // On API 26 and later, a fixed default channel with id 00001 is registered at
                    // default importance.
                    NotificationChannel defaultChannel = new NotificationChannel("00001", "默认", NotificationManager.IMPORTANCE_DEFAULT);
                    defaultChannel.setDescription("状态栏");
                    NotificationManager defaultManager = context.getSystemService(NotificationManager.class);
                    defaultManager.createNotificationChannel(defaultChannel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public boolean isNotificationEnabled(Context context) {
        // Below API 19 the check is skipped and notifications are reported as enabled.
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                // Reflection reads the OP_POST_NOTIFICATION code and passes it to checkOpNoThrow
                // with this app's uid and package. Only MODE_ALLOWED counts as enabled.
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                int value = (Integer)opPostNotificationValue.get(Integer.class);
                return (Integer)checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Also reached when any reflective step fails, which likewise reports enabled.
        return true;
    }

    public void removeOnNotifycationCreateListener(OnNotifycationCreateListener listener) {
        // Removing a listener that was never added is a no-op.
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }

    }

    public boolean sendNotificationDirect(NotifycationParams notifycationParams) {
        return this.sendNotification(notifycationParams, false);
    }

    /**
     * 更新通知栏信息
     */
    public void updateSetting(NotifycationSetting setting) {
        // Ignored before init or when the setting is null. The new setting governs later builds
        // and the quiet-hours check.
        if (this.context != null && setting != null && this.notifycationManager != null) {
            this.notifycationManager.setSetting(setting);
        }

    }

    /**
     * 发送一条通知
     *
     * @param show true 交给监听器处理  false 直接发送到通知栏
     */
    private boolean sendNotification(NotifycationParams notifycationParams, boolean show) {
        try {
            // The truncated millisecond clock almost always gives each call a new request code.
            // This keeps FLAG_UPDATE_CURRENT from overwriting the extras of a pending intent made
            // earlier for an equal intent.
            int requestCode = (int) System.currentTimeMillis();
            // The params must carry an intent. A null one throws on the next line, is caught and
            // yields false.
            Intent mIntent = notifycationParams.getIntent();
            // Pinning the package keeps the intent resolving to an activity inside this app.
            mIntent.setPackage(App.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = this.notifycationManager.buildNotification(notifycationParams, pendingIntent);
            if (notifycationParams.isOngoing()) {
                // Ongoing notifications cannot be swiped away by the user.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
            }
            // Listeners see the notification after the ongoing flag is set but before the delete
            // intent is attached.
            this.notifyListenersBuilt(notification);
            // The params' flags value serves as the notification ID, which cancelNotifycation
            // takes as well.
            int notificationID = notifycationParams.getFlags();
            // Without a content intent nothing is posted or handed on and false is returned,
            // though the built listeners have already run.
            if (notifycationParams.getContentIntent() != null) {
                notification.deleteIntent = notifycationParams.getContentIntent();
                // In show mode, posting is left entirely to the listeners. With none registered,
                // the notification is never displayed, yet true is still returned.
                if (show) {
                    this.notifyListenersShown(notification, this.systemManager, notificationID);
                } else {
                    this.systemManager.notify(notificationID, notification);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void notifyListenersBuilt(Notification notification) {
        // A listener that adds or removes listeners during a callback can make this iterator
        // throw, and sendNotification then returns false.
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            OnNotifycationCreateListener listener = (OnNotifycationCreateListener) iterator.next();
            listener.onNotificationBuilt(notification);
        }

    }

    private void notifyListenersShown(Notification notification, NotificationManager notificationManager, int flags) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            OnNotifycationCreateListener listener = (OnNotifycationCreateListener) iterator.next();
            listener.onNotificationShown(notification, notificationManager, flags);
        }

    }

    /**
     * 检查当前时间是否还允许通知栏打扰用户
     */
    private boolean isNotifyAllowedNow() {
        if (this.context == null) {
            LogUtils.warn("NotifycationController", "showNotifycation 上下文为空");
            return false;
        } else {
            // Quiet hours apply only when the setting's light flag is on. Notifications are then
            // allowed only between 08:00:00 and 23:00:00 of the current day.
            if (this.notifycationManager.getSetting().isLightEnabled()) {
                Calendar calendarNow = (Calendar) Calendar.getInstance().clone();
                Calendar calendarTwelve = (Calendar) Calendar.getInstance().clone();
                calendarTwelve.set(Calendar.HOUR_OF_DAY, 23);
                calendarTwelve.set(Calendar.MINUTE, 0);
                calendarTwelve.set(Calendar.SECOND, 0);
                Calendar calendarEight = (Calendar) Calendar.getInstance().clone();
                calendarEight.set(Calendar.HOUR_OF_DAY, 8);
                calendarEight.set(Calendar.MINUTE, 0);
                calendarEight.set(Calendar.SECOND, 0);
                // For example, 23:30 is later than today's 23:00 bound and is refused, 07:15 is
                // earlier than 08:00 and is refused by the next check, and 12:00 passes both.
                if (calendarNow.getTimeInMillis() > calendarTwelve.getTimeInMillis()) {
                    LogUtils.info("NotifycationController", "在23点之后了，不进行通知");
                    return false;
                }

                if (calendarNow.getTimeInMillis() < calendarEight.getTimeInMillis()) {
                    LogUtils.info("NotifycationController", "在8点之前了，不进行通知");
                    return false;
                }
            }

            return true;
        }
    }
}
