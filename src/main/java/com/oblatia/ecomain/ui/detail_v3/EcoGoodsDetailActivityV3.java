/*
 * Hosts the goods detail page. On create it finishes other detail pages of this class, runs the
 * base setup, then adds a single detail fragment under a fixed tag into the container. A new
 * intent replaces the activity's intent and is handed to the fragment found by that tag. Analytics
 * extras add goods_id from the intent's item_id. Back posts a DetailBackEvent on the default
 * EventBus before the normal handling.
 */
package com.oblatia.ecomain.ui.detail_v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.StackUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.DetailBackEvent;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品详情Activity
 *
 */
public class EcoGoodsDetailActivityV3 extends EcoBaseActivity {

    private void initView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        Bundle bundle = new Bundle();

        // The tag lookup stops a fragment restored after recreation from being added twice. A new
        // fragment, given an empty bundle, is created and committed only when none is found.
        EcoGoodsDetailFragmentV3 mFragmentScroll = (EcoGoodsDetailFragmentV3) manager.findFragmentByTag(EcoGoodsDetailFragmentV3.TAG);
        if (mFragmentScroll == null) {
            mFragmentScroll = EcoGoodsDetailFragmentV3.newInstance(bundle);
            fragmentTransaction.add(R.id.container, mFragmentScroll, EcoGoodsDetailFragmentV3.TAG);
            // The commit runs asynchronously and does not throw if state was already saved, so the
            // fragment may not be in the manager right after this call.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public HashMap<String, Object> buildGaExtra() {
        // It stays empty when there are no extras or the lookup throws, and the isNotEmpty check
        // then leaves goods_id out of the map.
        String id = "";
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            try {
                id = EcoStringUtils.getUriCallParamString("item_id", bundle);
            } catch (Exception e) {
                // Failures are only logged, so analytics extras are still returned without the id.
                LogUtils.logException("Exception", e);
            }
        }
        HashMap<String,Object> map = super.buildGaExtra();
        if(StringUtils.isNotEmpty(id)){
            map.put("goods_id",id);
        }
        return map;
    }

    @Override
    public String getGaPageName() {
        return "details";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isShowSearchDialog(){
        return true;
    }

    public void finishSameActivityInStack() {
        StackUtils.finishMatchingActivities(new StackUtils.sameCompare() {
            @Override
            public boolean matches(final Activity activity) {
                // Excluding this instance keeps the newly created page alive while older detail
                // pages match.
                return (activity instanceof EcoGoodsDetailActivityV3) && (activity != EcoGoodsDetailActivityV3.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before any setup, so the predicate is applied while this instance is being
        // created.
        finishSameActivityInStack();
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        if (getTitleBar() != null) {
            getTitleBar().setCustomTitleBar(-1);
        }
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_detail;
    }

    @Override
    public void onBackPressed() {
        // The event is posted before super.onBackPressed, so subscribers receive it before the
        // normal back handling runs.
        EventBus.getDefault().post(new DetailBackEvent());
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent() calls, such as in buildGaExtra, would still read
        // the item_id of the launch intent.
        setIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(EcoGoodsDetailFragmentV3.TAG);
        // The instanceof check also covers a null result when no fragment with that tag is
        // attached.
        if (fragment instanceof EcoGoodsDetailFragmentV3) {
            ((EcoGoodsDetailFragmentV3) fragment).onNewIntent(intent);
        }
    }
}
