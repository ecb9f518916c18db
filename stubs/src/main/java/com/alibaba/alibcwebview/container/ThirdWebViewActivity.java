package com.alibaba.alibcwebview.container;

/**
 * Stand-in for the Alibaba Baichuan trade SDK 5.x (alibc*): pages open in the app's own WebView; no Taobao login happens.
 * <p>
 * The SDK's web page for pages outside the trade (notices, help).
 */
public class ThirdWebViewActivity extends AlibcWebViewActivity {
}
