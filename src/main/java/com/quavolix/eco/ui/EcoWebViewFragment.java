/*
 * Web page fragment whose client checks each URL it loads. It finishes the host activity when the
 * URL's info parameter holds a JSON object with a clear_last key.
 */
package com.quavolix.eco.ui;

import android.net.Uri;

import com.quavolix.eco.base.EcoWebViewClient;
import com.oblatia.framework.biz.ui.webview.QuavolixWebViewClient;
import com.oblatia.framework.biz.ui.webview.WebViewFragment;
import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

import java.util.Map;

public class EcoWebViewFragment extends WebViewFragment {

    @Override
    protected QuavolixWebViewClient getWebViewClient() {
        // Created once and cached in the inherited field, so later calls reuse the same client and
        // listener.
        if (quavolixWebviewClient == null) {
            EcoWebViewClient client = new EcoWebViewClient(getActivity(), mWebView,
                    loadingView, pull_scrollview, tvTitle, webViewParser);
            client.setUrlLoadingListener(new EcoWebViewClient.OnUrlLoadingListener() {
                @Override
                public void onUrlLoading(String url) {
                    Map<String, String> params = UriInterpreter.getParamMap(Uri.parse(url));
                    // URLs with no query parameters, or with a missing or empty info value, are
                    // ignored.
                    if (params != null && params.size() > 0) {
                        String info = params.get("info");
                        if (!StringUtils.isEmpty(info)) {
                            finishIfClearLast(info);
                        }
                    }
                }
            });
            quavolixWebviewClient = client;
        }
        return quavolixWebviewClient;
    }

    /**
     * Only the presence of the key matters, not its value. Text that is not a JSON object throws
     * and is caught, which leaves the activity open.
     */
    final void finishIfClearLast(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.has("clear_last")) {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
