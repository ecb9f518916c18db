/*
 * Decides whether a dialog may appear over the current top activity, using a process-wide list of
 * blocked page names. Names come from an assets properties file, from class objects or from plain
 * strings, and each is added only once. isCurrentPageBlocked compares the top activity's class
 * name against this list. The React activity class is the exception: for it, only the React module
 * name counts.
 */
package com.oblatia.app.common.dialog_activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.RnProtocol;
import com.oblatia.framework.ui.views.FloatViewUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class XiuAlertDialogUtils {
    /**
     * Created lazily with double-checked locking. volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile XiuAlertDialogUtils instance = null;
    /**
     * Static and shared by all callers. Entries are only ever added, never removed.
     */
    private static List<String> blockedNames = new ArrayList<>();

    public static XiuAlertDialogUtils getInstance() {
        if (instance == null) {
            synchronized (FloatViewUtil.class) {
                if (instance == null) {
                    instance = new XiuAlertDialogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 从 assets 下加载指定页面不允许活动的文件
     * 格式：
     * 包名路径 = 空值，包名路径是 Activity 的完整路径名字，通过 a.getClass().getName 获取
     *
     * @param context         上下文
     * @param defaultFileName assets的文件名
     */
    public void loadBlockedNamesFromAssets(Context context, String defaultFileName) {
        // Only the property keys are used and the values are ignored. A missing or unreadable file
        // is printed and leaves the list as it was. Example: a line "com.example.HomeActivity="
        // blocks that activity.
        try (InputStream inputStream = context.getApplicationContext().getAssets().open(defaultFileName)) {
            Properties properties = new Properties();
            properties.load(inputStream);
            for (Enumeration ex = properties.keys(); ex.hasMoreElements(); ) {
                String key = (String) ex.nextElement();
                if (!blockedNames.contains(key)) {
                    blockedNames.add(key);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加指定的class，不允许当前页面弹窗
     */
    public void addBlockedClass(Class<?> clazz) {
        String className = clazz.getName();
        if (!blockedNames.contains(className)) {
            blockedNames.add(className);
        }
    }

    /**
     * 添加指定web页面的名字，name为页面的pathName
     *
     * @param name 类名或者web 页面路径
     */
    public void addBlockedName(String name) {
        if (!blockedNames.contains(name)) {
            blockedNames.add(name);
        }
    }

    /**
     * 判断是否呼起弹窗
     *
     * @return true 不弹窗，false, 弹窗
     */
    public boolean isCurrentPageBlocked() {
        try {
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
            // A null top activity throws here and reaches the catch, which returns false, so the
            // dialog is shown.
            String name = activity.getClass().getName();
            //是否是ReactActivity(RN页面)
            if (name.equalsIgnoreCase("com.quavolix.android.react.ui.ReactActivity")) {
                Activity currentActivity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                return TextUtils.equals("LiveVideo", ProtocolInterpreter.getDefault().create(RnProtocol.class).getRnModuleName(currentActivity));
            } else {
                // Exact, case-sensitive match against the full class name.
                return blockedNames.contains(name);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
