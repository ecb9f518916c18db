/*
 * A clickable text span for agreement and privacy links. The type given at construction picks the
 * page, and onClick opens it in WebViewActivity. For most types the page is chosen at click time:
 * a remote page when the network is connected, otherwise a bundled asset page. updateDrawState
 * styles the span without an underline, in the privacy colour, on a transparent background.
 */
package com.oblatia.period.base.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.util_seeyou.PrivacyUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.NetWorkStatusUtils;

public class CustomClickableSpan extends ClickableSpan {

    /**
     * Types run from 1 to 6. Type 2 and any unknown value take the privacy-policy branch in
     * onClick.
     */
    public final static int TYPE_USER_AGREEMENT = 1;
    public final static int TYPE_PRIVACY_POLICY = 2;
    public final static int TYPE_CMCC_CONTRACT = 3;
    public final static int TYPE_CHINANET_AGREEMENT = 4;
    public final static int TYPE_WOSTORE_DISCLAIMER = 5;
    public final static int TYPE_CHILDREN_PRIVACY = 6;
    private int type;

    public CustomClickableSpan(Context context, int type) {
        this.type = type;
    }

    public CustomClickableSpan(int type) {
        this.type = type;
    }
    /**
     * Clears the tap highlight so the pressed link does not flash a coloured background.
     */
    private void clearHighlight(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(QuavolixFramework.getContext().getResources().getColor(R.color.transparent));
        }
    }
    @Override
    public void onClick(View view) {
        clearHighlight(view);
        String url;
        // Connectivity is checked on each click, so the same span may open the remote page once
        // and the asset copy on a later click.
        if (type == TYPE_USER_AGREEMENT) {
            url = NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())? "http://view.period-app.example/help/user_agreement_protocol.html" : "file:///android_asset/protocol.htm";
        } else if (type == TYPE_CMCC_CONTRACT) {
            url = NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())? "https://wap.cmpassport.com/resources/html/contract.html" : "file:///android_asset/cmcc.htm";
        } else if (type == TYPE_CHINANET_AGREEMENT) {
            url = NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())? "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=" : "file:///android_asset/chinanet.htm";
        } else if (type == TYPE_WOSTORE_DISCLAIMER) {
            url = NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())? "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true" : "file:///android_asset/um.htm";
        } else if (type == TYPE_CHILDREN_PRIVACY) {
            // The children's privacy page has no bundled copy and always loads remotely, even when
            // offline.
            url = getChildrenPrivacyUrl();
        } else {
            // Reached for TYPE_PRIVACY_POLICY and for any type not listed above. The online
            // address comes from PrivacyUtils.
            url = NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())? PrivacyUtils.privacyUrl : "file:///android_asset/privacy.htm";
        }
        // The screen title is taken from the loaded page. No loading view is shown when there is
        // no network.
        WebViewParams r = WebViewParams.newBuilder().withUrl(url).withUseWebTitle(true)
                .withIsShowLoadingViewIfNoNetwork(false).withIsNoUseNewWebviewStyle(true)
                .build();
        // The activity is started from the framework's context, not from the clicked view's.
        WebViewActivity.enterActivity(QuavolixFramework.getContext(), r);
    }

    public static String getChildrenPrivacyUrl() {

        return "https://nodejs-user.period-app.example/users/children-privacy-rules.html";
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Runs after the parent's styling, so these settings override ClickableSpan's default
        // underline and link colour.
        super.updateDrawState(tp);
        tp.setUnderlineText(false);
        tp.setColor(QuavolixFramework.getContext().getResources().getColor(R.color.privacy_color));
        tp.bgColor = QuavolixFramework.getContext().getResources().getColor(R.color.transparent);
        tp.clearShadowLayer();
    }
}
