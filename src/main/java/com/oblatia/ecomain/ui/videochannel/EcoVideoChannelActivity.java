/*
 * Hosts the video channel fragment in the shared container layout, passes it the launching
 * intent's extras, and sets the status bar mode on create and on every resume.
 */
package com.oblatia.ecomain.ui.videochannel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecomain.R;

public class EcoVideoChannelActivity extends EcoBaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarUtils.setStatusBarMode(this, false);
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
        String tagFragment = "EcoVideoChannelFragment";
        // A fragment is added only when none with this tag exists, so one restored after
        // recreation is not duplicated.
        EcoVideoChannelFragment fragment = (EcoVideoChannelFragment) getSupportFragmentManager().findFragmentByTag(tagFragment);
        if (fragment == null) {
            transaction.add(R.id.container, EcoVideoChannelFragment.newInstance(bundle), "EcoVideoChannelFragment");
            transaction.commitNowAllowingStateLoss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the call from onCreate so the same mode is applied again each time the activity
        // comes back to the foreground.
        StatusbarUtils.setStatusBarMode(this, false);
    }
}
