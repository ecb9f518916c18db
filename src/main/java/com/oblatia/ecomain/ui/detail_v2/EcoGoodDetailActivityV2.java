/*
 * Hosts the goods detail screen as a single EcoGoodsDetailFragment_V2 in R.id.container, reported
 * under the page name "details". When an item_id extra can be read, it adds goods_id to the
 * tracking extras. A new Intent replaces the Activity's intent and is passed on to the fragment
 * already shown, rather than adding a new fragment.
 */
package com.oblatia.ecomain.ui.detail_v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.StackUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.detail.EcoGoodsDetailFragment;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

public class EcoGoodDetailActivityV2 extends EcoBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        if (getTitleBar() != null) {
            getTitleBar().setCustomTitleBar(-1);
        }
        initView();
    }

    private void initView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        //避免重复启动
        EcoGoodsDetailFragment_V2 recommendFragmentLatest = (EcoGoodsDetailFragment_V2) getSupportFragmentManager().
                findFragmentByTag(EcoGoodsDetailFragment.TAG);
        // The fragment is added only when the lookup finds none, and it is given an empty Bundle.
        // The lookup uses EcoGoodsDetailFragment.TAG, the add uses EcoGoodsDetailFragment_V2.TAG,
        // and any fragment that is found must cast to EcoGoodsDetailFragment_V2.
        if (recommendFragmentLatest == null) {
            ft.add(R.id.container, EcoGoodsDetailFragment_V2.newInstance(bundle), EcoGoodsDetailFragment_V2.TAG);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public HashMap<String, Object> buildGaExtra() {
        // item_id starts empty. Missing extras, or an exception while reading them (which is only
        // logged), leave it empty, and then goods_id is not added.
        Bundle extras = getIntent().getExtras();
        String item_id = "";
        if (extras != null) {
            try {
                item_id = EcoStringUtils.getStringFromBundle("item_id", extras);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
        HashMap<String, Object> map = super.buildGaExtra();
        if (StringUtils.isNotEmpty(item_id)) {
            map.put("goods_id", item_id);
        }
        return map;
    }

    @Override
    public String getGaPageName() {
        return "details";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs before the fragment is told, so getIntent and buildGaExtra see the new
        // extras from then on.
        setIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(EcoGoodsDetailFragment_V2.TAG);
        if(fragment instanceof  EcoGoodsDetailFragment_V2){
            ((EcoGoodsDetailFragment_V2)fragment).onNewIntent(intent);
        }
    }

    @Override
    public boolean isShowSearchDialog() {
        return true;
    }


    //防止2个相同的页面同时展示

    public void finishSameActivityInStack() {
        // Finishes every EcoGoodDetailActivityV2 in the stack except this instance.
        StackUtils.finishMatchingActivities(new StackUtils.sameCompare() {
            @Override
            public boolean matches(Activity activity) {
                return activity instanceof EcoGoodDetailActivityV2 && activity != EcoGoodDetailActivityV2.this;
            }
        });
    }


}
