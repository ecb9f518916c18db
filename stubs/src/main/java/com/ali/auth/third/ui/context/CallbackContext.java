package com.ali.auth.third.ui.context;

import android.content.Intent;

/** Stand-in for the Alibaba account SDK (ali auth third): no Taobao login happens. */
public class CallbackContext {
    /** No login page is ever started for a result here, so there is nothing to hand the result to. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
