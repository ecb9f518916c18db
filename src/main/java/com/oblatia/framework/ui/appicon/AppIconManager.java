/*
 * Switches the launcher icon by enabling one activity alias and disabling the others in a fixed
 * list, then can finish every tracked activity and kill the process. The alias list is built once,
 * in the constructor of the lazily created singleton, and holds three extra aliases only in dev or
 * test config. handleRollback and isIconControlEnabled read switches from the config center: the
 * first restores the default alias, and the second decides whether the icon may be controlled
 * remotely.
 */
package com.oblatia.framework.ui.appicon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * app icon 切换管理器
 *
 * @use
 * AppIconManager.getInstance()
 * .changeIcon(context, "com.velmefen.seeyou.ui.activity.main.SeeyouActivityAlias01", true);
 * 更换到com.velmefen.seeyou.ui.activity.main.SeeyouActivityAlias01对应的app icon，并且强制结束activity以及进程，
 * 此方法建议用配置中心方式下发，避免硬编码
 */
public class AppIconManager {
    private static final String TAG = "AppIconManager";
    /**
     * 默认icon
     */
    public static final String SEEYOU_ALIAS_DEFAULT = "com.velmefen.seeyou.ui.activity.main.SeeyouActivityAliasDefault";

    public static final String SEEYOU_ALIAS = "com.velmefen.seeyou.ui.activity.main.SeeyouActivityAlias";

    public static final String SEEYOU_ALIAS_01 = "com.velmefen.seeyou.ui.activity.main.SeeyouActivityAlias01";

    /**
     * 默认icon
     */

    public static final String MAIN_ALIAS_DEFAULT = "app.ui.quavolix.com.ui_app.main.MainActivityAliasDefault";

    public static final String MAIN_ALIAS = "app.ui.quavolix.com.ui_app.main.MainActivityAlias";

    /**
     * changeIcon disables every alias here except the target; a name outside the list can still be
     * enabled, but later switches never disable it.
     */
    private List<String> aliases = new ArrayList<>();

    private SharedPreferencesUtilEx prefs;

    private static AppIconManager instance;

    public AppIconManager() {
        aliases.add(SEEYOU_ALIAS_DEFAULT);
        aliases.add(SEEYOU_ALIAS);
        // Dev and test builds get five aliases, other builds two.
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDev()
                || (ConfigManager.getInstance(QuavolixFramework.getContext()).isTest())) {
            aliases.add(SEEYOU_ALIAS_01);
            aliases.add(MAIN_ALIAS_DEFAULT);
            aliases.add(MAIN_ALIAS);
        }
    }

    public static synchronized AppIconManager getInstance() {
        if (instance == null) {
            synchronized (AppIconManager.class) {
                if (instance == null) {
                    instance = new AppIconManager();
                }
            }
        }
        return instance;
    }


    /**
     * Created on first call and backed by the preferences file named AppIconSpFile.
     */
    private SharedPreferencesUtilEx getPrefs() {
        if (prefs == null) {
            prefs = new SharedPreferencesUtilEx(QuavolixFramework.getContext(), "AppIconSpFile", false);
        }
        return prefs;
    }


    /**
     * Finishes each activity still held by the watcher's soft references, skipping cleared
     * references and activities already finishing, then kills the process 500 ms later.
     */
    private void finishActivitiesAndKillProcess() {
        try {
            List<SoftReference<Activity>> l = QuavolixWatcher.getInstance().getActivityStackWatcher().getActivityList();
            if (l != null) {
                LogUtils.d(TAG, "剩余的activity数量为：" + l.size());
                for (SoftReference<Activity> reference : l) {
                    Activity activity = reference.get();
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            // new Handler() binds to the calling thread's looper, so the caller's thread must have
            // one; otherwise the constructor throws, the exception is printed and the process is
            // not killed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The analytics agent's process-kill call runs first, then the process is
                        // killed by pid, with System.exit as a further step.
                        AnalysisClickAgent.killProcess(QuavolixFramework.getContext());
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置app icon图标
     *
     * @param context
     * @param newClassFullName 需要使用的别名，只能为manifest中对应的activity中配置的alias
     * @param killProcess      是否需要强制结束activity以及进程
     */
    public boolean changeIcon(Context context, String newClassFullName, boolean killProcess) {
        try {
            LogUtils.d(TAG, "change newClassFullName：" + newClassFullName + " killProcess:" + killProcess);
            // An empty name returns false before any component is touched.
            if (StringUtils.isEmpty(newClassFullName)) {
                return false;
            }
            PackageManager pm = context.getPackageManager();
            int old1 = -1;
            int old2 = -1;
            // Old aliases are disabled before the new one is enabled, and each alias has its own
            // try so one failure does not stop the rest; DONT_KILL_APP keeps the process alive
            // while states change.
            try {
                //取消旧图标
                for (String alias : aliases) {
                    if (!alias.equals(newClassFullName)) {
                        try {
                            ComponentName oldComponent = new ComponentName(context, alias);
                            old1 = pm.getComponentEnabledSetting(oldComponent);
                            pm.setComponentEnabledSetting(
                                    oldComponent,
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                    PackageManager.DONT_KILL_APP);
                            old2 = pm.getComponentEnabledSetting(oldComponent);
                            LogUtils.d(TAG, "取消旧图标：before：" + old1 + " after:" + old2 + " alias:" + alias);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //设置新图标
            old1 = -1;
            old2 = -1;
            // The before and after states are reset and used only for the log line.
            ComponentName newComponent = new ComponentName(context, newClassFullName);
            old1 = pm.getComponentEnabledSetting(newComponent);
            pm.setComponentEnabledSetting(
                    newComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            old2 = pm.getComponentEnabledSetting(newComponent);
            LogUtils.d(TAG, "设置新图标：before1：" + old1 + " after1:" + old2 + " alias:" + newClassFullName);
            // Success is judged by reading the state back, and only an explicit ENABLED state
            // counts; when killProcess is set, the kill is scheduled before true is returned.
            if (old2 == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                if (killProcess) {
                    finishActivitiesAndKillProcess();
                }
                return true;
            }
        } catch (Exception e) {
            // Any exception while enabling, such as a name the package does not declare, ends in
            // false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否执行回滚
     *
     * @return
     */
    public boolean handleRollback() {
        // Only when the config center's rollback flag is true does this switch back to the default
        // alias, finishing activities and killing the process; otherwise it returns false and
        // changes nothing.
        if (ConfigCenterSDK.getInstance().getBoolean(QuavolixFramework.getContext(), "quavolix_app_setting", "Android_APP_icon", "rollback")) {
            LogUtils.d(TAG, "==>handleRollback 执行图标回滚");
            return changeIcon(QuavolixFramework.getContext(), AppIconManager.SEEYOU_ALIAS_DEFAULT, true);
        }
        return false;
    }


    /**
     * 是否允许服务端控制AppIcon
     * <p>
     * 条件：1.isDev()为true时直接允许  2.android10以上 3.配置中心开关开启 4.当前机型在配置的机型列表中
     *
     * @return
     */
    public boolean isIconControlEnabled() {
        // Checks run in order and the first that decides wins: dev config allows at once, then API
        // level below 29 denies, then a switch that is off denies, then an empty model list
        // denies.
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDev()) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }

        if (!ConfigCenterSDK.getInstance().getBoolean(QuavolixFramework.getContext(), "quavolix_app_setting", "Android_APP_icon", "switch")) {
            return false;
        }

        String model = DeviceUtils.getModel();
        String modelArray = ConfigCenterSDK.getInstance().getString(QuavolixFramework.getContext(), "quavolix_app_setting", "Android_APP_icon", "model");

        if (StringUtils.isEmpty(modelArray)) {
            return false;
        }

        // The list is split on commas and each entry is tested with contains, so a device model
        // that is a substring of an entry matches: list "A1,B2 Pro" with model "B2" returns true.
        // Without a comma the whole string is tested the same way, and no match gives false.
        if (modelArray.contains(",")) {
            String[] modelArr = modelArray.split(",");
            for (String item : modelArr) {
                if (item.contains(model)) {
                    return true;
                }
            }
        } else if (modelArray.contains(model)) {
            return true;
        }

        return false;
    }
}
