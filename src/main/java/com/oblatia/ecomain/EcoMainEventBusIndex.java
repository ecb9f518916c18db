/*
 * Lists, for each fragment that receives EventBus events, which methods take which event types, so
 * EventBus can find those methods from this table instead of scanning each class by reflection.
 * The static block fills one map at class load through putIndex, keyed by subscriber class, and
 * getSubscriberInfo answers EventBus's per-class queries from it. Every method listed here is
 * delivered on the main thread, and only one is sticky.
 */
package com.oblatia.ecomain;

import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.ecobase.event.ConfigurationChangedEvent;
import com.oblatia.ecobase.event.EcoTaeConfigLoadEvent;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.event.FloatWindowShowEvent;
import com.oblatia.ecobase.event.FlowCouponEvent;
import com.oblatia.ecobase.event.RefreshUcoinDataEvent;
import com.oblatia.ecobase.event.RewardAdEvent;
import com.oblatia.ecobase.event.SignSuccessEvent;
import com.oblatia.ecobase.event.UpdateSpecialHeaderEventMessage;
import com.oblatia.ecomain.controller.UCoinDataController;
import com.oblatia.ecomain.event.DetailRedPointClickEvent;
import com.oblatia.ecomain.event.EcoTabSwitchEvent;
import com.oblatia.ecomain.event.HomeEnableRefreshEvent;
import com.oblatia.ecomain.event.HomeExpandEvent;
import com.oblatia.ecomain.event.HomeRefreshEvent;
import com.oblatia.ecomain.event.PopSignAnimationEvent;
import com.oblatia.ecomain.event.RefreshCollectionItemEvent;
import com.oblatia.ecomain.event.SpecialScrollTopEvent;
import com.oblatia.ecomain.event.StaggeredVideoCompleteEvent;
import com.oblatia.ecomain.event.UCoinTaskEvent;
import com.oblatia.ecomain.ui.collect.CollectionGoodsFragment;
import com.oblatia.ecomain.ui.detail.EcoGoodsDetailFragment;
import com.oblatia.ecomain.ui.detail_v2.EcoGoodsDetailFragment_V2;
import com.oblatia.ecomain.ui.detail_v3.EcoGoodsDetailFragmentV3;
import com.oblatia.ecomain.ui.sale.SaleChannelFragment;
import com.oblatia.ecomain.ui.sale.SaleHomeFragment;
import com.oblatia.ecomain.ui.sale.SaleSignHomeFragment;
import com.oblatia.ecomain.ui.sign.EcoSignCenterFragment;
import com.oblatia.ecomain.ui.sign.EcoSignChannelFragment;
import com.oblatia.ecomain.ui.sign.event.ScrollToCeilingEvent;
import com.oblatia.ecomain.ui.sign.event.SignVideoCompleteEvent;
import com.oblatia.ecomain.ui.sign.event.UpdateGoldenBeanCountEvent;
import com.oblatia.ecomain.ui.specialnew.SpecialMainFragmentV3;
import com.oblatia.ecomain.ui.ucoin.SpecialConcertFragment;
import com.oblatia.ecomain.ui.ucoin.UCoinDetailFragment;
import com.oblatia.ecomain.ui.ucoin.UCoinExchangeFragment;
import com.oblatia.ecomain.ui.ucoin.UCoinTaskFragment;
import com.oblatia.framework.ui.webview.WebViewEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EcoMainEventBusIndex implements SubscriberInfoIndex {
    /**
     * Written only during static initialisation and only read afterwards; class initialisation
     * completes before any caller can read it, so lookups see the full table.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument tells EventBus to also check the subscriber's superclasses for
        // subscriber methods; every entry here passes it.
        putIndex(new SimpleSubscriberInfo(SpecialConcertFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", UpdateSpecialHeaderEventMessage.class, ThreadMode.MAIN),
        }));

        // Each name string must match a public method in that class whose single parameter is the
        // listed event type; EventBus resolves the Method from name and type when the entry is
        // used, so renaming the method without updating this entry breaks registration.
        putIndex(new SimpleSubscriberInfo(SaleSignHomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", RewardAdEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(EcoSignChannelFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", SignVideoCompleteEvent.class, ThreadMode.MAIN),
        }));

        // One class may list several methods with the same name; they are told apart by event
        // type, here a web view event and an event class nested in UCoinDataController.
        putIndex(new SimpleSubscriberInfo(UCoinTaskFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", WebViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", UCoinDataController.GetUCoinTaskEvent.class, ThreadMode.MAIN),
        }));

        // One event type may have several subscribers: FloatWindowShowEvent is delivered to each
        // of the three detail fragments that is registered when it is posted.
        putIndex(new SimpleSubscriberInfo(EcoGoodsDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", FloatWindowShowEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(EcoGoodsDetailFragment_V2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", FloatWindowShowEvent.class, ThreadMode.MAIN),
        }));

        // The fresh-list and load-more detail events are separate classes, so each needs its own
        // entry even though both map to the same method name.
        putIndex(new SimpleSubscriberInfo(UCoinDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", UCoinDataController.GetNewUCoinDetailListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", UCoinDataController.GetMoreUCoinDetailListEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SpecialMainFragmentV3.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", SpecialScrollTopEvent.class, ThreadMode.MAIN),
        }));

        // Method names need not be onEventMainThread; onSwitchMainTabEvent is matched the same
        // way, by name plus event type.
        putIndex(new SimpleSubscriberInfo(SaleChannelFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", ExitLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSwitchMainTabEvent", EcoTabSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", StaggeredVideoCompleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", EcoUserLoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(EcoGoodsDetailFragmentV3.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", FloatWindowShowEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(EcoSignCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onScrollToTopOrCeiling", ScrollToCeilingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateGoldenBeanCountEvent", UpdateGoldenBeanCountEvent.class, ThreadMode.MAIN),
        }));

        // The first method uses the five-argument form: priority 0 and sticky true, so on
        // registration it also receives the last UCoinTaskEvent posted as sticky, if any; the rest
        // use default priority and are not sticky.
        putIndex(new SimpleSubscriberInfo(SaleHomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", UCoinTaskEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEventMainThread", ModuleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", EcoUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", ConfigurationChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", EcoTaeConfigLoadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", RefreshUcoinDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", SignSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", HomeRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", HomeExpandEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", HomeEnableRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", FlowCouponEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", PopSignAnimationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDetailRedPointClickEvent", DetailRedPointClickEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UCoinExchangeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", UCoinDataController.GetUCoinExchangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", UCoinDataController.GetMoreUCoinExchangeEvent.class, ThreadMode.MAIN),
        }));

        // EcoUserLoginEvent also reaches SaleChannelFragment and SaleHomeFragment, and
        // ExitLoginEvent also reaches SaleChannelFragment, so one post of either updates several
        // fragments.
        putIndex(new SimpleSubscriberInfo(CollectionGoodsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", EcoUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", ExitLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", RefreshCollectionItemEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys the entry by its subscriber class; listing the same class twice would keep only the
     * later entry, because HashMap.put replaces the value.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by EventBus for a class being registered and for the superclasses it walks; classes
     * not listed get null, and EventBus then falls back to reflection for that class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup matches the exact Class object, so a subclass of a listed fragment does not
        // pick up its parent's entry here.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
