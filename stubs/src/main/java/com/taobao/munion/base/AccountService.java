package com.taobao.munion.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the Alimama (taobao newxp/munion) ads SDK: no ads for this device. */
public class AccountService {
    private static final AccountService DEFAULT = new AccountService();
    private Context appContext;

    public static AccountService getDefault() {
        return DEFAULT;
    }

    public void init(Context context) {
        this.appContext = context;
    }

    /** No account page is ever started here, so no result is this service's. */
    public boolean handleResult(int requestCode, int resultCode, Intent data, Activity activity) {
        return false;
    }
}
