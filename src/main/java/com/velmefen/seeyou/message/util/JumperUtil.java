/*
 * Message helpers that use the shared MsgJumpDispatcher to turn a message model into a navigation
 * intent or a jump. They also check whether this app's package owns the topmost running task.
 */
package com.velmefen.seeyou.message.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.message.app.MsgJumpDispatcher;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.ui.MyMsgActivity;

import java.util.List;

import javax.inject.Inject;

public class JumperUtil {
    @Inject
    public JumperUtil() {
    }


    public static Intent getJumpIntent(Context context, MsgModel msg) {
        // When the dispatcher returns no intent, falls back to opening MyMsgActivity. The NEW_TASK
        // flag lets the intent be started from a non-Activity context.
        Intent intent = MsgJumpDispatcher.getInstance().createJumpIntent(context, msg);
        if (intent == null) {
            intent = new Intent(context, MyMsgActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void jump(Activity context, MsgModel msg) {
        // A uri_type of zero or below means there is nothing to dispatch, so the call does
        // nothing.
        if (msg.message.uri_type > 0) {  //有跳转分配
            MsgJumpDispatcher.getInstance().jump(context, msg);
        }
    }

    /**
     * 判断我们的app处于前台
     */
    public static boolean isAppOnTop(Context mContext) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the topmost task is fetched. A null or empty result leaves the answer false.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        boolean isTrue = false;
        if (tasksInfo != null && tasksInfo.size() > 0) {
            ComponentName top = tasksInfo.get(0).topActivity;
            isTrue = MsgModuleController.getAppContext().getPackageName().equals(top.getPackageName());

        }
        return isTrue;

    }
}
