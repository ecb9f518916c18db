package com.alibaba.sdk.android.callback;

import android.content.Intent;

/** Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens. */
public class CallbackContext {
    /** No SDK page is ever started for a result here, so there is nothing to hand the result to. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
