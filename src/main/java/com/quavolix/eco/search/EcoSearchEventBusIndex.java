/*
 * Lets EventBus find the search screens' subscriber methods from a static table. The static block
 * fills a map from subscriber class to its method list once, when the class loads, and
 * getSubscriberInfo answers by exact class. A class that is not in the map gets null, which leaves
 * EventBus to its own lookup.
 */
package com.quavolix.eco.search;

import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.ecobase.event.EcoJdOauthEvent;
import com.quavolix.eco.search.event.CloseSearchEvent;
import com.quavolix.eco.search.event.PDDAlertEvent;
import com.quavolix.eco.search.event.SearchResultRefreshEvent;
import com.quavolix.eco.search.ui.searchresult.NewSearchResultBFragment;
import com.quavolix.eco.search.ui.tabsearch.TabSearchFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus subscriber index of the eco search module, in the form of the other modules' indexes
 * (EcoBaseEventBusIndex...): the @Subscribe methods of the search screens.
 */
public class EcoSearchEventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag has EventBus also check the superclass for subscriber methods. Every
        // method name here must match the fragment's method exactly; the two onEventMainThread
        // entries are told apart only by their event type, and all four run on the main thread.
        putIndex(new SimpleSubscriberInfo(NewSearchResultBFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchResultRefresh", SearchResultRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", EcoJdOauthEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPDDAlert", PDDAlertEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(TabSearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCloseSearch", CloseSearchEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by subscriber class, so a second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
