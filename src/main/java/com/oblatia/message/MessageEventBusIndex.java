package com.oblatia.message;

import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.message.event.FinishYoumaActivityEvent;
import com.oblatia.message.ui.msg.youma.YoumaActivity;
import com.oblatia.message.ui.msg.youma.YoumaEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * EventBus subscriber index of the message module, in the form of the other modules' indexes
 * (EcoBaseEventBusIndex...): the module's screens handle their events in onEventMainThread
 * methods without annotations, which EventBus finds through this index.
 */
public class MessageEventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    static {
        putIndex(new SimpleSubscriberInfo(YoumaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventMainThread", FinishYoumaActivityEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEventMainThread", WebViewEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEventMainThread", YoumaEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
