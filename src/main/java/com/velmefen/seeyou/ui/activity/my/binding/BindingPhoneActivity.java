package com.velmefen.seeyou.ui.activity.my.binding;

import com.velmefen.seeyou.ui.event.AccountEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The bind-phone screen under its older name: binding by SMS code, as {@link BindingByMsgActivity}
 * does, with the same "config" extra (a {@link BindUiConfig}). The account event index names its
 * own onAccountEvent, so the handler is declared here and handled as the SMS screen does.
 */
public class BindingPhoneActivity extends BindingByMsgActivity {

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        super.onAccountEvent(event);
    }
}
