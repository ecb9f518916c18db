/*
 * Opens the feedback page for the "MyJumpStub" protocol, unless a Robust patch takes over the
 * call.
 */
package com.oblatia.youzijie.protocol;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.ui.webview.FeedBackWebViewActivity;

@Protocol("MyJumpStub")
public class MyJumpStubImp {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 意见反馈
     */
    public void jumpToFeedBackWebViewActivity(final Context context) {
        // When a Robust patch is installed and supports this method, the patch runs instead and
        // the original body is skipped.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5911, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        // The page gets the help URL, a localized title and a replay flag from
        // AppConfigurationManager, which is read fresh on each call.
        FeedBackWebViewActivity.enterActivity(context, EcoHttpConfigures.helpUrl, context.getResources().getString(R.string.feedback_eco), true, true, false, true, true, AppConfigurationManager.getInstance().isNewReplay());
    }
}
