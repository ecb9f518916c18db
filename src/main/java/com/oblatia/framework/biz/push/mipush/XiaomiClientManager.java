/*
 * Wraps the Xiaomi push client in one shared instance that remembers the context passed to
 * register and uses it in every later call. register only passes appId and appKey to MiPushClient
 * when the current process is the app's main process. setAlias and unregister use the stored
 * context, so they rely on register having run first.
 */
package com.oblatia.framework.biz.push.mipush;

import android.app.ActivityManager;
import android.content.Context;

import com.oblatia.framework.biz.util.StringToolUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class XiaomiClientManager {
    static class Holder {
        static XiaomiClientManager instance = new XiaomiClientManager();
    }

    private XiaomiClientManager() {

    }

    public static XiaomiClientManager getInstance() {
        return XiaomiClientManager.Holder.instance;
    }

    private Context context;

    public void register(Context context, String appId, String appKey) {
        this.context = context;
        // Registration happens only in the process whose name equals the package name; other
        // processes of the app still store the context but skip the call.
        if (isMainProcess()) {
            MiPushClient.a(context, appId, appKey);
        }

    }

    @Deprecated
    public void setAlias(long userId) {
        List<String> alias =  MiPushClient.b(context);
        String strUserId = String.valueOf(userId);
        // Work is skipped when the list already contains the user id as a decimal string, e.g.
        // userId 42 is looked for as "42"; a null list counts as not containing it.
        if(alias == null || !alias.contains(strUserId)){
            MiPushClient.b(context).clear();
            MiPushClient.b(context, String.valueOf(userId), "");
        }

    }

    public void setAlias(long userId, boolean withPrefix){
        List<String> alias =  MiPushClient.b(context);
        String strUserId = String.valueOf(userId);
        if(alias == null || !alias.contains(strUserId)){
            MiPushClient.b(context).clear();
            // With withPrefix the alias is built by StringToolUtils.buildString from "test_" and
            // the id; without it the alias is the plain id string.
            if(withPrefix){
                MiPushClient.b(context, StringToolUtils.buildString("test_", strUserId), "");
            }else{
                MiPushClient.b(context, strUserId, "");
            }

        }
    }

    public void unregister() {
        MiPushClient.g(context);
    }

    /**
     * Returns true only if a running process entry has this process's pid and a name equal to the
     * package name; context must already be set, as register does just before calling it.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
