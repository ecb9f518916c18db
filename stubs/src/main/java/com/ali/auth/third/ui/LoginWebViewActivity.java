package com.ali.auth.third.ui;

import android.app.Activity;

/** Stand-in for the Alibaba account SDK (ali auth third): no Taobao login happens. */
public class LoginWebViewActivity extends Activity {
}
