/*
 * Gives EventBus a prebuilt table of which classes subscribe to which event types, with handler
 * method names and delivery threads, so registration can look up handlers instead of scanning
 * classes. A static block fills one map keyed by subscriber class before any lookup, and
 * getSubscriberInfo answers from that map. Every handler is delivered on the main thread except
 * those of BabyPrimaryInfoHelper, which run asynchronously.
 */
package com.oblatia.period.base;

import com.velmefen.seeyou.community.ui.model.ChooseHotSubjectEvent;
import com.velmefen.seeyou.community.ui.views.SyncPendantEvent;
import com.velmefen.seeyou.ui.activity.community.event.PraiseTopicEvent;
import com.velmefen.seeyou.ui.event.CRNewActivityDestroyEvent;
import com.quavolix.calendar.event.FamilyBabyJoinOrRemoveEvent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.LoginSynSucessEvent;
import com.oblatia.app.common.event.ModeChangeEvent;
import com.oblatia.app.common.event.NightModeChangeEvent;
import com.oblatia.app.common.event.UIUpdateEvent;
import com.oblatia.common.bar.ClearDataEvent;
import com.oblatia.framework.skin.SkinUpdateEvent;
import com.oblatia.framework.ui.event.LoginSuccessFinalEvent;
import com.oblatia.framework.ui.event.NetChangeEvent;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.period.base.event.CoinTaskFinishEvent;
import com.oblatia.period.base.event.MessageChangeEvent;
import com.oblatia.period.base.event.SmallTopicChangeEvent;
import com.oblatia.pregnancy.plugin.event.HomeFragmentEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** EventBus subscriber index for this module. */
public class PeriodBaseEventBusIndex implements SubscriberInfoIndex {
    /**
     * Filled only during static initialization and only read afterwards, holding one
     * SubscriberInfo per subscriber class.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag asks EventBus to also examine the superclass chain; each name string must
        // match a method on the class taking exactly the listed event type, because EventBus
        // resolves it by name and parameter type and fails registration if it cannot find it.
        putIndex(new SimpleSubscriberInfo(com.oblatia.period.base.activity.PreviewImageWithDragCloseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSmallTopicChangeEvent", SmallTopicChangeEvent.class,ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.period.base.widget.vote.VoteView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSkinUpdateEvent", SkinUpdateEvent.class,ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.period.base.dislike.DislikeExposeManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetChangeEvent", NetChangeEvent.class,ThreadMode.MAIN),
        }));

        // One SubscriberInfo may list several handlers; here seven events, from home tab changes
        // to login sync and message updates, all reach HomeNavManager on the main thread.
        putIndex(new SimpleSubscriberInfo(com.oblatia.common.bar.HomeNavManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomeFragmentEvent", HomeFragmentEvent.class,ThreadMode.MAIN),
            new SubscriberMethodInfo("onNightModeChangeEvent", NightModeChangeEvent.class,ThreadMode.MAIN),
            new SubscriberMethodInfo("onModeChangeEvent", ModeChangeEvent.class,ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class,ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSyncSuccessEvent", LoginSynSucessEvent.class,ThreadMode.MAIN),
            new SubscriberMethodInfo("onCRNewActivityDestroyEvent", CRNewActivityDestroyEvent.class,ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageChangeEvent", MessageChangeEvent.class,ThreadMode.MAIN),
        }));

        // Subscribing to Object means that, with EventBus's default event inheritance, onEvent is
        // called for every event posted on the bus, not only for one type.
        putIndex(new SimpleSubscriberInfo(com.oblatia.segment.SegmentEventBusHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Object.class,ThreadMode.MAIN),
        }));

        // Entries are per exact class, so the fragment and activity base classes each need their
        // own entry even though both handle UIUpdateEvent and WebViewEvent.
        putIndex(new SimpleSubscriberInfo(com.oblatia.period.base.activity.PeriodBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUIUpdateEvent", UIUpdateEvent.class,ThreadMode.MAIN),
            new SubscriberMethodInfo("onWebViewEvent", WebViewEvent.class,ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.yunqi.base.net.RequestHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetChangeEvent", NetChangeEvent.class,ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.yunqi.base.video.NetCheckHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetChangeEvent", NetChangeEvent.class,ThreadMode.MAIN),
        }));

        // SyncPendantEvent has three subscribers: this view and PendantHelper use
        // onPendantChangeEvent, while HasWidgetHeadView names its handler onSyncPendantEvent, so
        // each entry must keep the name its own class uses.
        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.view.PendantLoaderImageView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPendantChangeEvent", SyncPendantEvent.class,ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.period.base.activity.PeriodBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onWebViewEvent", WebViewEvent.class,ThreadMode.MAIN),
            new SubscriberMethodInfo("onUIUpdateEvent", UIUpdateEvent.class,ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.community.ui.views.CommunityPreImageBottomComment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPraiseTopicEvent", PraiseTopicEvent.class,ThreadMode.MAIN),
        }));

        // ASYNC delivers these three events on a background thread separate from the poster, so
        // the handlers must not touch views directly and may run concurrently with each other.
        putIndex(new SimpleSubscriberInfo(com.quavolix.baby.BabyPrimaryInfoHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFamilyBabyJoinOrRemoveEvent", FamilyBabyJoinOrRemoveEvent.class,ThreadMode.ASYNC),
            new SubscriberMethodInfo("onModeChangeEvent", ModeChangeEvent.class,ThreadMode.ASYNC),
            new SubscriberMethodInfo("onLoginSuccessFinalEvent", LoginSuccessFinalEvent.class,ThreadMode.ASYNC),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.community.ui.views.sendpanel.SubjectEditText.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChooseHotSubjectEvent", ChooseHotSubjectEvent.class,ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.period.base.widget.PendantHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPendantChangeEvent", SyncPendantEvent.class,ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.common.bar.HomeNavBar.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onClearDataEvent", ClearDataEvent.class,ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.period.base.widget.HasWidgetHeadView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSyncPendantEvent", SyncPendantEvent.class,ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.period.base.manager.CoinTaskFloatManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCoinTaskFinishEvent", CoinTaskFinishEvent.class,ThreadMode.MAIN),
        }));

    }

    /**
     * Keys by the class the info describes; registering the same class twice would leave only the
     * later entry.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup is by exact class, so a subclass not listed here gets null and EventBus falls
        // back to reflection for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the looked-up value, so null comes back exactly when the class is
        // not indexed.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
