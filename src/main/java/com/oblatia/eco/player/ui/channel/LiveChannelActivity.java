/*
 * Hosts the live channel list in a plain container layout. On creation it closes any other copies
 * of this activity in the stack, then builds the base activity with a custom layout, clears the
 * parent background and turns off swipe-back and the standard title bar. It then adds the fragment
 * once, under its class-name tag.
 */
package com.oblatia.eco.player.ui.channel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.eco.player.R;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseListFragment;
import com.oblatia.ecobase.utils.StackUtils;

/**
 * 直播通道
 */
public class LiveChannelActivity extends EcoBaseActivity {

    /**
     * The matcher picks every other LiveChannelActivity but never this instance, so only the
     * newest one stays open.
     */
    public void finishSameActivityInStack() {
        StackUtils.finishMatchingActivities(new StackUtils.sameCompare() {
            @Override
            public boolean matches(Activity activity) {
                return activity instanceof LiveChannelActivity && activity != LiveChannelActivity.this;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so older copies are closed before this one builds its views.
        finishSameActivityInStack();
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        if (getParentView() != null) {
            getParentView().setBackground(null);
        }

        setSwipeBackEnable(false);
        if (titleBarCommon != null) {
            titleBarCommon.setCustomTitleBar(-1);
        }
        initView();
    }

    private void initView() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // After a state restore the manager may already hold the fragment under this tag, and
        // adding it again would put a second copy in the container.
        LiveChannelFragment mFragment = (LiveChannelFragment) mFragmentManager.findFragmentByTag(LiveChannelFragment.class.getName());
        if (mFragment == null) {
            mFragment = LiveChannelFragment.newInstance(bundle);
            mFragmentTransaction.add(R.id.container, mFragment, LiveChannelFragment.class.getName());
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

}
