package com.velmefen.seeyou.ui.activity.my.binding;

import android.app.Activity;
import android.os.Bundle;

import com.velmefen.seeyou.account.sso.SsoController;

/**
 * Binding the phone of this SIM in one step through the carrier. The carrier sign-in here is a
 * stand-in that confirms no number, so the binding goes on by SMS code instead, with the same
 * settings, and this screen closes.
 */
public class BindingByOnekeyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BindUiConfig config = (BindUiConfig) getIntent().getSerializableExtra("config");
        BindingByMsgActivity.enterActivity(this, config);
        finish();
    }
}
