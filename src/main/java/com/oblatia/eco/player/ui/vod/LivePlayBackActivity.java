/*
 * Hosts the live playback screen around a single LiveListFragment, found by its tag. The fragment
 * is either created once IM login answers, or reused and refreshed on a new intent. The full
 * launch URI travels under uri-call-all, and the route under uri-call-path.
 */
package com.oblatia.eco.player.ui.vod;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.ui.player.LiveListFragment;
import com.oblatia.eco.tim.http.TimDataManager;
import com.oblatia.eco.tim.ui.BaseLiveActivity;
import com.oblatia.eco.tim.ui.BaseLiveFragment;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoStringUtils;

public class LivePlayBackActivity extends BaseLiveActivity {

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a start from a context that is not an Activity; the path extra
     * marks the playback route.
     */
    public static void enterActivity(Context context, Bundle bundle,String uri) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.putExtra("uri-call-path", "/live/playback");
        intent.putExtra("uri-call-all", uri);
        intent.setClass(context, LivePlayBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        // Passes the restart on to the list fragment when one exists.
        final LiveListFragment oldFragment = (LiveListFragment) getSupportFragmentManager().findFragmentByTag(LiveListFragment.TAG);
        if(oldFragment!=null) {
            oldFragment.onRestart();
        }
    }

    @Override
    protected void updateView(Intent intent){
        super.updateView(intent);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // The bundle comes from getIntent(), and only when the given intent has extras; otherwise
        // it stays empty.
        if (intent != null && intent.getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        final LiveListFragment oldFragment = (LiveListFragment) getSupportFragmentManager().findFragmentByTag(LiveListFragment.TAG);
        if(bundle==null){
            bundle = new Bundle();
        }
        bundle.putBoolean("firstPage", true);
        // The page name joins "room-" with the live_id URI parameter; for example, 42 becomes
        // room-42.
        String pageName = "room-" + EcoStringUtils.getUriCallParamString("live_id",bundle);
        bundle.putString("pageName", pageName);
        // A final copy is made so the login callback can capture the same bundle.
        final Bundle fragmentArgs = bundle;
        // With no fragment yet, creation waits for the IM login callback. The commit allows state
        // loss since that callback may run after the activity has saved its state.
        if(oldFragment==null){
            TimDataManager timDataManager = new TimDataManager();
            timDataManager.loginIm(this, EcoUserManager.getInstance().getNickName(), new CommonCallback<String>(){
                @Override
                public void onResult(String data) {
                    BaseLiveFragment liveFragment = LiveListFragment.newInstance(fragmentArgs);
                    liveFragment.updateIntent(intent);
                    transaction.add(R.id.container, liveFragment, LiveListFragment.TAG);
                    transaction.commitAllowingStateLoss();
                }
            });
        }else{
            oldFragment.setArgs(bundle);
            // If visible, the fragment reloads its pager with -1; if hidden, it is restarted and
            // shown.
            if (oldFragment.isVisible()) {
                oldFragment.updateLivePager(-1);
            }else{
                oldFragment.onRestart();
                transaction.show(oldFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
