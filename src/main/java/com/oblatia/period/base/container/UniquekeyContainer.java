/*
 * Groups objects, here HTTP calls, into per-key sets so that an action tied to an object runs only
 * once while that object stays registered. Each ContainerKey maps to a string built by buildKey
 * and to a DataWrap, which holds a HashSet plus a readiness delay. addIfAbsent creates the wrap on
 * first use and runs the action only when the wrap is ready and the object is new. removeData,
 * clear and remove then shrink, empty or discard a key's entry.
 */
package com.oblatia.period.base.container;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 唯一key容器
 * <p>
 * HttpCall容器
 */
public class UniquekeyContainer {
    /**
     * Keyed by buildKey(key, key.getName()); every lookup must build the string the same way.
     */
    protected HashMap<String, DataWrap> dataWraps;

    public UniquekeyContainer() {
        dataWraps = new HashMap<String, DataWrap>();
    }

    /**
     * Each call returns a new anonymous key with an identity hashCode, so two keys made with the
     * same type and name map to different entries. Reuse the same key object to reach the same
     * wrap.
     */
    public static ContainerKey createKey(final int type, final String name) {
        return new ContainerKey() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public int getType() {
                return type;
            }
        };
    }

    public static ContainerKey emptyKey() {
        return new ContainerKey() {
            @Override
            public String getName() {
                return "";
            }

            @Override
            public int getType() {
                return 0;
            }
        };
    }

    /**
     * For example, buildIntKey("feed", 7) gives "feed7", and a null object gives "7".
     */
    public static String buildIntKey(Object object, int extraKey) {
        String key = String.valueOf(extraKey);
        return buildKey(object, key);
    }

    public static String buildKey(Object object, String extraKey) {
        if (extraKey == null)
            extraKey = "";
        if (object != null) {
            if (object instanceof String) {
                extraKey = object + extraKey;
            } else {
                // Non-String objects contribute their hashCode; for example, a key hashing to
                // 12345 with name "a" becomes "12345a".
                extraKey = object.hashCode() + extraKey;
            }
        }
        return extraKey;
    }

    /**
     * A null action, key or data is ignored. If the data is already present or the wrap is still
     * in its delay, the call does nothing: the action is dropped, not queued.
     */
    protected void addIfAbsent(ContainerKey containerKey, Object data, Action action) {
        if (action == null || containerKey == null || data == null)
            return;
        DataWrap dataWrap = getWrap(containerKey);
        if (dataWrap == null) {
            dataWrap = new DataWrap(containerKey.getType());
            dataWraps.put(buildKey(containerKey, containerKey.getName()), dataWrap);
        }
        if (dataWrap.isReady() && !dataWrap.contains(data)) {
            // The action runs before the data is added, so an exception from run() leaves the data
            // unregistered.
            action.run();
            dataWrap.add(data);
        }
    }

    public void clear(ContainerKey containerKey) {
        if (containerKey == null)
            return;
        // Only empties the set; the wrap and its pending release message stay registered.
        DataWrap dataWrap = getWrap(containerKey);
        if (dataWrap != null) {
            dataWrap.clear();
        }
    }

    protected DataWrap getWrap(ContainerKey containerKey) {
        // A null key throws NullPointerException here, which is why the public callers check for
        // null first.
        String key = buildKey(containerKey, containerKey.getName());
        return dataWraps.get(key);
    }

    public void remove(ContainerKey containerKey) {
        if (containerKey == null)
            return;
        String key = buildKey(containerKey, containerKey.getName());
        DataWrap dataWrap = getWrap(containerKey);
        if (dataWrap != null) {
            dataWrap.clear();
            // Cancelling removes the pending release message, so the handler no longer refers to
            // this wrap after it leaves the map.
            dataWrap.cancel();
            dataWraps.remove(key);
        }
    }

    public void removeData(ContainerKey containerKey, Object data) {
        if (containerKey == null || data == null)
            return;
        DataWrap dataWrap = getWrap(containerKey);
        if (dataWrap != null) {
            dataWrap.remove(data);
        }
    }

    public interface ContainerKey {
        String getName();

        int getType();
    }

    public interface Action {
        void run();
    }

    public static final class DataWrap {
        HashSet items = new HashSet(); //注意：这个HashSet要保证唯一性.items不为null
        /**
         * Milliseconds until the wrap becomes ready; 0 means ready.
         */
        int delay;
        private static final int MSG_RELEASE = 1;
        private Handler handler;

        public DataWrap(int delay) {
            this.delay = delay;
            // The no-argument Handler binds to the constructing thread's Looper. A wrap must
            // therefore be created on a thread that has one, and release runs on that thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == MSG_RELEASE) {
                        release();
                    }
                }
            };
            // The message is posted even for a delay of 0, where release only writes 0 again.
            handler.sendEmptyMessageDelayed(MSG_RELEASE, delay);
        }

        /**
         * Delegating with 0 makes the wrap ready at once.
         */
        public DataWrap() {
            this(0);
        }

        public void add(Object data) {
            items.add(data);
        }

        public void clear() {
            items.clear();
        }

        public boolean contains(Object data) {
            return items.contains(data);
        }

        public void cancel() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                // Nulling the handler makes a second cancel do nothing.
                handler = null;
            }
        }

        public boolean isReady() {
            return delay == 0;
        }

        public void remove(Object data) {
            items.remove(data);
        }

        public void release() {
            delay = 0;
        }
    }
}
