/*
 * Shows the React Native "Search" screen inside a BaseReactActivity, backed by SearchReactPackage.
 * onPreInit pulls the search keyword from the launching intent, and getLaunchOptions hands it to
 * JS together with the page name and the test/release environment. Page statistics start in
 * onCreate and end in onDestroy under the same page code.
 */
package com.quavolix.eco.search;

import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.quavolix.eco.R;
import com.quavolix.eco.react.ReactPackManager;
import com.quavolix.eco.search.reactpack.SearchReactPackage;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.oblatia.ecobase.react.BaseReactActivity;

public class SearchActivity extends BaseReactActivity {
    /**
     * Empty until onPreInit runs; then holds the intent's keyword or "".
     */
    private String keyword;

    @Override
    public ReactPackage getReactPackage() {
        return new SearchReactPackage(this);
    }

    @Override
    public String getJsModuleName() {
        return "index.android";
    }

    @Override
    public String getMainComponentName() {
        return "Search";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EcoStatisticsUtil.setCurrentPage("025");
        EcoStatisticsUtil.onPageStart("025");
        // The base class's title bar is hidden on this page.
        titleBar.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the statistics period opened in onCreate with the same page code.
        EcoStatisticsUtil.onPageEnd("025");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search;
    }


    @Override
    public void onPreInit() {
        super.onPreInit();
        keyword = "";
        if(getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Falls back to "" when the extra is absent, so JS never receives a null keyword.
            keyword = bundle.getString(ReactPackManager.REACT_KEY_WORD, "");

        }
    }

    @Override
    public Bundle getLaunchOptions() {
        // These entries become the root component's initial props; "page" and "keyword" are what
        // JS reads to render the search screen.
        Bundle bundle = new Bundle();
        bundle.putString("page", "Search");
        bundle.putString("env", ReactPackManager.getInstance().getCurEnvroment() );
        bundle.putString("keyword", keyword);
        return bundle;
    }

}
