/*
 * Links message counts to the app. On a MsgCountChangeEvent it reposts the count as a
 * MsgCountEvent tagged "/circles", and showMessageEntry updates an activity from ShowMsgController
 * state. It is a singleton that registers itself with the default EventBus in its constructor.
 */
package com.oblatia.youzijie.message;

import com.velmefen.seeyou.message.app.ShowMsgController;
import com.velmefen.seeyou.message.event.MsgCountChangeEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.youzijie.event.MsgCountEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MsgCompatController {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    ShowMsgController showMsgController;

    @Inject
    MsgCompatController() {
        // Registration happens before Dagger injects showMsgController, which is safe because
        // onEventMainThread never reads that field.
        EventBus.getDefault().register(this);
    }


    /**
     * 显示消息入口及未读数
     */
    public void showMessageEntry(PeriodBaseActivity activity,
                                 boolean needHideMessageView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, new Boolean(needHideMessageView)}, this, changeQuickRedirect, false, 4610)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, new Boolean(needHideMessageView)}, this, changeQuickRedirect, false, 4610);
            return;
        }
        // If field a is positive, activity.b gets its value only when a(activity) returns true;
        // otherwise the activity is left alone. If the field is zero or negative, activity.f()
        // runs.
        if (showMsgController.a > 0) {
            if (showMsgController.a(activity)) {
                activity
                        .b(showMsgController.a);
            }
        } else {
            activity.f();
        }
        // This runs after either branch, but not when PatchProxy handled the call.
        ExtendOperationController.getInstance().a(-4085, "");
    }

    /**
     * 监听消息条数变更事件：MsgCountChangeEvent
     *
     * @param event 消息数量变更事件
     */
    public void onEventMainThread(MsgCountChangeEvent event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 4611)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 4611);
            return;
        }
        // EventBus calls this method on the main thread because of its onEventMainThread name; the
        // count passes through unchanged with the fixed "/circles" tag.
        EventBus.getDefault().post(new MsgCountEvent("/circles", event.getCount()));
        ExtendOperationController.getInstance().a(-701, "");
    }

}
