package com.oblatia.ecobase.event;

import com.oblatia.ecobase.ecotae.AliTaeUtil;

/**
 * Taobao login state change, posted on the EventBus: -1 failed, 1 logged in, 2 logged out.
 * It is an AliTaeUtil.LoginStatusEvent too, so the subscribers of either type receive it.
 */
public class LoginStatusEvent extends AliTaeUtil.LoginStatusEvent {

    public LoginStatusEvent(int status) {
        super(status);
    }
}
