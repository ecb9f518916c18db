/*
 * Builds Android notifications from a NotifycationParams request and a NotifycationSetting of
 * defaults. On API 26 and later, buildNotification fetches the system NotificationManager, fills
 * empty group and channel fields from the setting, registers the group and channel, and builds a
 * platform Notification; otherwise it falls back to buildCompatNotification. Both paths take sound
 * from getRingtoneUri and vibration from getVibratePattern unless told to stay silent. The
 * getSystemService and setLargeIcon calls go through AspectJ join points, whose static parts the
 * class initializer makes, and through closures that call back into the static fetch and apply
 * methods.
 */
package com.oblatia.framework.notifycation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.R;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.ui.main.AspectJFix;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NotifycationManager {
    private static JoinPoint.StaticPart deleteChannelJoinPoint = null;
    private static JoinPoint.StaticPart buildJoinPoint = null;
    private static JoinPoint.StaticPart largeIconJoinPoint = null;

    static {
        // Runs at class load, so the static parts exist before any instance method pairs one with
        // a live target in makeJP.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("NotifycationManager.java", NotifycationManager.class);
        deleteChannelJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 50);
        buildJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 119);
        largeIconJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setLargeIcon", "android.app.Notification$Builder", "android.graphics.Bitmap", "b", "", "android.app.Notification$Builder"), 174);
    }

    /**
     * Deletes a notification channel by id on API 26 and later; on older versions, which have no
     * channels, it does nothing.
     */
    private void deleteChannel(String channelId) throws Throwable {
        if (Build.VERSION.SDK_INT >= 26) {
            Context context = this.context;
            // Arguments go in the order NotifycationManager$AjcClosure1.run reads them back:
            // manager, context, service name, join point.
            JoinPoint joinPoint = Factory.makeJP(deleteChannelJoinPoint, this, context, "notification");
            // getSystemService is routed through the aspect
            ((NotificationManager) AspectjUtil.aspectOf().location(new NotifycationManager$AjcClosure1(new Object[]{this, context, "notification", joinPoint}).linkClosureAndJoinPoint(4112)))
                    .deleteNotificationChannel(channelId);
        }
    }

    /**
     * Returns the class-wide pattern array itself when vibration is enabled, else null; an
     * exception while reading the setting also gives null.
     */
    private long[] getVibratePattern() {
        try {
            if (this.setting.isVibrateEnabled()) {
                return vibratePattern;
            }
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a notification without a channel through NotificationCompat: it always auto-cancels
     * and adds sound and vibration unless soundOff is true.
     */
    @Deprecated
    public Notification buildCompatNotification(String title, String content, PendingIntent intent, boolean soundOff) {
        NotificationCompat.Builder builder = null;
        try {
            builder = new NotificationCompat.Builder(this.context).setAutoCancel(true).setContentTitle(title).setContentText(content).setContentIntent(intent);
            // Only a negative setting value leaves the small icon unset; 0 passes.
            if (this.setting.getSmallIcon() >= 0) {
                builder.setSmallIcon(this.setting.getSmallIcon());
            }
            builder.setColor(this.setting.getColor());
            if (this.setting.getLargeIconRes() > 0) {
                builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), this.setting.getLargeIconRes()));
            }
            if (soundOff) {
                return builder.build();
            }
            Uri ringtoneUri = getRingtoneUri();
            if (ringtoneUri != null) {
                builder.setSound(ringtoneUri);
            }
            long[] vibratePattern2 = getVibratePattern();
            if (vibratePattern2 != null) {
                builder.setVibrate(vibratePattern2);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // After an exception, the builder is built with whatever was set before the failure.
        return builder.build();
    }

    /**
     * Writes the setting's values into params wherever its group or channel fields are empty, so
     * the caller's object changes. Example on API 26: with no channel id in params and the
     * setting's default "00001", channel "00001" is registered and used.
     */
    public Notification buildNotification(NotifycationParams params, PendingIntent intent) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                Context context = this.context;
                JoinPoint joinPoint = Factory.makeJP(buildJoinPoint, this, context, "notification");
                // getSystemService is routed through the aspect
                NotificationManager notificationManager = (NotificationManager) AspectjUtil.aspectOf().location(new NotifycationManager$AjcClosure3(new Object[]{this, context, "notification", joinPoint}).linkClosureAndJoinPoint(4112));
                // missing group and channel values fall back to the setting
                if (StringUtils.isEmpty(params.getGroupId())) {
                    params.setGroupId(this.setting.getGroupId());
                }
                if (StringUtils.isEmpty(params.getGroupName())) {
                    params.setGroupName(this.setting.getGroupName());
                }
                boolean hasGroup;
                // A group needs both an id and a name; hasGroup then decides whether the channel
                // joins it.
                if (!StringUtils.isEmpty(params.getGroupId()) && !StringUtils.isEmpty(params.getGroupName())) {
                    notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(params.getGroupId(), params.getGroupName()));
                    hasGroup = true;
                } else {
                    hasGroup = false;
                }
                if (StringUtils.isEmpty(params.getChannelId())) {
                    params.setChannelId(this.setting.getChannelId());
                }
                if (StringUtils.isEmpty(params.getChannelName())) {
                    params.setChannelName(this.setting.getChannelName());
                }
                if (StringUtils.isEmpty(params.getChannelDescription())) {
                    params.setChannelDescription(this.setting.getChannelDescription());
                }
                // If the channel id or name is still empty, no channel can exist, so control drops
                // to the compat path below.
                if (!StringUtils.isEmpty(params.getChannelId()) && !StringUtils.isEmpty(params.getChannelName())) {
                    // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT; the setting's
                    // importance is not read. Registering an existing id again updates its name
                    // and description.
                    NotificationChannel channel = new NotificationChannel(params.getChannelId(), params.getChannelName(), 3);
                    if (!StringUtils.isEmpty(params.getChannelDescription())) {
                        channel.setDescription(params.getChannelDescription());
                    }
                    if (hasGroup) {
                        channel.setGroup(params.getGroupId());
                    }
                    notificationManager.createNotificationChannel(channel);
                    // Auto-cancel is set on unconditionally; params.isAutoCancel() instead
                    // silences the notification below.
                    Notification.Builder builder = new Notification.Builder(this.context, params.getChannelId())
                            .setContentTitle(params.getTitle()).setContentText(params.getContent()).setContentIntent(intent)
                            .setAutoCancel(true);
                    if (this.setting.getSmallIcon() >= 0) {
                        builder.setSmallIcon(this.setting.getSmallIcon());
                    }
                    if (this.setting.getLargeIconRes() > 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), this.setting.getLargeIconRes());
                        // The decoded bitmap is both a join-point argument and closure state; the
                        // closure's run calls applyLargeIcon with it.
                        JoinPoint largeIconPoint = Factory.makeJP(largeIconJoinPoint, this, builder, bitmap);
                        // setLargeIcon is routed through the aspect, its result is not used
                        AspectJFix.getInstance().suppressNotificationLargeIcon(new NotifycationManager$AjcClosure5(new Object[]{this, builder, bitmap, largeIconPoint}).linkClosureAndJoinPoint(4112));
                    }
                    builder.setColor(this.setting.getColor());
                    if (params.isAutoCancel()) {
                        return builder.build();
                    }
                    Uri ringtoneUri = getRingtoneUri();
                    if (ringtoneUri != null) {
                        builder.setSound(ringtoneUri);
                    }
                    long[] vibratePattern2 = getVibratePattern();
                    if (vibratePattern2 != null) {
                        builder.setVibrate(vibratePattern2);
                    }
                    return builder.build();
                }
                // On API 26+ without a usable channel, the notification is built like a pre-26
                // one.
                return buildCompatNotification(params.getTitle(), params.getContent(), intent, params.isAutoCancel());
            }
            return buildCompatNotification(params.getTitle(), params.getContent(), intent, params.isAutoCancel());
        } catch (Throwable throwable) {
            // rethrowUnchecked never returns; the original throwable, checked or not, leaves here
            // unchanged and undeclared.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Returns null when sound is off or on any parse error. When no internal ringtone is named, it
     * returns the default notification sound (type 2, RingtoneManager.TYPE_NOTIFICATION).
     * Otherwise it returns an android.resource URI for a bundled raw file.
     */
    private Uri getRingtoneUri() {
        try {
            if (this.setting.isSoundEnabled()) {
                String ringTone = this.setting.getRingtone();
                if (ringTone == null || ringTone.indexOf("internalringtone_") == -1) {
                    return RingtoneManager.getDefaultUri(2);
                }
                // Takes the digits after the last underscore, so "internalringtone_1001" gives
                // 1001; a non-numeric suffix throws NumberFormatException and ends in null.
                int resId = Integer.valueOf(ringTone.substring(ringTone.lastIndexOf("_") + 1, ringTone.length())).intValue();
                // Ids 1000 to 1003 become their raw resource ids; any other number stays as parsed
                // and goes into the URI as is.
                switch (resId) {
                    case 1000:
                        resId = R.raw.internalringtone_1000;
                        break;
                    case RingManager.RINGTONE_ID_1001:
                        resId = R.raw.internalringtone_1001;
                        break;
                    case RingManager.RINGTONE_ID_1002:
                        resId = R.raw.internalringtone_1002;
                        break;
                    case RingManager.RINGTONE_ID_1003:
                        resId = R.raw.internalringtone_1003;
                        break;
                }
                return Uri.parse("android.resource://" + this.context.getPackageName() + "/" + resId);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Called by NotifycationManager$AjcClosure1; it ignores the manager and join point it is
     * given.
     */
    static final Object fetchNotificationService(NotifycationManager this$0, Context context, String type, JoinPoint joinPoint) {
        return context.getSystemService(type);
    }

    static final Object fetchNotificationManager(NotifycationManager this$0, Context context, String type, JoinPoint joinPoint) {
        return context.getSystemService(type);
    }

    /**
     * Notification.Builder.setLargeIcon changes the builder in place, so buildNotification may
     * ignore the value returned here.
     */
    static final Notification.Builder applyLargeIcon(NotifycationManager this$0, Notification.Builder builder, Bitmap bitmap, JoinPoint joinPoint) {
        return builder.setLargeIcon(bitmap);
    }


    public static final String INTERNAL_RINGTONE_PREFIX = "internalringtone_";
    /**
     * Under the platform's pattern rule: wait 300 ms, vibrate 350 ms, pause 300 ms, vibrate 350
     * ms.
     */
    private static final long[] vibratePattern = {300, 350, 300, 350};
    private Context context;
    /**
     * Read afresh on every build call, so setSetting affects the next notification.
     */
    private NotifycationSetting setting;


    public NotifycationManager(Context context2, NotifycationSetting setting2) {
        this.context = context2;
        this.setting = setting2;
    }


    public NotifycationSetting getSetting() {
        return this.setting;
    }

    public void setSetting(NotifycationSetting setting2) {
        this.setting = setting2;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable is thrown as is; at the call site
        // Java infers T as RuntimeException, so nothing has to be declared.
        throw (T) thrown;
    }
}
