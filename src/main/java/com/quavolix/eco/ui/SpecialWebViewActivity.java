/*
 * Opens a WebViewActivity subclass whose only change is the fragment it shows, because
 * generateWebViewFragment returns a SpecialWebViewFragment. start builds its Intent through
 * createIntent, which stores the url, the title and four display flags as extras. It also stores
 * content, sub_content and buttonURI, which SpecialWebViewFragment reads back in getIntentData.
 * Both static methods and the override first hand off to PatchProxy when changeQuickRedirect is
 * set and the call is accepted.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewFragment;

public class SpecialWebViewActivity extends WebViewActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Passes every argument unchanged to createIntent and starts the result from context. The
     * Intent carries NEW_TASK, so a context that is not an Activity can also be used.
     */
    public static void start(Context context, String url, String title, boolean useWebTitle, boolean isIgnoreNight, boolean isFresh, boolean isShowTitleBar,
                             String content, String subContent, String buttonUri) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url, title, new Boolean(useWebTitle), new Boolean(isIgnoreNight),
                new Boolean(isFresh), new Boolean(isShowTitleBar), content, subContent, buttonUri}, null, changeQuickRedirect, true, 2809)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, url, title, new Boolean(useWebTitle), new Boolean(isIgnoreNight),
                    new Boolean(isFresh), new Boolean(isShowTitleBar), content, subContent, buttonUri}, null, changeQuickRedirect, true, 2809);
            return;
        }
        context.startActivity(createIntent(context, url, title, useWebTitle, isIgnoreNight, isFresh, isShowTitleBar, content, subContent, buttonUri));

    }

    /**
     * The intent targets this subclass, so the SpecialWebViewFragment override below
     * applies.
     */
    private static Intent createIntent(Context context, String url, String title, boolean useWebTitle, boolean isIgnoreNight, boolean isFresh, boolean isShowTitleBar,
                                       String content, String subContent, String buttonUri) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url, title, new Boolean(useWebTitle), new Boolean(isIgnoreNight),
                new Boolean(isFresh), new Boolean(isShowTitleBar), content, subContent, buttonUri}, null, changeQuickRedirect, true, 2810)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, url, title, new Boolean(useWebTitle), new Boolean(isIgnoreNight),
                    new Boolean(isFresh), new Boolean(isShowTitleBar), content, subContent, buttonUri}, null, changeQuickRedirect, true, 2810);
        }
        Intent intent = new Intent();
        intent.setClass(context, SpecialWebViewActivity.class);
        // addFlags keeps any flags already on the Intent; a new Intent has none, so here it has
        // the same effect as setFlags.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("title_use_web", useWebTitle);
        intent.putExtra("isIgnoreNight", isIgnoreNight);
        intent.putExtra("isfresh", isFresh);
        intent.putExtra("is_show_title_bar", isShowTitleBar);
        intent.putExtra("isfresh", isFresh);
        // These three keys match what SpecialWebViewFragment.getIntentData reads with an
        // empty-string default, so passing null for content arrives there as "", and
        // Bundle.getString returns that default for a null value.
        intent.putExtra("content", content);
        intent.putExtra("sub_content", subContent);
        intent.putExtra("buttonURI", buttonUri);

        return intent;
    }

    @Override
    protected WebViewFragment generateWebViewFragment() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2811)) {
            return (WebViewFragment) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2811);
        }
        return new SpecialWebViewFragment();
    }
}
