/*
 * Hosts the live room screen by putting one fragment, found by its tag, into the container and
 * reusing it on later intents. The static entry point packs the caller's bundle and routing extras
 * into an intent. updateView adds the fragment only after the login call answers. Otherwise it
 * refreshes or re-shows the fragment it finds, and restarts are forwarded to that fragment too.
 */
package com.oblatia.eco.player.ui.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.oblatia.eco.player.R;
import com.oblatia.eco.tim.http.TimDataManager;
import com.oblatia.eco.tim.ui.BaseLiveActivity;
import com.oblatia.eco.tim.ui.BaseLiveFragment;
import com.oblatia.eco.tim.utils.VideoAudioManager;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;

public class LiveListActivity extends BaseLiveActivity {

    public static void enterActivity(Context context, Bundle bundle, String eventParams) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Routing extras beside the caller's bundle; the new-task flag lets a context that is not
        // an activity start this screen.
        intent.putExtra("uri-call-path", "/live/player");
        intent.putExtra("uri-call-all", eventParams);
        intent.setClass(context, LiveListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void clickBtnText(View view) {
        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "谈一个被盖住的Toast");
    }

    @Override
    public String getGaPageName() {
        return "live_room";
    }

    /**
     * Forwards the restart so the fragment, which has no restart callback of its own, can resume
     * its content.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LiveListFragment fragment = (LiveListFragment) getSupportFragmentManager().findFragmentByTag(LiveListFragment.TAG);
        if (fragment != null) {
            fragment.onRestart();
        }
    }

    @Override
    protected void updateView(final Intent intent) {
        super.updateView(intent);
        VideoAudioManager.setAudioFocus(QuavolixFramework.getContext(), true);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle originBundle = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            originBundle = getIntent().getExtras();
        }
        LiveListFragment fragment = (LiveListFragment) getSupportFragmentManager().findFragmentByTag(LiveListFragment.TAG);
        // Guards the case where the extras lookup yields null, so the puts below always have a
        // bundle.
        Bundle bundle = originBundle == null ? new Bundle() : originBundle;
        bundle.putBoolean("firstPage", true);
        // The page name is "room-" followed by the live_id value read from the bundle, for example
        // "room-42" for live_id 42.
        bundle.putString("pageName", "room-" + EcoStringUtils.getUriCallParamString("live_id", bundle));
        if (fragment == null) {
            // add the fragment once the user data request has answered
            new TimDataManager().login(this, EcoUserManager.getInstance().getNickName(), new CommonCallback<String>() {
                @Override
                public void onResult(String t) {
                    BaseLiveFragment newFragment = LiveListFragment.newInstance(bundle);
                    newFragment.updateIntent(intent);
                    transaction.add(R.id.container, newFragment, LiveListFragment.TAG);
                    transaction.commitAllowingStateLoss();
                }
            });
        } else {
            fragment.setArgs(bundle);
            // A visible fragment only reloads its pager with -1, while a hidden one is restarted
            // and then shown.
            if (fragment.isVisible()) {
                fragment.updateLivePager(-1);
            } else {
                fragment.onRestart();
                transaction.show(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
