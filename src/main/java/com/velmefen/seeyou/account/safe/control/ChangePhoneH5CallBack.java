package com.velmefen.seeyou.account.safe.control;

import android.app.Activity;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.protocol.ProtocolWebBaseImp;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.event.PhoneBindEvent;
import com.velmefen.seeyou.ui.event.UserSafeRefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The change-phone page's callback (/account/changePhone): the phone was changed, so the page
 * closes and the bindings are loaded again from the account server; the account-safety screens
 * show the new phone when they arrive (PhoneBindEvent, UserSafeRefreshEvent).
 */
public class ChangePhoneH5CallBack extends ProtocolWebBaseImp {

    public void changePhoneSuccess(String data) {
        Activity page = getActivity();
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
        BindingController.getInstance(QuavolixFramework.getContext()).fetchBindingInfo(QuavolixFramework.getContext(), new Callback() {
            @Override
            public void call() {
                EventBus.getDefault().post(new PhoneBindEvent());
                EventBus.getDefault().post(new UserSafeRefreshEvent());
            }
        });
    }
}
