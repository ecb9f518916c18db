package com.oblatia.ecomain.ui.tpmall;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.ui.EcoWebViewFragment;
import com.oblatia.framework.ui.webview.WebViewParams;

/**
 * 第三方商城（拼多多、京东、唯品会…）的H5页：the eco web page opened with the mall's route path
 * (/tpmall/pdd/home…), the script to inject and the app schemes whose links it keeps in the page
 * (the web fragment's interceptStr).
 */
public class TpMallActivity extends EcoWebViewActivity {

    public static final String HAS_BTN_REFRESH = "has_btn_refresh";

    public static void enterActivity(Context context, WebViewParams params, String path, String jjss,
                                     String interceptType, boolean hasBtnRefresh) {
        Intent intent = EcoWebViewActivity.getIntent(context, params, jjss);
        intent.setClass(context, TpMallActivity.class);
        if (!TextUtils.isEmpty(interceptType)) {
            intent.putExtra(EcoWebViewFragment.INTERCEOT_STR, interceptType);
        }
        intent.putExtra("uri-call-path", path);
        intent.putExtra(HAS_BTN_REFRESH, hasBtnRefresh);
        context.startActivity(intent);
    }
}
