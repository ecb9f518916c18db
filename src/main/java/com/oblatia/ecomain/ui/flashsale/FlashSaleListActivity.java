/*
 * Opens a screen that hosts one FlashSaleMainFragment in R.id.container. getIntent(Context) builds
 * the launching intent. onCreate sets up the title bar and swipe-back, then setupFragment gives
 * the fragment its arguments. Each method first calls PatchProxy.proxy with its own number; when
 * the result is marked supported, it returns that result instead of running its body.
 */
package com.oblatia.ecomain.ui.flashsale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.ui.EcoBaseActivity;

/**
 * 功能：闪购落地页
 *
 */
public class FlashSaleListActivity extends EcoBaseActivity {


    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller that holds only a non-Activity context start this
     * screen.
     */
    public static Intent getIntent(@NonNull Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3768, new Class[]{Context.class}, Intent.class);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        Intent intent = new Intent();
        intent.setClass(context, FlashSaleListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_flash_sale;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3769, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        titleBarCommon.setCustomTitleBar(-1);
        setSwipeBackEnable(false);
        setupFragment(savedInstanceState);
    }

    private void setupFragment(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3770, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // The tag check keeps the fragment from being added a second time when the FragmentManager
        // has already restored it after the activity is recreated.
        if (fm.findFragmentByTag(FlashSaleMainFragment.TAG) == null) {
            // Arguments come from savedInstanceState if there is one, else from the intent extras,
            // else from a new Bundle. In all three cases is_show_title_bar is then forced to true.
            Bundle bundle = null;
            if (savedInstanceState != null) {
                bundle = savedInstanceState;
            } else {
                // This getIntent() is the Activity's own no-argument method returning the launch
                // intent, not the static factory above.
                if (getIntent() != null) {
                    bundle = getIntent().getExtras();
                }
            }
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("is_show_title_bar", true);
            FragmentTransaction transaction = fm.beginTransaction();
            FlashSaleMainFragment fragment = FlashSaleMainFragment.newInstance(bundle, true);
            transaction.add(R.id.container, fragment, FlashSaleMainFragment.TAG);
            // The state-loss commit avoids the IllegalStateException that commit() throws once the
            // activity state has been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3771, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
    }
}
