/*
 * Fragment base for subclasses that supply their own layout. onCreateView turns on custom layout
 * mode before the parent builds the view. beforeInitView then looks up the head_layout title bar
 * in the root view, gives it the skin inflater and hides its bottom line before the parent's setup
 * runs. initView adds an inflated key-top view to the root when needKeyTop is true.
 */
package com.oblatia.ecobase.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.common.TitleBarCommon;

/**
 * 使用自定义布局的Fragment基类
 */
public class EcoBaseCustomFragment extends EcoBaseFragment {
    /**
     * true by default. Only its value when initView runs matters, so set it before the view is
     * created.
     */
    protected boolean needKeyTop = true;

    public boolean isNeedKeyTop() {
        return needKeyTop;
    }

    public void setNeedKeyTop(boolean needKeyTop) {
        this.needKeyTop = needKeyTop;
    }

    @Override
    protected void beforeInitView(View view) {
        // Both steps are skipped when there is no root view or no view with id head_layout,
        // leaving titleBarCommon as the parent set it.
        if (getRootView() != null) {
            titleBarCommon = (TitleBarCommon) getRootView().findViewById(R.id.head_layout);
            if (titleBarCommon != null) {
                titleBarCommon.setLayoutInflater(ViewFactory.getInstance(getActivity().getApplicationContext()).getLayoutInflater
                        ());
                ViewUtil.setVisible(titleBarCommon.getViewBottomLine(), false);

            }
        }
        super.beforeInitView(view);
    }

    @Override
    protected void initView(View view) {
        if (isNeedKeyTop()) {
            // The RelativeLayout is a new container passed to EcoAKeyTopView's constructor; it is
            // not attached to the screen here.
            RelativeLayout relativeLayout = new RelativeLayout(getActivity().getApplicationContext());
            mEcoKeyTopView = new EcoAKeyTopView(getActivity().getApplicationContext(), relativeLayout, null);
            // Records a_key_top as true in the shared preferences each time the key-top view is
            // added.
            EcoSPHepler.getShareInstance().putBoolean3("a_key_top", true);
            View akeyView = ViewUtil.chooseInflater(getActivity()).inflate(R.layout.eco_key_top, null);
            mEcoKeyTopView.bindViews(akeyView);
            getRootView().addView(akeyView, setAkeyParams());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before super.onCreateView so that the parent builds the view using the
        // subclass's custom layout.
        setCustomLayout(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
