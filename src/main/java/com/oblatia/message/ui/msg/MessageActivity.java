/*
 * Hosts the message screen as a single fragment in frameContainer and lets that fragment handle
 * the back key first.
 */
package com.oblatia.message.ui.msg;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.message.R;
import com.oblatia.message.permission.PermissDialogHelper;
import com.oblatia.period.base.activity.PeriodBaseActivity;

public class MessageActivity extends PeriodBaseActivity {
    private MessageFragment fragment;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarCommon.setCustomTitleBar(-1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Reuses a fragment the manager already holds, such as one restored after recreation, so a
        // second copy is not added.
        if (fragment==null) fragment = (MessageFragment) fragmentManager.findFragmentById(R.id.frameContainer);
        if (fragment==null) {
            fragment = new MessageFragment();
            transaction.add(R.id.frameContainer,fragment);
        }
        // Commits even after the state has been saved: the add may be lost in that case, but the
        // commit does not throw.
        transaction.commitAllowingStateLoss();
        PermissDialogHelper.getInstance().showDialogWhenEligible(this,3,false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        try {
            // The fragment consumes the back key when it returns true. Any exception here is
            // logged and the activity simply finishes.
            if (!fragment.handleBackPressed()) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            finish();
        }
    }
}
