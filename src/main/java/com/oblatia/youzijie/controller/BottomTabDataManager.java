/*
 * Keeps the app's bottom-tab configuration. fetchTabs queues an HTTP request through ThreadUtil;
 * applyJson parses the response with Gson, drops type-100 tabs that CustomTabHelper cannot map to
 * a fragment, swaps the result into the shared tabs set and serializes it to a private file, and
 * onFinish then tells the registered listeners. getTabs serves the in-memory set and falls back to
 * the last saved file when that set is empty. The private constructor and getInstance give one
 * shared manager, which holds the set, the file path and the listener list for every caller.
 * addDefaultTabs builds five fixed type-100 tabs and runs them through the same filter.
 */
package com.oblatia.youzijie.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.youzijie.data.BottomTabs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class BottomTabDataManager {

    private static final String logTag = BottomTabDataManager.class.getSimpleName();

    private final String dirName = "tabconfig";
    private final String fileName = "tabs.txt";
    /**
     * Resolved once, when the instance is built: Context.getDir returns a private app directory
     * for "tabconfig", creating it if needed, and the tabs file lives inside it.
     */
    private String filePath = FrameworkApplication.getApplication().getDir(dirName, Context.MODE_PRIVATE).getPath() + File.separator + fileName;
    /**
     * Volatile because applyJson replaces the whole set from the fetch task while getTabs may read
     * it elsewhere. The new set is filtered before the swap, never edited after it. TreeSet keeps
     * tabs in TabItemInfo's natural order and drops any tab that compares equal to one already
     * present.
     */
    private volatile TreeSet<BottomTabs.TabItemInfo> tabs = new TreeSet<>();
    /**
     * Callers add to and remove from this list, and notifyListeners iterates it. A listener added
     * twice is called twice, and one removeListener call drops only one of those entries.
     */
    private List<DataChangeListener> listeners = new ArrayList<>();
    private static BottomTabDataManager instance;

    private BottomTabDataManager() {
    }

    /**
     * Appends five fixed type-100 tabs to the given set, numbering them after its current size,
     * then filters the set like fetched data and returns the same set object. Example: with 3 tabs
     * already present the new indexes are 4 to 8. The filter then drops the tabs whose paths are
     * "/tae/web" and "/youbi", because getFragmentClassForUrl matches neither. The session, web
     * and classify tabs remain. Any type-100 tabs already in the set are filtered too.
     */
    private TreeSet<BottomTabs.TabItemInfo> addDefaultTabs(TreeSet<BottomTabs.TabItemInfo> tabs) {
        // Only needed as the enclosing instance that Java requires to create the inner TabItemInfo
        // objects.
        BottomTabs bottomTabs = new BottomTabs();
        int lastTabIndex = tabs.size();
        BottomTabs.TabItemInfo _1 = bottomTabs.new TabItemInfo();
        _1.title = "专场";
        _1.redirect_type = 100;
        _1.text_color = "#888888";
        _1.selected_text_color = "#ff5793";
        _1.image = "http://images.example/tabs/4be45a0697450e0fbdde3c30da62fc63_595f58def1a5b.png";
        _1.selected_image = "http://images.example/tabs/d260e9260771253742d10fb67dc6f0ea_595f58d75ffcc.png";
        _1.index = lastTabIndex + 1;
        _1.redirect_url = "oblatia:///sale/session?params=eyJpc191c2VfcHJvdG9jb2wiOnRydWUsImJyYW5kX2FyZWFfaWQiOjI4MjQ5MCwidGl0bGUiOiJ3eW4xMDkifQ";
        tabs.add(_1);

        BottomTabs.TabItemInfo _2 = bottomTabs.new TabItemInfo();
        _2.title = "百川";
        _2.redirect_type = 100;
        _2.text_color = "#888888";
        _2.selected_text_color = "#ff5793";
        _2.image = "http://images.example/tabs/d41d6fd6e643906766a41949661d42d1_595f590b81679.png";
        _2.selected_image = "http://images.example/tabs/0c2193f9d932dc462f8a3c593f5808ef_5a0e428b9be98_66_66.png";
        _2.index = lastTabIndex + 2;
        _2.redirect_url = "oblatia:///tae/web?params=eyJ1cmwiOiJodHRwczovL3d3dy50YW9iYW8uY29tLyJ9";
        tabs.add(_2);

        BottomTabs.TabItemInfo _3 = bottomTabs.new TabItemInfo();
        _3.title = "web活动";
        _3.redirect_type = 100;
        _3.text_color = "#888888";
        _3.selected_text_color = "#ff5793";
        _3.image = "http://images.example/tabs/a4c85a8afbdf5d735ecb7e009632d5c6_5a0e4290e8c49_66_66.png";
        _3.selected_image = "http://images.example/tabs/0c2193f9d932dc462f8a3c593f5808ef_5a0e428b9be98_66_66.png";
        _3.index = lastTabIndex + 3;
        _3.redirect_url = "oblatia:///ebweb?params=eyJ1cmwiOiJodHRwczovL3d3dy5iYWlkdS5jb20ifQ==";
        tabs.add(_3);

        BottomTabs.TabItemInfo _4 = bottomTabs.new TabItemInfo();
        _4.title = "2分类";
        _4.redirect_type = 100;
        _4.text_color = "#888888";
        _4.selected_text_color = "#ff5793";
        _4.image = "http://images.example/tabs/a4c85a8afbdf5d735ecb7e009632d5c6_5a0e4290e8c49_66_66.png";
        _4.selected_image = "http://images.example/tabs/0c2193f9d932dc462f8a3c593f5808ef_5a0e428b9be98_66_66.png";
        _4.index = lastTabIndex + 4;
        _4.redirect_url = "oblatia:///sale/classify?params=eyJjYXRlZ29yeV9pZCI6MjAsInRpdGxlIjoi5b2p5aaGIn0=";
        tabs.add(_4);

        BottomTabs.TabItemInfo _5 = bottomTabs.new TabItemInfo();
        _5.title = "柚币购";
        _5.redirect_type = 100;
        _5.text_color = "#888888";
        _5.selected_text_color = "#ff5793";
        _5.image = "http://images.example/tabs/a4c85a8afbdf5d735ecb7e009632d5c6_5a0e4290e8c49_66_66.png";
        _5.selected_image = "http://images.example/tabs/0c2193f9d932dc462f8a3c593f5808ef_5a0e428b9be98_66_66.png";
        _5.index = lastTabIndex + 5;
        _5.redirect_url = "oblatia:///youbi?params=eyJjb21lX2Zyb20iOiIwIn0=";
        tabs.add(_5);
        // The filter runs after all five adds, so a default tab is dropped exactly as a fetched
        // tab would be when its path has no fragment class.
        removeInvalidTabs(tabs);
        return tabs;
    }

    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * Reads back the set written by saveToFile. Returns null when the file does not exist, or when
     * opening, reading or casting the object throws, because every exception is only printed.
     */
    private TreeSet<BottomTabs.TabItemInfo> loadFromFile() {
        File f = new File(filePath);
        FileInputStream in = null;
        ObjectInputStream ois = null;
        TreeSet<BottomTabs.TabItemInfo> loaded = null;
        try {
            if (f.exists()) {
                in = new FileInputStream(f);
                ois = new ObjectInputStream(in);
                loaded = (TreeSet<BottomTabs.TabItemInfo>) ois.readObject();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return loaded;

    }

    /**
     * Synchronized so that two concurrent first calls cannot create two managers, each with its
     * own tab set and listeners.
     */
    public static synchronized BottomTabDataManager getInstance() {
        if (instance == null) {
            instance = new BottomTabDataManager();
        }
        return instance;
    }

    /**
     * Scans only the current in-memory set, without the file fallback of getTabs; an empty set
     * gives false.
     */
    private boolean hasTypeTwoTab() {
        for (BottomTabs.TabItemInfo item : tabs) {
            if (item.redirect_type == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called only from the fetch task's onFinish. Listeners run in registration order on whatever
     * thread runs that callback.
     */
    private void notifyListeners() {
        for (DataChangeListener listener : listeners) {
            listener.onDataChanged();
        }
    }

    /**
     * 移除无效的tab
     */
    private void removeInvalidTabs(TreeSet<BottomTabs.TabItemInfo> loaded) {
        // Removals are collected first and applied after the loop, because removing from a TreeSet
        // while iterating it with for-each throws ConcurrentModificationException.
        List<BottomTabs.TabItemInfo> needRemoves = new ArrayList<>();
        for (BottomTabs.TabItemInfo tab : loaded) {
            if (tab == null) {
                continue;
            }
            // Only type-100 tabs are checked; every other type is kept. A type-100 tab survives
            // only if its URL starts with "oblatia" and maps to a fragment class. An empty URL
            // removes it.
            if (tab.redirect_type == 100) {
                if (!TextUtils.isEmpty(tab.redirect_url) && tab.redirect_url.startsWith("oblatia")) {
                    Class<?> c = CustomTabHelper.getFragmentClassForUrl(tab.redirect_url);
                    if (c == null) {//tab选项在app中不存在
                        needRemoves.add(tab);
                    }
                } else {
                    needRemoves.add(tab);
                }
            }
        }

        for (BottomTabs.TabItemInfo tab : needRemoves) {
            loaded.remove(tab);
        }
    }

    /**
     * Empty input does nothing. The parsed list replaces the current set only when it has at least
     * one entry. A parse error, a missing list or an empty list leaves both tabs and the file as
     * they were. Filtering happens before the swap, so readers never see an unmapped type-100 tab.
     */
    private void applyJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            BottomTabs bottomTabs = new Gson().fromJson(json, BottomTabs.class);
            if (bottomTabs != null && bottomTabs.data != null && bottomTabs.data.size() > 0) {
                removeInvalidTabs(bottomTabs.data);
                this.tabs = bottomTabs.data;
                // If filtering removed every tab, tabs is now empty and saveToFile returns early.
                // The file then still holds the previous configuration, and getTabs falls back to
                // it.
                saveToFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces the file with the whole current set using Java serialization. An empty set is never
     * written, so an earlier saved configuration survives. Write errors are only printed and leave
     * the in-memory set as it is.
     */
    private void saveToFile() {
        if (tabs.size() <= 0) {
            return;
        }
        File f = new File(filePath);
        FileOutputStream out = null;
        ObjectOutputStream oos = null;
        try {
            // Recreates the directory if it was deleted after getDir created it.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            out = new FileOutputStream(f);
            oos = new ObjectOutputStream(out);
            oos.writeObject(tabs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Queues the request through ThreadUtil and returns at once. Callers learn of new data only
     * through DataChangeListener.
     */
    public void fetchTabs(final Context context) {

        ThreadUtil.addTaskForTodaySaleIoMsg(context, false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                HttpResult result = EcoHttpManager.getInstance().requestByPath(context, null);
                if (result != null && result.isSuccess()) {
                    Object data = result.getResult();
                    if (data instanceof String) {
                        String json = (String) data;
                        applyJson(json);
                        // The string is returned even when applyJson kept the old tabs, so a
                        // non-null result does not mean the set changed.
                        return data;
                    }
                }
                return null;
            }

            @Override
            public void onFinish(Object data) {
                // Listeners are told only when a non-null result arrives; a failed request or a
                // non-string result produces no callback.
                if (data != null) {
                    notifyListeners();
                }
            }
        });
    }


    /**
     * 内存中没有数据时从本地文件读取
     */
    public TreeSet<BottomTabs.TabItemInfo> getTabs() {
        // An empty in-memory set re-reads the file on every call without storing the result in
        // tabs. The result is null when no file can be read, so callers must handle null.
        if (tabs == null || tabs.size() <= 0) {
            return loadFromFile();
        }
        return tabs;
    }


    /**
     * The manager keeps a strong reference to each listener until removeListener is called with
     * it.
     */
    public void addListener(@NonNull DataChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull DataChangeListener listener) {
        listeners.remove(listener);
    }

}
