package com.oblatia.sdk.common.watcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The activity watchers of the app, by name; each lifecycle call of an activity is handed to all
 * of them. A watcher that throws does not stop the others.
 */
public class WatcherManager {

    private static final WatcherManager INSTANCE = new WatcherManager();

    private final Map<String, ActivityWatcher> watchers = new ConcurrentHashMap<>();

    public static WatcherManager getInstance() {
        return INSTANCE;
    }

    public WatcherManager addWatcher(String name, ActivityWatcher watcher) {
        if (name != null && watcher != null) {
            watchers.put(name, watcher);
        }
        return this;
    }

    /**
     * Registers a watcher by its class name; a class that is not in this build or does not load
     * is skipped.
     */
    public WatcherManager addWatcher(String name, String className) {
        try {
            return addWatcher(name, (ActivityWatcher) Class.forName(className).newInstance());
        } catch (Exception | LinkageError e) {
            com.oblatia.sdk.core.LogUtils.error("WatcherManager", "no watcher " + className + ": " + e);
            return this;
        }
    }

    public ActivityWatcher getWatcher(String name) {
        return name == null ? null : watchers.get(name);
    }

    public void removeWatcher(String name) {
        if (name != null) {
            watchers.remove(name);
        }
    }

    private interface Call {
        void on(ActivityWatcher watcher, WatchParam param);
    }

    private void dispatch(Object[] args, Call call) {
        WatchParam param = new WatchParam(args);
        for (ActivityWatcher watcher : watchers.values()) {
            try {
                call.on(watcher, param);
            } catch (RuntimeException e) {
                com.oblatia.sdk.core.LogUtils.error("WatcherManager", e);
            }
        }
    }

    public void onCreate(Object[] args) {
        dispatch(args, new Call() {
            public void on(ActivityWatcher w, WatchParam p) {
                w.onCreate(p);
            }
        });
    }

    public void onStart(Object[] args) {
        dispatch(args, new Call() {
            public void on(ActivityWatcher w, WatchParam p) {
                w.onStart(p);
            }
        });
    }

    public void onResume(Object[] args) {
        dispatch(args, new Call() {
            public void on(ActivityWatcher w, WatchParam p) {
                w.onResume(p);
            }
        });
    }

    public void onPause(Object[] args) {
        dispatch(args, new Call() {
            public void on(ActivityWatcher w, WatchParam p) {
                w.onPause(p);
            }
        });
    }

    public void onStop(Object[] args) {
        dispatch(args, new Call() {
            public void on(ActivityWatcher w, WatchParam p) {
                w.onStop(p);
            }
        });
    }

    public void onRestart(Object[] args) {
        dispatch(args, new Call() {
            public void on(ActivityWatcher w, WatchParam p) {
                w.onRestart(p);
            }
        });
    }

    public void onFinish(Object[] args) {
        dispatch(args, new Call() {
            public void on(ActivityWatcher w, WatchParam p) {
                w.onFinish(p);
            }
        });
    }

    public void onDestroy(Object[] args) {
        dispatch(args, new Call() {
            public void on(ActivityWatcher w, WatchParam p) {
                w.onDestroy(p);
            }
        });
    }

    public void onWindowFocusChanged(Object[] args) {
        dispatch(args, new Call() {
            public void on(ActivityWatcher w, WatchParam p) {
                w.onWindowFocusChanged(p);
            }
        });
    }
}
