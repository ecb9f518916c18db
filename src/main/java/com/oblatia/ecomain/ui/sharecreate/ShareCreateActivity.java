/*
 * Opens a page whose layout holds one container, into which a single ShareCreateFragment is
 * placed, built from the launching intent's extras. enterActivity starts the page, onCreate sets a
 * custom title bar and then adds the fragment, and onDestroy reports the activity to
 * SocialService.getInstance() after the base cleanup.
 */
package com.oblatia.ecomain.ui.sharecreate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;
import com.oblatia.framework.share.SocialService;

public class ShareCreateActivity extends EcoBaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void enterActivity(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9621, new Class[]{Context.class}, Void.TYPE).isSupported) {
            // The intent carries no extras, so the fragment receives whatever getExtras() yields
            // for a bare intent.
            context.startActivity(new Intent(context, ShareCreateActivity.class));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9622, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
            getTitleBar().setCustomTitleBar(-1);
            initView();
        }
    }

    private void initView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9623, new Class[0], Void.TYPE).isSupported) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Intent intent = getIntent();
            // The empty Bundle is kept only when there is no intent; otherwise the intent's extras
            // replace it.
            Bundle bundle = new Bundle();
            if (null != intent) {
                bundle = intent.getExtras();
            }
            // The tag lookup stops a second fragment from being added when the fragment manager
            // has already restored one, for example after the activity is recreated.
            ShareCreateFragment shareCreateFragment = (ShareCreateFragment) getSupportFragmentManager().findFragmentByTag("ShareCreateFragment");
            if (shareCreateFragment == null) {
                fragmentTransaction.add(R.id.container, ShareCreateFragment.newInstance(bundle), "ShareCreateFragment");
                // Commits at once and allows state loss, so the fragment is attached before
                // onCreate returns, even if state was already saved.
                fragmentTransaction.commitNowAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9624, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            // Runs after super.onDestroy so the social service can drop anything it holds for this
            // activity.
            SocialService.getInstance().onActivityDestroy(this);
        }
    }
}
