package com.velmefen.seeyou.account.safe.control;

import android.text.TextUtils;

import com.velmefen.seeyou.ui.event.AccountEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The security validation page's callback (/account/validate): the user passed the check, and the
 * screen that opened the page goes on with what it held back, told by AccountEvent. type says who
 * opened it: "from_register" (register, 14), "from_bindphone" (bind phone, 15); else it is a
 * suspicious-login check, and op_type is the check the login asked for (SuspiciousVerifyTask): "1"
 * SMS code (17), "2" account and password (18), "3" phone and password (19).
 */
public class UserValidateH5Callback {

    public void validateSuccess(String type, String op_type) {
        int event;
        if ("from_register".equals(type)) {
            event = 14;
        } else if ("from_bindphone".equals(type)) {
            event = 15;
        } else if (TextUtils.equals("1", op_type) || TextUtils.equals("2", op_type) || TextUtils.equals("3", op_type)) {
            event = 16 + Integer.parseInt(op_type);
        } else {
            return;
        }
        EventBus.getDefault().post(new AccountEvent(event));
    }
}
