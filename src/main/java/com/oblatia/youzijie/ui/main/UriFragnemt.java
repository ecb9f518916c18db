/*
 * Intermediate fragment that shows a loading view and hands a URL from its arguments to
 * EcoUriHelper. initLogic reads the "redirect_url" argument, sets the bar title and opens the URL.
 * The URL is opened again each time the fragment is unhidden. The ignoreNextResume flag, set
 * during initLogic, lets the first onResume pass quietly. Any later onResume of a visible instance
 * posts a BackPreviousTabEvent so the previous tab can be restored.
 */
package com.oblatia.youzijie.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.event.BackPreviousTabEvent;

import de.greenrobot.event.EventBus;

public class UriFragnemt extends EcoBaseFragment{
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null when the fragment has no arguments and empty when the key is missing; openRedirectUrl
     * ignores both cases.
     */
    private String redirectUrl;

    String logTag = getClass().getSimpleName();

    private LoadingView loadingView;

    /**
     * True from parseArguments until the next onResume, which clears it instead of posting
     * BackPreviousTabEvent.
     */
    private boolean ignoreNextResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                6061, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLogic(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                6062, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initLogic(savedInstanceState);
        // Arguments must be parsed first, because openRedirectUrl reads the field that
        // parseArguments fills.
        parseArguments();
        setupTitleBar();
        openRedirectUrl(redirectUrl);
    }

    @Override
    public void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6063,
                new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initView(view);
        // The loading view is looked up in R.layout.fragment_loading, the layout that getLayout
        // returns.
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        loadingView.setStatus(111101);
    }

    private void parseArguments(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6064,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ignoreNextResume = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            redirectUrl = bundle.getString("redirect_url", "");
        }
    }

    private void setupTitleBar(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6065,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The title is set and the left icon hidden only when a title bar exists; the icon is
        // reached through titleBarCommon.
        if (getTitleBar() != null) {
            getTitleBar().setTitle("中间页");
            ViewUtil.setVisible(titleBarCommon.getIvLeft(),false);
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6066,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        Log.i(logTag,"onStart: ");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6067,
                new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
        Log.i(logTag,"onHiddenChanged: hidden = " + hidden);
        // Showing the fragment again re-runs the same redirect; hiding it only logs.
        if (!hidden){
            openRedirectUrl(redirectUrl);
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6068,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        Log.i(logTag,"onResume: ");
        // Example: the first resume after initLogic sees the flag true and only clears it, while a
        // later resume while visible posts BackPreviousTabEvent(true). A resume while not visible
        // also takes the else branch, which just leaves the flag false.
        if (!ignoreNextResume && isVisible()) {
            // 执行恢复上一个Tab页面的操作
            BackPreviousTabEvent event = new BackPreviousTabEvent(true);
            EventBus.getDefault().post(event);
        } else {
            ignoreNextResume = false;
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6069,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        Log.i(logTag,"onPause: ");
    }

    private void openRedirectUrl(String redirectUrl){
        if (PatchProxy.proxy(new Object[]{redirectUrl}, this, changeQuickRedirect, false, 6070,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // TextUtils.isEmpty covers both null and "", so a fragment opened without a URL just keeps
        // showing the loading view.
        if(TextUtils.isEmpty(redirectUrl)){
            return;
        }
        EcoUriHelper.handleUri(getActivity(), redirectUrl);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_loading;
    }
}
