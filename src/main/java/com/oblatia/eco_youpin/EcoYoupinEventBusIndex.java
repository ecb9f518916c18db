/*
 * Gives EventBus a ready-made subscriber table, so that once the index is added to a bus builder
 * the bus can find handler methods without reflection. The table is filled once in the static
 * block. getSubscriberInfo looks up the exact subscriber class and returns null for any class not
 * listed, which lets the bus fall back to its other lookups.
 */
package com.oblatia.eco_youpin;

import com.oblatia.eco_youpin.manager.EcoYpCartDataManager;
import com.oblatia.ecobase.event.EcoUserLoginEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EcoYoupinEventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Registers the onEventMainThread handler of EcoYpCartDataManager for EcoUserLoginEvent on
        // the main thread, with superclass checking on. The method name and the event type here
        // must match the annotated method exactly.
        putIndex(new SimpleSubscriberInfo(EcoYpCartDataManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", EcoUserLoginEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
