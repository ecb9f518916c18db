/*
 * Shows the "GoodsCategory" React Native component inside BaseReactActivity, using
 * SearchReactPackage and the activity_classify layout below the title bar. The initial props name
 * the page and the current environment. Statistics record page "005" on create and destroy, and
 * the title bar's left icon finishes the activity.
 */
package com.quavolix.eco.ui.classify;


import com.oblatia.ecobase.react.BaseReactActivity;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.quavolix.eco.R;
import com.quavolix.eco.react.ReactPackManager;
import com.quavolix.eco.search.reactpack.SearchReactPackage;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;

/**
 * Title:ClassifyActivity
 * Description: 这是分类商品页面
 */
public class ClassifyActivity extends BaseReactActivity {

    @Override
    public ReactPackage getReactPackage() {
        // Called once, while the base onCreate builds the React instance.
        return new SearchReactPackage(this);
    }

    @Override
    public String getJsModuleName() {
        return "index.android";
    }

    @Override
    public String getReactComponentName() {
        return "GoodsCategory";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_classify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: the base onCreate inflates the layout that sets titleBar, which
        // initTitleBar uses.
        super.onCreate(savedInstanceState);
        EcoStatisticsManager.getInstance().enterPage("005");
        EcoStatisticsManager.getInstance().setCurrentPage("005");
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar.setTitle(R.string.classify);
        titleBar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 传给rn页面的初始参数
     */
    @Override
    public Bundle getInitialProperties() {
        Bundle dd = new Bundle();
        dd.putString("page", "Classify");
        // The environment is read once, when the base onCreate asks for the props.
        dd.putString("env", ReactPackManager.getInstance().getCurEnvroment());
        return dd;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page exit is recorded after the base class has destroyed the React instance.
        EcoStatisticsManager.getInstance().exitPage("005");
    }

}
