/*
 * Registers, in a table built once when the class loads, which methods of each listed UI class
 * receive which EventBus event types. EventBus can then find subscriber methods from this index
 * instead of scanning classes by reflection. Each entry names a subscriber class, its handler
 * method names, the event class each handler takes and the delivery thread. Every entry here uses
 * ThreadMode.MAIN and sets the superclass-check flag to true. getSubscriberInfo answers lookups
 * from that table.
 */
package com.oblatia.framework.ui;

import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForgroundEvent;
import com.oblatia.framework.event.UIVisibleEvent;
import com.oblatia.framework.skin.SkinUpdateEvent;
import com.oblatia.framework.ui.event.NetChangeEvent;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.event.PhotoEditCompleteEvent;
import com.oblatia.framework.ui.video2.VideoSreenEvent;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.zip.ZipEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class UIKitEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; a lookup for a subclass that is not listed finds
     * nothing here.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Filled only in this static block and only read afterwards; class initialization
        // completes the table before any getSubscriberInfo call can run.
        SUBSCRIBER_INDEX = new HashMap<>();

        // The true argument is EventBus's shouldCheckSuperclass flag, so superclasses of the
        // subscriber are also searched for handlers.
        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.photo.ReviewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPhotoEditCompleteEvent", PhotoEditCompleteEvent.class, ThreadMode.MAIN),
        }));

        // PhotoActivity and BucketOverviewActivity handle the same FinishPicking event, yet each
        // needs its own entry because lookup is by exact class.
        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.photo.PhotoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFinishPicking", PhotoController.FinishPicking.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.photo.BucketOverviewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFinishPicking", PhotoController.FinishPicking.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.audio.BaseAudioView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetChangeEvent", NetChangeEvent.class, ThreadMode.MAIN),
        }));

        // A class with several handlers lists one SubscriberMethodInfo per event type. Each name
        // must match a declared method taking that event class, because EventBus resolves the
        // method by name and parameter type.
        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.webview.WebViewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSkinUpdateEvent", SkinUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWebViewEvent", WebViewEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.views.FloatViewUtil.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAppBackgroundEvent", AppBackgroundEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUIVisibleEvent", UIVisibleEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.base.VelmefenActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSkinUpdateEvent", SkinUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.codepush.BsdiffZipProducer.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onZipEvent", ZipEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.video2.VideoOperateLayout.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoSreenEvent", VideoSreenEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.video2.VideoScreenManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoSreenEvent", VideoSreenEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.audio.SeekAudioView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetChangeEvent", NetChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.video2.BaseVideoView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetChangeEvent", NetChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.oblatia.framework.ui.ball.FloatBallManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAppBackgroundEvent", AppBackgroundEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppForgroundEvent", AppForgroundEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onModuleEvent", ModuleEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Map.put replaces any earlier entry for the same class, so a class registered twice keeps
     * only its last method list.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Yields null for any class not listed, which EventBus treats as having no indexed info
        // for that class.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
