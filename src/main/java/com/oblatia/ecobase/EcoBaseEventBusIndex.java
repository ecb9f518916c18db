/*
 * Maps each subscriber class to the EventBus handler methods it declares, so EventBus can get them
 * from this index rather than by scanning the class. The static block builds the map once at class
 * load through putIndex, and getSubscriberInfo only reads it afterwards. Every handler listed here
 * is delivered on the Android main thread.
 */
package com.oblatia.ecobase;

import com.oblatia.ecobase.event.DialogNoticeEvent;
import com.oblatia.ecobase.event.EbWebLoadingEvent;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.event.WebTitleEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.ui.EcoWebViewFragment;
import com.oblatia.ecobase.utils.goldenbean.CloseGoldenBeanDialogEvent;
import com.oblatia.ecobase.utils.goldenbean.GoldenBeanHelper;
import com.oblatia.framework.ui.webview.WebViewEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EcoBaseEventBusIndex implements SubscriberInfoIndex {
    /**
     * Written only during class initialization and never changed after it.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag lets EventBus also look at superclass entries. EcoBaseFragment and
        // EcoWebViewFragment each list the WebViewEvent handler because lookup goes by exact
        // class.
        putIndex(new SimpleSubscriberInfo(EcoBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", WebViewEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GoldenBeanHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCloseGoldenBeanDialogEvent", CloseGoldenBeanDialogEvent.class, ThreadMode.MAIN),
        }));

        // Five overloads share one name, and EventBus tells them apart by each one's event
        // parameter type.
        putIndex(new SimpleSubscriberInfo(EcoWebViewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", WebViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", EbWebLoadingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", EcoUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", WebTitleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", DialogNoticeEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by info.getSubscriberClass(). A later entry with an equal key replaces the earlier one.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class with no entry gets null, and so does an unlisted subclass of a listed class.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
