/*
 * The static class names are turned into receivers lazily, on the first hooked call, under a lock;
 * later calls read the entry list without locking. Each of the three dispatch methods finds the
 * matching receivers afresh and runs them in registration order. Whatever a receiver throws is
 * logged and swallowed, so it does not reach the hooked method. A receiver registered twice has
 * two entries and runs twice.
 */
package com.quavolix.anna.client.impl;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where hooked methods report: each hooked method calls onMethodEnter first (and, when a receiver
 * intercepts, onIntercept and returns), and onMethodExit when it ends. The calls are handed to the
 * receivers whose {@link com.quavolix.anna.plugin.AnnaReceiver} pattern matches the class and method.
 * The receivers are the annotated classes of the app, listed below in place of the registry the
 * hook plugin writes at build time, plus any registered at run time.
 */
public final class AnnaReceiver {

    private static final String TAG = "AnnaReceiver";

    /** The app's annotated receivers; a class missing from the build is skipped. */
    private static final String[] RECEIVER_CLASSES = {
            "com.oblatia.youzijie.app.usopp.UsoppThreadUtilReceiver",
            "com.oblatia.youzijie.app.usopp.UsoppServiceReceiver",
            "com.oblatia.youzijie.app.usopp.UsoppOperationReceiver",
            "com.oblatia.youzijie.app.usopp.UsoppRunReceiver",
            "com.oblatia.youzijie.app.usopp.OnConvertReceiver",
            "com.oblatia.youzijie.app.usopp.UsoppEventBusReceiver",
            "com.oblatia.youzijie.app.usopp.UsoppReceiver",
            "com.oblatia.framework.ui.trace.OnPullRrefreshReceiver",
            "com.oblatia.framework.ui.trace.OnSwitchButtonCheckReceiver",
            "com.quavolix.wukong.receiver.OnItemClickReceiver",
            "com.quavolix.wukong.receiver.OnItemLongClickReceiver",
            "com.quavolix.wukong.receiver.OnItemSelectedReceiver",
            "com.quavolix.wukong.receiver.OnLongClickReceiver",
            "com.quavolix.wukong.receiver.OnClickReceiver",
            "com.quavolix.wukong.receiver.OnCheckedChangedReceiver",
            "com.quavolix.wukong.receiver.OnTabSelectedReceiver",
    };

    /**
     * Copy-on-write, so each dispatch iterates a snapshot, and registering or unregistering during
     * a dispatch neither throws nor changes the receivers of a call already under way.
     */
    private static final List<Entry> ENTRIES = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the check outside the lock sees a finished load from any thread.
     */
    private static volatile boolean loaded;
    /**
     * Set inside the lock and never cleared. The monitor is reentrant, so this flag is what stops
     * a nested load on the same thread when a receiver's constructor itself calls a hooked method.
     * Such a nested call sees only the receivers registered so far.
     */
    private static boolean loading;

    private static final class Entry {
        final IAnnaReceiver receiver;
        final String classPattern;
        final String method;

        Entry(IAnnaReceiver receiver, String pattern) {
            this.receiver = receiver;
            // The last word is the method and the first the class pattern: "com.foo.Bar onClick"
            // gives class "com.foo.Bar" and method "onClick", a lone "onClick" gives class "**",
            // and with three words the middle one is ignored.
            String[] parts = pattern.trim().split("\\s+");
            this.classPattern = parts.length > 1 ? parts[0] : "**";
            this.method = parts[parts.length - 1];
        }

        boolean matches(String className, String methodName) {
            if (!method.equals(methodName)) {
                return false;
            }
            if ("**".equals(classPattern)) {
                return true;
            }
            if (classPattern.endsWith("*")) {
                // A pattern "com.foo.*" keeps "com.foo." as its prefix, so it matches
                // "com.foo.Bar" and "com.foo.bar.Baz" but not "com.foobar.X".
                return className != null && className.startsWith(classPattern.substring(0, classPattern.length() - 1));
            }
            return classPattern.equals(className);
        }
    }

    private AnnaReceiver() {
    }

    /** Adds a receiver under the pattern of its annotation; one without the annotation is refused. */
    public static boolean register(IAnnaReceiver receiver) {
        com.quavolix.anna.plugin.AnnaReceiver annotation =
                receiver.getClass().getAnnotation(com.quavolix.anna.plugin.AnnaReceiver.class);
        if (annotation == null) {
            return false;
        }
        ENTRIES.add(new Entry(receiver, annotation.value()));
        return true;
    }

    public static void unregister(IAnnaReceiver receiver) {
        // Compares by identity and removes every entry of that instance; removing inside the loop
        // is allowed because the loop walks a snapshot.
        for (Entry entry : ENTRIES) {
            if (entry.receiver == receiver) {
                ENTRIES.remove(entry);
            }
        }
    }

    private static void loadReceivers() {
        if (loaded) {
            return;
        }
        synchronized (AnnaReceiver.class) {
            if (loaded || loading) {
                return;
            }
            loading = true;
            for (String name : RECEIVER_CLASSES) {
                try {
                    // Each class needs a public no-argument constructor. A class that is absent,
                    // fails to build or throws in its constructor is logged and skipped; one that
                    // is not an IAnnaReceiver, or lacks the annotation, is dropped without a log.
                    Object receiver = Class.forName(name).newInstance();
                    if (receiver instanceof IAnnaReceiver) {
                        register((IAnnaReceiver) receiver);
                    }
                } catch (Throwable e) {
                    Log.d(TAG, "receiver not loaded: " + name);
                }
            }
            // Set even when some classes failed, so those are not tried again.
            loaded = true;
        }
    }

    private static List<IAnnaReceiver> receiversFor(String className, String method) {
        loadReceivers();
        List<IAnnaReceiver> result = null;
        // Returns null rather than an empty list when nothing matches, so a hooked call with no
        // receivers allocates nothing; callers test for null.
        for (Entry entry : ENTRIES) {
            if (entry.matches(className, method)) {
                if (result == null) {
                    result = new ArrayList<>(2);
                }
                result.add(entry.receiver);
            }
        }
        return result;
    }

    /** True when a receiver intercepts the call. */
    public static boolean onMethodEnter(String className, Object target, String method, Object[] args, String methodDesc) {
        List<IAnnaReceiver> receivers = receiversFor(className, method);
        if (receivers == null) {
            return false;
        }
        boolean intercept = false;
        for (IAnnaReceiver receiver : receivers) {
            try {
                // The |= lets every receiver run even after one has asked to intercept; a receiver
                // that throws counts as not intercepting.
                intercept |= receiver.onMethodEnter(className, target, method, args, methodDesc);
            } catch (Throwable e) {
                Log.w(TAG, "onMethodEnter " + method, e);
            }
        }
        return intercept;
    }

    /**
     * Runs every matching receiver; the intercepted method returns the first value one gave
     * (null when none did).
     */
    public static Object onIntercept(String className, Object target, String method, Object[] args, String methodDesc) {
        List<IAnnaReceiver> receivers = receiversFor(className, method);
        if (receivers == null) {
            return null;
        }
        Object result = null;
        for (IAnnaReceiver receiver : receivers) {
            try {
                Object value = receiver.onIntercept(className, target, method, args, methodDesc);
                // The first non-null value wins: if receivers answer null, "a" and "b" in that
                // order, the method returns "a".
                if (result == null) {
                    result = value;
                }
            } catch (Throwable e) {
                Log.w(TAG, "onIntercept " + method, e);
            }
        }
        return result;
    }

    public static void onMethodExit(String className, Object target, String method, Object[] args, String methodDesc) {
        List<IAnnaReceiver> receivers = receiversFor(className, method);
        if (receivers == null) {
            return;
        }
        for (IAnnaReceiver receiver : receivers) {
            try {
                receiver.onMethodExit(className, target, method, args, methodDesc);
            } catch (Throwable e) {
                Log.w(TAG, "onMethodExit " + method, e);
            }
        }
    }
}
