package com.oblatia.message;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * EventBus subscriber index of the message module, in the form of the other modules' indexes
 * (YzjAppEventBusIndex...). The module's screens subscribe on the older de.greenrobot bus by
 * onEvent* method names; none has an org.greenrobot @Subscribe method, so the index lists none.
 */
public class MessageEventBusIndex implements SubscriberInfoIndex {

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return null;
    }
}
