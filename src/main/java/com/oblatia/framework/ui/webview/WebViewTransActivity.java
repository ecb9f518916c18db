package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.statusbar.StatusBarController;

/**
 *
 * webView 中间层activity 用于实现透明
 */

public class WebViewTransActivity extends VelmefenActivity {

    private static final String DIALOG_TAG = "WebViewTransDialog";
    private static WebViewParams webViewParams = null;

    public static void enterActivity(Context context, WebViewParams params){
        webViewParams = params;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent = WebViewActivity.getH5Intent(intent, context, params);
        intent.setClass(context,WebViewTransActivity.class);
        if (intent != null){
            context.startActivity(intent);
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.bUseCustomAnimation = true;
        this.mNoSetStatusColor = true;
        super.onCreate(savedInstanceState);
        StatusBarController.getInstance().setImmersiveStatusBar(this);
        StatusBarController.getInstance().applyStatusBarColor(this, getResources().getColor(R.color.transparent));
        if (Build.VERSION.SDK_INT> Build.VERSION_CODES.DONUT) {
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
        }

        titleBarCommon.setCustomTitleBar(LinearLayout.LayoutParams.MATCH_PARENT);
        // A recreated activity gets its dialog back from the fragment manager; that one is given
        // the params again instead of a second dialog being shown.
        WebViewTransDialog restored = (WebViewTransDialog) getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        WebViewTransDialog dialog = restored != null ? restored : new WebViewTransDialog();
        // The params are gone when the app's process was restarted; the dialog then keeps none.
        if (webViewParams != null) {
            dialog.init(webViewParams);
        }
        if (restored == null) {
            dialog.show(getSupportFragmentManager(), DIALOG_TAG);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept while the activity is recreated, e.g. on rotation, so the new one still has them.
        if (!isChangingConfigurations()) {
            webViewParams = null;
        }
    }
}
