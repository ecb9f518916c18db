/*
 * Adapts a React-based fragment to the tab fragment contract so it can be hosted as a tab. While
 * its view is being set up, it copies its launch settings from the arguments Bundle into inherited
 * fields, after the superclass's own beforeInitView step has returned. Of the tab callbacks, only
 * get and onFragmentScreenChanged act. The listener setters keep nothing, and the scroll queries
 * report an offset of 0 and no vertical scrolling.
 */
package com.oblatia.eco_youpin.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quavolix.android.react.ui.ReactFragment;
import com.oblatia.ecobase.manager.tabfragment.ITabFragment;
import com.oblatia.ecobase.manager.tabfragment.TabFragmentHelper;
import com.oblatia.ecobase.widget.OnScrollListener;
import com.oblatia.ecobase.widget.OnScrollStateListener;

public class EcoReactFragment extends ReactFragment implements ITabFragment {

    /**
     * Despite the parameter name, the only caller passes the fragment arguments. A null Bundle
     * leaves every field untouched. A missing string key yields null, showLoadingView defaults to
     * true and immersive defaults to false.
     */
    private void getIntentData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                mSource = savedInstanceState.getString("source");

                mFullSource = savedInstanceState.getString("convertKey");
                mH5Source = savedInstanceState.getString("url");
                mModule = savedInstanceState.getString("moduleName");
                mExtra = savedInstanceState.getString("params");
                mShowLoadingView = savedInstanceState.getBoolean("showLoadingView", true);
                mLocalAssets = savedInstanceState.getString("localBundle");
                // Set to true whenever a Bundle is present, whatever it contains.
                mCool = true;
                mBgColor = savedInstanceState.getString("bgcolor");
                mIsShareBridge = savedInstanceState.getString("isShareBridge");
                miniToolJson = savedInstanceState.getString("miniTool");
                mImmersive = savedInstanceState.getBoolean("immersive");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        getIntentData(getArguments());
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    /*****************TabFragment********************/


    @Override
    public Fragment get() {
        return this;
    }

    @Override
    public void hideTitleLayout() {

    }

    @Override
    public void refreshFragment() {

    }

    @Override
    public void onFragmentScreenChanged() {
        // Hands the screen-change notice to the shared tab helper with this fragment as the
        // subject.
        TabFragmentHelper.notifyScreenChanged(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {

    }

    @Override
    public void setOnScrollStateListener(OnScrollStateListener onScrollStateListener) {

    }

    @Override
    public int getCurrentScrollY() {
        return 0;
    }

    @Override
    public void hideAdFullDialog() {

    }

    @Override
    public void showFloatUtilsLayout() {

    }

    @Override
    public void setRefresh(boolean b) {

    }

    @Override
    public boolean isCanScrollVertically() {
        return false;
    }
}
