/*
 * Hosts an OrderFragment full-screen and passes the launching Intent's extras to it as arguments.
 * onCreate turns off swipe-back and clears the title bar and window background, then adds the
 * fragment under OrderFragment.TAG unless one with that tag already exists, which avoids a second
 * copy when the activity is recreated.
 */
package com.oblatia.ecomain.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

public class OrderSearchActivity extends EcoBaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9176, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        if (getTitleBar() != null) {
            getTitleBar().setCustomTitleBar(-1);
        }
        if(getWindow() != null) {
            getWindow().setBackgroundDrawable(null);
        }
        initView();
    }


    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9177, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        if (intent != null) {
            // getExtras may return null; the fragment then gets null arguments and getIntentData
            // keeps normal (non-search) mode.
            bundle = intent.getExtras();
        }
        OrderFragment orderFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag(OrderFragment.TAG);
        if (null == orderFragment) {
            orderFragment = OrderFragment.newInstance(bundle);
            transaction.add(R.id.container, orderFragment, OrderFragment.TAG);
            // Commits even if state was already saved, at the cost that this add can be lost if
            // that state is later restored.
            transaction.commitAllowingStateLoss();
        }
    }
}
