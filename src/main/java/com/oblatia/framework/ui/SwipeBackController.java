/*
 * Keeps swipe-back settings and the list of pages that isSwipeAllowed checks, in a lazily created
 * singleton backed by a preferences file. loadConfig builds that list on a background task from
 * the persisted ignore list plus the keys of an asset properties file. When that task finishes, it
 * either merges in the pending pages or applies the comma-separated whitelist and blacklist from
 * preferences, depending on the edge switch. Until that finish step has run, isSwipeAllowed
 * returns true for every page. Device model lists, a one-time global switch and the preference
 * getters and setters are separate helpers that callers combine.
 */
package com.oblatia.framework.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class SwipeBackController {

    private static final String TAG = "SwipeBackController";
    /**
     * Created once in the constructor, and every preference getter and setter goes through it.
     */
    private SharedPreferencesUtilEx prefs;
    /**
     * app 是否允许边缘滑动
     */
    public static final String ENABLED_KEY = "swipe_edge_enabled";
    /**
     * 白名单:这些页面会从不允许侧滑的列表中移除
     */
    public static final String WHITELIST_KEY = "swipe_edge_whitelist";
    /**
     * 如果app可以滑动,如果某些页面需要屏蔽边缘滑动
     */
    public static final String BLACKLIST_KEY = "swipe_edge_blacklist";
    // 不允许侧滑的页面
    private List<String> noSwipeList = new ArrayList<>();

    private boolean initialized = false;
    public static SwipeBackController instance;
    private Context context;

    private List<String> deviceBlacklist = new ArrayList<>();
    private List<String> deviceWhitelist = new ArrayList<>();
    /**
     * Null and exact duplicates are skipped; this duplicate check is case-sensitive, while the
     * later model match ignores case.
     */
    public void addDeviceBlacklist(String model) {
        if(model != null && !deviceBlacklist.contains(model)) {
            deviceBlacklist.add(model);
        }
    }

    public void addDeviceWhitelist(String model) {
        if(model != null && !deviceWhitelist.contains(model)) {
            deviceWhitelist.add(model);
        }
    }

    /**
     * Filled by addPendingPages at any time; when loadConfig finishes, these pages join
     * noSwipeList if the edge switch is off, and while the switch is on isEdgePage reports them.
     */
    private List<String> pendingPages = new ArrayList<>();

    public void addPendingPages(List<String> pages) {
        if(pages != null) {
            pendingPages.addAll(pages);
        }
    }

    /**
     * 对指定app启动侧滑功能
     */
    public void setSwipeEnabled(Context context, boolean enable) {
        // Stored under "swipe_enable", the key that isSwipeEnabledForApp reads with a default of
        // false.
        prefs.putBoolean("swipe_enable", enable);
    }

    /**
     * 对指定app是否启动侧滑功能，默认关闭
     */
    public boolean isSwipeEnabledForApp(Context context) {
        return prefs.getBoolean("swipe_enable", false);
    }

    public void setEdgeEnabled(boolean set) {
        prefs.putBoolean(ENABLED_KEY, set);
    }

    /**
     * 边缘侧滑是否开启，默认开启
     */
    public boolean isEdgeEnabled(){
        // Reads the same key that ENABLED_KEY names, defaulting to true when it was never set.
        return prefs.getBoolean("swipe_edge_enabled", true);
    }

    /**
     * True only when the edge switch is on and the page is pending, which includes whitelist
     * entries that loadConfig moved there.
     */
    public boolean isEdgePage(String page) {
        return isEdgeEnabled() && pendingPages.contains(page);
    }

    /**
     * Returns the live list, which loadConfig's finish step clears and refills.
     */
    public List<String> getNoSwipeList() {
        return noSwipeList;
    }

    public void setEdgeBlacklist(String blacklist) {
        prefs.putString("swipe_edge_blacklist", blacklist);
    }

    public String getEdgeBlacklist() {
        return prefs.getString("swipe_edge_blacklist", "");
    }

    public void setEdgeWhitelist(String whitelist) {
        prefs.putString("swipe_edge_whitelist", whitelist);
    }

    public String getEdgeWhitelist() {
        return prefs.getString("swipe_edge_whitelist", "");
    }

    private List<String> ignoredPages = new ArrayList<>();

    private SwipeBackController(){
        super();
        prefs = new SharedPreferencesUtilEx(QuavolixFramework.getContext(), "swipe_sp_file", false);
    }

    public static synchronized SwipeBackController getInstance() {
        if (instance == null) {
            instance = new SwipeBackController();
        }
        return instance;
    }

    /**
     * 全局开关，只能设置一次，未设置时为 null
     */
    private String globalSwitch = null;

    public void setGlobalSwitch(boolean isOn) {
        if (isOn) {
            if (globalSwitch == null) {
                // Reached only with isOn true, so the stored value is always "True"; a call with
                // false never changes the switch, and a second true call only logs a warning.
                globalSwitch = isOn ? "True" : "False";
            } else {
                LogUtils.warn("设置全局开关, 此方法应该只调用一次，如若需要反复开关 @see com.oblatia.framework.base.FrameworkActivity#isHandleSwipe");
            }
        }
    }

    public boolean isGlobalSwitchOn() {
        // An unset switch counts as off.
        if (globalSwitch == null) return false;
        return "True".equals(globalSwitch);
    }

    /**
     * A null result or any exception gives a fresh empty ArrayList.
     */
    private List<String> loadIgnoredPages(Context context) {
        try {
            List<String> list = FastPersistenceDAO.getList(context, "ignore_page_list", String.class);
            return list == null ? new ArrayList<String>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<String>();
        }
    }

    public void saveIgnoredPages(Context context, List<String> pages) {
        if (pages != null && pages.size() >= 0) {
            FastPersistenceDAO.save(context, (Serializable) pages, "ignore_page_list");
        }
    }

    public void loadConfig(final Context context) {
        try {

            // The context is stored first because isSwipeAllowed returns true while it is null;
            // onExcute builds the list and onFinish applies it.
            this.context = context;
            ThreadUtil.executeTask(context, "", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    try {
                        List<String> ignores = new ArrayList<>();
                        // The persisted list is the base; each key from the asset file is appended
                        // only if it isn't already there, and property values are ignored.
                        ignores = loadIgnoredPages(context);
                        Properties properties = new Properties();
                        // If the asset can't be opened or read, the exception is printed and
                        // onExcute returns null, so the persisted list is dropped too.
                        try (InputStream inputStream = context.getAssets().open("noswipebacklist.conf")) {
                            properties.load(inputStream);
                        }
                        Enumeration<Object> propertiesEnumeration = properties.keys();
                        while (propertiesEnumeration.hasMoreElements()) {
                            String element = (String) propertiesEnumeration.nextElement();
                            if (!ignores.contains(element)) {
                                ignores.add(element);
                            }
                        }
                        return ignores;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onFinish(Object ignores) {
                    // Null means loading failed: the check is marked ready with noSwipeList
                    // unchanged, and neither the pending pages nor the whitelist and blacklist are
                    // applied.
                    if (ignores == null) {
                        SwipeBackController.this.initialized = true;
                        return;
                    }
                    List<String> list = (List<String>) ignores;
                    noSwipeList.clear();
                    noSwipeList.addAll(list);
                    SwipeBackController.this.initialized = true;
                    // Edge off: every pending page joins noSwipeList and pending is emptied. Edge
                    // on: whitelist entries move from noSwipeList to pending, then blacklist
                    // entries move back, so a page on both lists ends in noSwipeList. For example,
                    // whitelist "A,B" and blacklist "B" leave A pending and B in noSwipeList.
                    if(!isEdgeEnabled()) {
                        for(String pageName : pendingPages) {
                            if(!noSwipeList.contains(pageName)) {
                                noSwipeList.add(pageName);
                            }
                        }
                        pendingPages.clear();
                    } else {
                        String whiteList = SwipeBackController.this.getEdgeWhitelist();
                        if(!TextUtils.isEmpty(whiteList)) {
                            for(String item : whiteList.split(",")) {
                                noSwipeList.remove(item);
                                pendingPages.add(item);
                            }
                        }

                        String blackList = SwipeBackController.this.getEdgeBlacklist();
                        if(!TextUtils.isEmpty(blackList)) {
                            for(String item : blackList.split(",")) {
                                if(!noSwipeList.contains(item)) {
                                    noSwipeList.add(item);
                                }
                                pendingPages.remove(item);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDeviceBlacklisted() {
        // Matches the model against each entry, ignoring case; returns false when StringUtils
        // reports the model null or empty.
        String modelName = DeviceUtils.getModel();
        if(StringUtils.isNullOrEmpty(modelName)) {
            return false;
        }
        for(String name : deviceBlacklist) {
            if(name.equalsIgnoreCase(modelName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDeviceWhitelisted() {
        String modelName = DeviceUtils.getModel();
        if(StringUtils.isNullOrEmpty(modelName)) {
            return false;
        }
        for(String name : deviceWhitelist) {
            if(name.equalsIgnoreCase(modelName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true early when there is no context, loading hasn't finished, app swipe is off, or
     * the API level is 19 or lower. After that, an empty list or a null page gives false, and
     * otherwise the result is true only on an exact match; for example, with noSwipeList [A], page
     * A gives true and B gives false.
     */
    public boolean isSwipeAllowed(String pageName) {
        if (context == null) return true;
        if (!initialized) return true;
        if (!isSwipeEnabledForApp(context)) return true;
        if (android.os.Build.VERSION.SDK_INT <= 19) return true;
        if (noSwipeList == null || noSwipeList.size() == 0) {
            return false;
        }
        if (pageName == null) {
            return false;
        }
        if (noSwipeList == null || noSwipeList.size() == 0) return false;
        if (pageName == null) return false;
        for (String page : noSwipeList) {
            if (page.equals(pageName)) {
                return true;
            }
        }
        return false;
    }

}
