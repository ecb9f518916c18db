/*
 * Hosts a single video-play fragment in the shared container layout, hands it the launching
 * intent's extras, and forwards later intents to it.
 */
package com.oblatia.ecomain.ui.videochannel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

public class EcoFeedsVideoPlayActivity extends EcoBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        setSwipeBackEnable(false);
        initView();
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Intent in = getIntent();
        Bundle bundle = new Bundle();
        if (in != null) {
            bundle = in.getExtras();
        }
        String tagFragment = "EcoFeedsVideoPlayFragment";
        // The tag lookup finds a fragment the fragment manager has already restored after
        // recreation, so a new one is added only when none exists.
        EcoFeedsVideoPlayFragment fragment = (EcoFeedsVideoPlayFragment) getSupportFragmentManager().findFragmentByTag(tagFragment);
        if (fragment == null) {
            transaction.add(R.id.container, EcoFeedsVideoPlayFragment.newInstance(bundle), "EcoFeedsVideoPlayFragment");
            // Commits synchronously, so the fragment is attached before onCreate returns, and does
            // not fail if state has already been saved.
            transaction.commitNowAllowingStateLoss();
        }

    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras, then passes it
        // to the fragment when one with the tag is attached.
        setIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("EcoFeedsVideoPlayFragment");
        if (fragment instanceof EcoFeedsVideoPlayFragment) {
            ((EcoFeedsVideoPlayFragment) fragment).onNewIntent(intent);
        }
    }
}
