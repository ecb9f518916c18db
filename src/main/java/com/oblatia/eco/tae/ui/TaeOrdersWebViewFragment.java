/*
 * Shows the user's Taobao order list through the Alibaba trade SDK's AlibcMyOrdersPage. Every hook
 * that needs settings calls updateShareButton, which takes the order view object from the fragment
 * arguments, then the host activity's intent, then the inherited webViewVo field, and otherwise
 * falls back to the default built by updateCloseButton. Logged-out users get a login button
 * through showAuthView. Once the first page has loaded, each later URL is handed to the native
 * trade page.
 */
package com.oblatia.eco.tae.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewOrderVO;
import com.oblatia.eco.tae.manager.AliTaeHelper;
import com.oblatia.eco.tae.manager.AliTaeManager;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;

/**
 * 订单h5
 *
 */
public class TaeOrdersWebViewFragment extends TaeBaseWebFragment {
    @Override
    public EcoTaeWebViewBaseVO createWebViewVo() {
        return updateShareButton();
    }

    @Override
    public EcoTaeWebViewBaseVO createDefaultVo() {
        return updateCloseButton();
    }

    public EcoTaeWebViewOrderVO updateCloseButton() {
        // The cast assumes the base class's default object is an EcoTaeWebViewOrderVO; any other
        // type throws ClassCastException here.
        EcoTaeWebViewOrderVO ecoTaeWebViewVO = (EcoTaeWebViewOrderVO) super.createDefaultVo();

        if (TextUtils.isEmpty(ecoTaeWebViewVO.getCustomTitle())) {
            ecoTaeWebViewVO.setCustomTitle(getActivity().getResources().getString(R.string.eco_order_title));
        }
        // Status 0 with the all-orders flag set is the default query that createPage later passes
        // to AlibcMyOrdersPage.
        ecoTaeWebViewVO.setOrderStatus(0);
        ecoTaeWebViewVO.setAllOrder(true);
        return ecoTaeWebViewVO;
    }

    @Override
    public AlibcBasePage createPage() {
        AlibcBasePage alibcBasePage;
        EcoTaeWebViewOrderVO ecoTaeWebViewVO = updateShareButton();
        if (ecoTaeWebViewVO != null) {
            alibcBasePage = new AlibcMyOrdersPage(ecoTaeWebViewVO.getOrderStatus(), ecoTaeWebViewVO.isAllOrder());
        } else {
            alibcBasePage = null;
        }
        return alibcBasePage;
    }

    /**
     * Resolution order is the arguments bundle first and then the activity intent, and a non-null
     * webViewVo field overrides both. Only when all three give null is the default from
     * updateCloseButton used.
     */
    public EcoTaeWebViewOrderVO updateShareButton() {
        EcoTaeWebViewOrderVO ecoTaeWebViewVO = null;

        if (getArgumentsBundle() != null) {
            ecoTaeWebViewVO = (EcoTaeWebViewOrderVO) getArgumentsBundle().getParcelable("webview_vo");
        }

        if (ecoTaeWebViewVO == null && getActivity().getIntent() != null) {
            ecoTaeWebViewVO = (EcoTaeWebViewOrderVO) getActivity().getIntent().getParcelableExtra("webview_vo");
        }
        if (webViewVo != null) {
            ecoTaeWebViewVO = (EcoTaeWebViewOrderVO) webViewVo;
        }

        if (ecoTaeWebViewVO == null) {
            ecoTaeWebViewVO = updateCloseButton();
        }

        return ecoTaeWebViewVO;
    }

    @Override
    public void updateTitleBar() {
        super.updateTitleBar();
        // Hosted in an activity whose simple class name is MainActivity, the common title bar is
        // shown with the fixed order title and its left icon hidden. Any other host gets
        // setCustomTitleBar(-1).
        if (getActivity().getClass().getSimpleName().equals("MainActivity")) {
            ViewUtil.setVisible(titleBarCommon, true);
            getTitleBar().setTitle(getResources().getString(R.string.eco_order_title));
            getTitleBar().getIvLeft().setVisibility(View.GONE);
        } else {
            getTitleBar().setCustomTitleBar(-1);
        }
    }

    @Override
    public void loadTitleStrings() {
        super.loadTitleStrings();
        EcoTaeWebViewBaseVO ecoTaeWebViewVO = updateShareButton();
        // A custom title on the resolved object wins. When the fallback default is used, it
        // already carries the order title string.
        if (ecoTaeWebViewVO != null && !TextUtils.isEmpty(ecoTaeWebViewVO.getCustomTitle())) {
            setOrderTitle(ecoTaeWebViewVO.getCustomTitle());
        }
    }

    @Override
    public boolean needsLogin() {
        return !AliTaeManager.get().isLogin();
    }

    @Override
    public void showAuthView() {
        super.showAuthView();
        View view = ViewUtil.chooseInflater(getActivity()).inflate(R.layout.layout_tae_order_auth, null);
        // -1 is MATCH_PARENT for both width and height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // Clearing first keeps repeated calls from stacking several auth layouts in the container.
        authView.removeAllViews();
        authView.addView(view, layoutParams);
        Button btn = (Button) view.findViewById(R.id.tae_auth_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is started from the host activity; this method does not reload the page
                // itself.
                AliTaeManager.get().showLogin(getActivity());
            }
        });
    }

    @Override
    public boolean onUrlLoading(String url) {
        super.onUrlLoading(url);

        // Before the first page has loaded, returning false lets the web view load the URL itself.
        // Afterwards each navigation opens through AliTaeHelper and is consumed.
        if (isPageLoaded()) {
            AliTaeHelper.showAliTradePage(getActivity(), url);
            return true;
        }

        return false;
    }

}
