/*
 * Supplies EventBus with precomputed subscriber data so it can find handler methods without
 * scanning classes by reflection. A static block fills SUBSCRIBER_INDEX once at class load, with
 * one SimpleSubscriberInfo per subscriber class listing method names, event types and thread mode.
 * getSubscriberInfo looks a class up in that map. Every entry here asks for delivery on the main
 * thread and sets the superclass-check flag.
 */
package com.oblatia.youzijie;

import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.PhoneBindEvent;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.event.VirtualIdEvent;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.event.LoginStatusEvent;
import com.oblatia.ecobase.event.RefreshUserinfoEvent;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForgroundEvent;
import com.oblatia.framework.event.UIVisibleEvent;
import com.oblatia.youzijie.controller.my.FeedBackControllerNew;
import com.oblatia.youzijie.controller.my.MyProfileController;
import com.oblatia.youzijie.controller.user.PsUserAvatarController;
import com.oblatia.youzijie.controller.user.SettingController;
import com.oblatia.youzijie.event.FeedBackPromotionEvent;
import com.oblatia.youzijie.event.MsgCountEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

// EventBus subscriber index: subscriber class -> its subscriber methods
public class YzjAppEventBusIndex implements SubscriberInfoIndex {
    /**
     * Written only during static initialization and read afterwards, since putIndex is private and
     * called only from the static block.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The map is filled before any lookup, because the static block runs before
        // getSubscriberInfo can be called.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each SubscriberMethodInfo names a method by its name and event parameter type. Renaming
        // a handler or changing its event class in the subscriber requires the same change here.
        putIndex(new SimpleSubscriberInfo(com.oblatia.youzijie.ui.my.EcoUserSafeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPhoneBindEvent", PhoneBindEvent.class, ThreadMode.MAIN),
        }));

        // Several handlers share the name onEventMainThread and are told apart only by their event
        // type.
        putIndex(new SimpleSubscriberInfo(com.oblatia.youzijie.ui.main.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", MsgCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", ExitLoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.youzijie.ui.my.NewMineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", EcoUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", ExitLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", RefreshUserinfoEvent.class, ThreadMode.MAIN),
        }));

        // Events nested in SettingController are listed by their nested class, which must match
        // the handler's parameter type exactly.
        putIndex(new SimpleSubscriberInfo(com.oblatia.youzijie.ui.setting.SetActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", SettingController.ClearCacheEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", SettingController.RequestUpdateVersionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", LoginStatusEvent.class, ThreadMode.MAIN),
        }));

        // This controller subscribes to six events, including app foreground and background
        // changes, and each is routed to its own named handler.
        putIndex(new SimpleSubscriberInfo(com.oblatia.youzijie.qiyu.QiyuController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginEvent", EcoUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVirtualIdEvent", VirtualIdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onModuleEvent", ModuleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUIVisibleEvent", UIVisibleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppForgroundEvent", AppForgroundEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppBackgroundEvent", AppBackgroundEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.youzijie.ui.webview.FeedBackWebViewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", FeedBackPromotionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", FeedBackControllerNew.EnterFeedBackActivityEvent.class, ThreadMode.MAIN),
        }));

        // An event such as EcoUserLoginEvent appears under several subscribers, and EventBus
        // delivers it to every registered instance of each listed class.
        putIndex(new SimpleSubscriberInfo(com.oblatia.youzijie.ui.my.MyProfileActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", EcoUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", PsUserAvatarController.SyncUserAvatarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", PsUserAvatarController.LoadAvatarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", PhoneBindEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", MyProfileController.UpdateProfileEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", ModuleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", MyProfileController.CheckUserBindingInfoEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.youzijie.controller.user.AccountController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", EcoUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", ExitLoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.youzijie.app.usopp.AccountInit.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", VirtualIdEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keyed by subscriber class, so a second entry for the same class would replace the first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Classes absent from the map yield null, and EventBus then falls back to finding their
        // methods by reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
