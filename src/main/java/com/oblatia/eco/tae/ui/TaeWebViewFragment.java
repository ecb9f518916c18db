/*
 * Shows a generic Taobao H5 page for the URL in an EcoTaeWebViewVO. newInstance stores the object
 * under the webview_vo argument key, and updateCloseButton looks for it there and then in the host
 * activity's intent, with a non-null webViewVo field taking precedence. Unlike the orders fragment
 * there is no default object, so every caller must handle null.
 */
package com.oblatia.eco.tae.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewVO;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;

/**
 * 淘宝H5
 *
 */
public class TaeWebViewFragment extends TaeBaseWebFragment {

    @Override
    public EcoTaeWebViewBaseVO createWebViewVo() {
        return updateCloseButton();
    }

    public static TaeWebViewFragment newInstance(EcoTaeWebViewVO vo) {
        TaeWebViewFragment fragment = new TaeWebViewFragment();
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("webview_vo", vo);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public AlibcBasePage createPage() {

        // Stays null when no object resolves or when its URL is empty.
        AlibcBasePage alibcBasePage = null;

        EcoTaeWebViewVO ecoTaeWebViewVO = updateCloseButton();
        if (ecoTaeWebViewVO != null) {
            String tae_url = ecoTaeWebViewVO.getUrl();
            if (!TextUtils.isEmpty(tae_url)) {
                alibcBasePage = new AlibcPage(tae_url);
            }
        }

        return alibcBasePage;
    }


    /**
     * The casts assume each source holds an EcoTaeWebViewVO; any other type throws
     * ClassCastException.
     */
    public EcoTaeWebViewVO updateCloseButton() {
        EcoTaeWebViewVO ecoTaeWebViewVO = null;

        if (getArgumentsBundle() != null && getArgumentsBundle() != null) {
            ecoTaeWebViewVO = (EcoTaeWebViewVO)getArgumentsBundle().getParcelable("webview_vo");
        }

        if (ecoTaeWebViewVO == null && getActivity().getIntent() != null) {
            ecoTaeWebViewVO = (EcoTaeWebViewVO)getActivity().getIntent().getParcelableExtra("webview_vo");
        }

        if (webViewVo != null) {
            ecoTaeWebViewVO = (EcoTaeWebViewVO)webViewVo;
        }

        return ecoTaeWebViewVO;
    }

    @Override
    public void updateTitleBar() {
        super.updateTitleBar();
        if (getActivity().getClass().getSimpleName().equals("MainActivity")) {
            ViewUtil.setVisible(titleBarCommon, true);
            // This uses the order title string, the same as the orders fragment.
            getTitleBar().setTitle(getResources().getString(R.string.eco_order_title));
            getTitleBar().getIvLeft().setVisibility(View.GONE);
        } else {
            getTitleBar().setCustomTitleBar(-1);
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // The title bar only mirrors the title while it is visible, which updateTitleBar arranges
        // for a MainActivity host.
        if (titleBarCommon.getVisibility() == View.VISIBLE) {
            getTitleBar().setTitle(title);
        }
    }
}
