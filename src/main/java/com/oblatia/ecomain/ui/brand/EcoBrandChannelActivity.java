/*
 * Hosts the brand channel screen: it sets the layout, configures the title bar, turns off
 * swipe-back and places one EcoBrandChannelFragment in the container.
 */
package com.oblatia.ecomain.ui.brand;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

public class EcoBrandChannelActivity extends EcoBaseActivity{

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_channel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7977, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Called before super.onCreate, so the custom-layout flag is already set while the base
        // activity is created.
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        // 禁止滑动返回
        setSwipeBackEnable(false);
        if (getTitleBar() != null) {
            getTitleBar().setCustomTitleBar(-1);
        }
        initView();
    }

    /**
     * Fixed page name handed to the base activity.
     */
    @Override
    public String getGaPageName() {
        return "brand_channel";
    }

    private void initView(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7978, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // The fragment receives an empty bundle as its arguments.
        Bundle bundle = new Bundle();
        // The tag lookup reuses a fragment restored after recreation instead of adding a second
        // one; commitAllowingStateLoss lets the add go through even after state has been saved.
        final EcoBrandChannelFragment fragmentFirst = (EcoBrandChannelFragment) getSupportFragmentManager().findFragmentByTag(EcoBrandChannelFragment.TAG);
        // 尚未添加时才创建fragment
        if (fragmentFirst == null) {
            ft.add(R.id.container, EcoBrandChannelFragment.newInstance(bundle), EcoBrandChannelFragment.TAG);
            ft.commitAllowingStateLoss();
        }
    }
}
