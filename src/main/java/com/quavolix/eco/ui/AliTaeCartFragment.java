/*
 * Fragment that shows a cart page in a TaeWebView and wires a cart button found in the host
 * activity. The base class's initView call sets up the web view and loads a fixed cart URL;
 * onActivityCreated sets the title and the button listener. When AliTaeUtil.showCart returns true
 * on a click, pendingCartRefresh is set. The next onResume clears it and calls onEcoInit once per
 * click that set it.
 */
package com.quavolix.eco.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alibaba.sdk.android.webview.BaseWebViewClient;
import com.alibaba.sdk.android.webview.BridgeWebChromeClient;
import com.alibaba.sdk.android.webview.TaeWebView;
import com.quavolix.eco.R;
import com.quavolix.eco.ecotae.AliTaeUtil;
import com.quavolix.eco.event.EcoEventDispatcher;

public class AliTaeCartFragment extends EcoBaseFragment {

    private TaeWebView cartWebView = null;

    private Button cartButton;
    public static final String INTENT_TAB_KEY = "intent_tab_key";

    /**
     * Set from showCart's result on click and consumed once in onResume.
     */
    boolean pendingCartRefresh = false;

    @Override
    protected void initView(View view) {
        super.initView(view);
        initWebView(view);
    }

    @Override
    protected int getLayout() {
        return R.layout.eco_alitae_cart_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(pendingCartRefresh){
            // Cleared before dispatching so later resumes do not call onEcoInit again.
            pendingCartRefresh = false;
            EcoEventDispatcher.getInstance().onEcoInit(getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The button lives in the activity's views, so it is wired here, after the activity is
        // created, rather than in initView.
        initCartButton();
    }

    private void initCartButton() {
        getTitleBar().setTitle(R.string.pomelostreet_cart);
        getTitleBar().setRightButtonRes(-1);
        // Requires the host activity's layout to contain cartBtn; otherwise findViewById returns
        // null and the next call fails.
        cartButton = (Button) getActivity().findViewById(R.id.cartBtn);
        cartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pendingCartRefresh = AliTaeUtil.showCart(getActivity(), null);
            }
        });

    }

    private void initWebView(View view) {
        cartWebView = (TaeWebView) view.findViewById(R.id.eco_cart_teawebview);
        // Both clients are set before loadUrl so the first page load already goes through them.
        cartWebView.setWebViewClient(createWebViewClient());
        cartWebView.setWebChromeClient(createWebChromeClient());
        cartWebView.loadUrl("http://h5.m.taobao.com/mlapp/cart.html?ttid=2014_0_23082328%40baichuan_android_1.7.0");
    }

    /**
     * Protected so a subclass can supply a different client; the default is a plain
     * BaseWebViewClient.
     */
    protected WebViewClient createWebViewClient() {
        BaseWebViewClient webViewClient = new BaseWebViewClient();
        return webViewClient;
    }

    protected WebChromeClient createWebChromeClient() {
        return new BridgeWebChromeClient();
    }
}
