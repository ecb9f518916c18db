/*
 * Shows a cart screen whose content area is toggled against a loading view by the TAE login state,
 * and opens the TAE cart from the cart button or from a selected-tab event while logged in.
 * onActivityCreated looks up the button, loading view and root view from the activity. onResume,
 * onPause and setContentVisible rely on that lookup having run first. The loading view's status
 * 111101 marks content as hidden, and onPause clears it back to 0.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quavolix.eco.R;
import com.quavolix.eco.event.CartFragOnResumeEventMessage;
import com.quavolix.eco.event.CartTabOnClickEventMessage;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.framework.ui.views.LoadingView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class CartFragment extends EcoBaseFragment {
    public static final String INTENT_TAB_KEY = "intent_tab_key";
    /**
     * Cleared on the first onResume, so CartFragOnResumeEventMessage is posted only on later
     * resumes and not when the fragment first appears.
     */
    private boolean firstResume = true;

    private Button cartButton;
    private LoadingView loadingView = null;
    private View rootView = null;

    @Override
    protected int getLayout() {
        return R.layout.eco_cart_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged in, content is hidden unless it is already hidden with status 111101. When
        // logged out, content is shown and the status is reset to 0.
        if (AliTaeUtil.isTaeLogin()) {
            if (loadingView.getStatus() != 111101) {
                setContentVisible(false);
            }
        } else {
            setContentVisible(true);
        }
        if (firstResume) {
            firstResume = false;
        } else {
            EventBus.getDefault().post(new CartFragOnResumeEventMessage(true));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the hidden marker, so the next onResume, if still logged in, hides the content
        // again through setContentVisible(false).
        if (loadingView.getStatus() == 111101) {
            loadingView.setStatus(0);
        }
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        MobclickAgent.onEvent(getActivity(), "gwc");
    }

    private void initViews() {
        getTitleBar().setBackgroundResource(R.color.menu_red_color);
        getTitleBar().setTitleRes(R.string.pomelostreet_cart);
        getTitleBar().setLeftButtonRes(-1);
        cartButton = (Button)getActivity().findViewById(R.id.cartBtn);
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliTaeUtil.showCart((Context) getActivity(), (String) null);
                MobclickAgent.onEvent(getActivity(), "gwc-tbsq");
            }
        });
        loadingView = (LoadingView)getActivity().findViewById(R.id.cart_loadingView);
        rootView = getActivity().findViewById(R.id.cart_root);
    }

    /**
     *  tab 点击 事件
     */
    public void onEventMainThread(CartTabOnClickEventMessage message) {
        // Only a selection while logged in opens the cart. If showCart returns false, the cart
        // content is made visible instead of staying hidden behind the loading status.
        if (message.isSelected() && AliTaeUtil.isTaeLogin()) {
            // 打开 购物车 失败 时 显示 内容
            if (!AliTaeUtil.showCart((Context) getActivity(), (String) null)) {
                setContentVisible(true);
            }
        }
    }

    private void setContentVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
            loadingView.setStatus(0);
        } else {
            rootView.setVisibility(View.INVISIBLE);
            loadingView.setStatus(111101);
        }
    }
}
