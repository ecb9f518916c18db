/*
 * Precomputed EventBus subscriber index for two classes, LiveListFragment and LiveRoomView, naming
 * the methods that receive each event type so EventBus need not find them by scanning. The static
 * block fills a map keyed by subscriber class once, when the class loads. EventBus calls
 * getSubscriberInfo for each class it registers; it returns null for classes not listed here.
 */
package com.oblatia.eco.player;

import com.oblatia.eco.player.event.LiveTaskEvent;
import com.oblatia.eco.player.ui.player.LiveListFragment;
import com.oblatia.eco.player.widget.liveroom.LiveRoomView;
import com.oblatia.ecobase.event.CloseLiveRoomEvent;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.event.FocusStatusEvent;
import com.oblatia.ecobase.event.LiveAuthorizedFailedEvent;
import com.oblatia.framework.ui.event.NetChangeEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EcoPlayerEventBusIndex implements SubscriberInfoIndex {
    /**
     * Written only during class initialization, which finishes before any thread can call
     * getSubscriberInfo, and only read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // true tells EventBus to check superclasses for subscriber methods too. Each name must
        // match a method in the subscriber class that takes one parameter of the listed event
        // type; if such a method is renamed without the same change here, EventBus cannot resolve
        // it when the class registers. ThreadMode.MAIN delivers events on the Android main thread.
        putIndex(new SimpleSubscriberInfo(LiveListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLiveAuthorizedFailed", LiveAuthorizedFailedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserLogin", EcoUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetChange", NetChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFocusStatusChange", FocusStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseLiveRoom", CloseLiveRoomEvent.class, ThreadMode.MAIN),
        }));

        // Seven handlers, one for each nested LiveTaskEvent type, all delivered on the main
        // thread.
        putIndex(new SimpleSubscriberInfo(LiveRoomView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowChange", LiveTaskEvent.FollowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareChange", LiveTaskEvent.ShareEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseTask", LiveTaskEvent.CloseTaskViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommented", LiveTaskEvent.CommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPraised", LiveTaskEvent.PraiseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGoodsListEvent", LiveTaskEvent.GoodsListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowTaskAlert", LiveTaskEvent.ShowTaskAlertEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * HashMap.put replaces any earlier entry, so a second putIndex for the same subscriber class
     * keeps only the latest info.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class with no entry yields null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
