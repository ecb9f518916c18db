/*
 * Maps each account-module subscriber class to a prebuilt list of its event handlers, so
 * greenrobot EventBus can look handlers up here instead of scanning classes for subscriber
 * methods. The static block fills SUBSCRIBER_INDEX once, during class initialization, through
 * putIndex. After that the map is only read, by getSubscriberInfo. EventBus calls
 * getSubscriberInfo with an object's class when that object registers, and uses the listed method
 * names, event types and thread modes to build its subscriptions.
 */
package com.oblatia.account;

import com.velmefen.seeyou.account.sso.SsoHideEvent;
import com.velmefen.seeyou.account.unionlogin.UnionLoginEvent;
import com.velmefen.seeyou.ui.activity.main.event.CleanActivityBeforHomePage;
import com.velmefen.seeyou.ui.activity.my.myprofile.myhospital.HospitalSetEvent;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.PhoneBindEvent;
import com.velmefen.seeyou.ui.event.ProtocalStatusCleanEvent;
import com.velmefen.seeyou.ui.event.ThirdLoginStatusEvent;
import com.velmefen.seeyou.ui.event.UserSafeRefreshEvent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForgroundEvent;
import com.oblatia.framework.ui.event.NetChangeEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class AccountEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, with one entry per class. It is written only inside the
     * static block, and the JVM finishes class initialization before any other thread can read it,
     * so the plain HashMap needs no locking as long as nothing else writes to it.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry pairs a class with its handlers, and the true argument is the library's
        // shouldCheckSuperclass flag. EventBus finds each handler on the class by this exact
        // method name and event type, so renaming a handler or changing its parameter type without
        // editing the entry breaks registration of that class. No entry sets a priority or sticky
        // flag, so the library defaults apply: priority 0 and no sticky delivery.
        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSsoHideEvent", SsoHideEvent.class, ThreadMode.MAIN),
        }));

        // One class can list several event types. A single posted AccountEvent reaches every
        // registered object whose entry lists it, which here includes the login, register,
        // binding, protocol and user-safe classes.
        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.register.RegisterPhoneActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.login.LoginAccountFoEmailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProtocalStatusCleanEvent", ProtocalStatusCleanEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.my.binding.BindingPhoneActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        // HospitalProvinceActivity and HospitalCityActivity both list HospitalSetEvent, so one
        // post reaches both of them if both are registered at that time.
        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.my.myprofile.myhospital.HospitalProvinceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHospitalSetEvent", HospitalSetEvent.class, ThreadMode.MAIN),
        }));

        // The key is any class, not only an activity or fragment. ProtocolAccountImpl gets
        // AccountEvent once an instance of it is registered.
        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.account.protocol.impl.ProtocolAccountImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.guide.GuideLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUnionLoginEvent", UnionLoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.login.LoginAccountActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.login.LastLoginFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUnionLoginEvent", UnionLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProtocalStatusCleanEvent", ProtocalStatusCleanEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.login.AutoThridLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.login.LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginStatusEvent", ThirdLoginStatusEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.my.binding.BindingByMsgActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.login.LoginTestCFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        // ThreadMode.MAIN runs the handler on the Android main thread, whichever thread posted the
        // event, so onNetChangeEvent can update views directly.
        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.SynchroActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetChangeEvent", NetChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.my.myprofile.myhospital.HospitalCityActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHospitalSetEvent", HospitalSetEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.login.LoginTestDAFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onProtocalStatusCleanEvent", ProtocalStatusCleanEvent.class, ThreadMode.MAIN),
        }));

        // The three handlers are matched by event type, not by their order in this array. A
        // CleanActivityBeforHomePage post calls only onCleanActivityBeforHomePage.
        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.login.LastLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCleanActivityBeforHomePage", CleanActivityBeforHomePage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginStatusEvent", ThirdLoginStatusEvent.class, ThreadMode.MAIN),
        }));

        // The two entries without a ThreadMode use the library default, POSTING, so the handler
        // runs on the posting thread. For example, if an AppForgroundEvent is posted from a
        // background thread, onAppForgroundEvent runs there and must not touch views directly.
        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.login.LoginTestCAFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppForgroundEvent", AppForgroundEvent.class),
            new SubscriberMethodInfo("onAppBackgroundEvent", AppBackgroundEvent.class),
            new SubscriberMethodInfo("onProtocalStatusCleanEvent", ProtocalStatusCleanEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.register.RegisterActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.my.binding.BindCmccActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.my.binding.BindingByOnekeyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.user.login.PhoneLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        // A new subscriber class needs its own putIndex block like this one; without it,
        // getSubscriberInfo returns null for that class.
        putIndex(new SimpleSubscriberInfo(com.velmefen.seeyou.ui.activity.my.myprofile.UserSafeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPhoneBindEvent", PhoneBindEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserSafeRefreshEvent", UserSafeRefreshEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Uses the class passed to SimpleSubscriberInfo as the lookup key. A second entry for the same
     * class would silently replace the first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Matches only the exact class, so a subclass of a listed class does not get its parent's
        // entry. Null tells EventBus that this index has nothing for the class, and the library
        // then finds the handlers by other means.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
