/*
 * Gives EventBus prebuilt subscriber data so it can find subscriber methods without scanning
 * classes; the static block fills a map keyed by class once when the class loads, and
 * getSubscriberInfo only looks it up.
 */
package com.oblatia.framework;

import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.event.ActivityEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * EventBus index of the framework's subscribers (outside framework.ui, which has its own index).
 */
public class FrameworkEventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<>();

    static {
        // FrameworkActivity's onMainEvent receives ActivityEvent on the main thread; true asks
        // EventBus to check its superclasses too.
        putIndex(new SimpleSubscriberInfo(FrameworkActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMainEvent", ActivityEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Null for classes not listed, which EventBus then looks up its usual way.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
