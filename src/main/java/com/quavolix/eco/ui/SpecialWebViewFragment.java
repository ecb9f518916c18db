/*
 * Extends the web view fragment with a content line, a sub-content line and a tap target, using
 * the layout_special_webview layout. getIntentData fills the content, subContent and buttonUri
 * fields, and initView reads them to decide which views to show. The texts therefore appear only
 * if getIntentData has already run; if it has not, the fields are still null and both views are
 * hidden. Tapping the content text passes buttonUri to the inherited webViewParser.
 */
package com.quavolix.eco.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.core.StringUtils;

@SuppressLint({"NewApi"})
public class SpecialWebViewFragment extends WebViewFragment {

    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView contentView;
    private TextView subContentView;
    private String subContent;
    private String content;
    private LinearLayout contentLayout;
    private String buttonUri;

    @Override
    public int getLayout() {
        return R.layout.layout_special_webview;
    }

    @Override
    public void getIntentData() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2813)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2813);
            return;
        }
        super.getIntentData();

        // Arguments that UIInterpreterParam.hasUriParams recognises take priority. Otherwise the
        // values come from the hosting activity's Intent extras, under the same keys that
        // SpecialWebViewActivity.createIntent writes.
        Bundle extras = getArguments();
        if (UIInterpreterParam.hasUriParams(extras)) {
            content = UIInterpreterParam.getParamValue(UIParam.CONTENT, extras);
            subContent = UIInterpreterParam.getParamValue(UIParam.SUB_CONTENT, extras);
            buttonUri = UIInterpreterParam.getParamValue(UIParam.BUTTON_URI, extras);
        } else {
            // getString with a default returns "" when the key is missing or holds null, so on
            // this path all three fields end up non-null.
            subContent = getActivity().getIntent().getExtras().getString("sub_content", "");
            content = getActivity().getIntent().getExtras().getString("content", "");
            buttonUri = getActivity().getIntent().getExtras().getString("buttonURI", "");
        }

    }

    @Override
    protected void initView(View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2814)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2814);
            return;
        }
        super.initView(view);

        contentView = (TextView) view.findViewById(R.id.tx_content);
        subContentView = (TextView) view.findViewById(R.id.tx_subContent);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        // When StringUtils.isEmpty reports the text empty, GONE hides the view and also removes
        // the space it would take in the layout.
        if (StringUtils.isEmpty(subContent)) {
            subContentView.setVisibility(View.GONE);
        } else {
            subContentView.setVisibility(View.VISIBLE);
            subContentView.setText(subContent);
        }

        if (StringUtils.isEmpty(content)) {
            // The whole ll_content row is hidden, not just tx_content. Because the click listener
            // is on contentView, hiding the row also removes the tap target.
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        bindClickListener();
    }

    private void bindClickListener() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2815)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2815);
            return;
        }
        // The listener reads buttonUri when the tap happens, not when it is bound, so it uses
        // whatever value the field holds at that moment.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewParser.parseUri(buttonUri);
            }
        });
    }
}
