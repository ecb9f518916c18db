/*
 * Click listener that opens the email registration screen, launched from the phone screen's
 * mContext.
 */
package com.velmefen.seeyou.ui.activity.user.register;

import android.view.View;

class RegisterPhoneActivity$1 implements View.OnClickListener {
    final RegisterPhoneActivity activity;

    RegisterPhoneActivity$1(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RegisterActivity.enterActivity(activity.mContext);
    }
}
