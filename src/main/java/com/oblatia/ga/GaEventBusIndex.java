package com.oblatia.ga;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * EventBus subscriber index of the ga module, in the form of the other modules' indexes
 * (YzjAppEventBusIndex...). The module has no subscriber classes, so the index lists none and
 * EventBus finds subscribers of any other class by reflection.
 */
public class GaEventBusIndex implements SubscriberInfoIndex {

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return null;
    }
}
