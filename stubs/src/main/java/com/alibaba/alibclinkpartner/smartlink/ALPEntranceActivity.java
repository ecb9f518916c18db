package com.alibaba.alibclinkpartner.smartlink;

import android.app.Activity;

/**
 * Stand-in for the Alibaba Baichuan trade SDK 5.x (alibc*): pages open in the app's own WebView; no Taobao login happens.
 * <p>
 * The page that hands a link on to the Taobao client; never started here.
 */
public class ALPEntranceActivity extends Activity {
}
