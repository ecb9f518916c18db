/*
 * Hosts one child home page in its frame container. Outside SaleSignActivity, it first tries to
 * create a variant page by class name through reflection, and falls back to a plain
 * SaleSignHomeFragment if that fails. The come-from code tells them apart: 3 for the variant, 4
 * for the fallback. The list and its change manager are built on the first initView only, and
 * later view creations reuse them.
 */
package com.oblatia.ecomain.ui.sale;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.oblatia.ecobase.manager.FragmentChangeManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SaleGoodFragment extends EcoBaseFragment {

    public static final String TAG = SaleGoodFragment.class.getSimpleName();

    private FrameLayout mContainer;
    private FragmentChangeManager fragmentChangeManager;
    private List<Fragment> fragmentList;

    /**
     * 初始化fragment列表
     */
    private void initFragments() {
        // Inside SaleSignActivity the reflective lookup is skipped, so the plain page is always
        // used.
        boolean isSaleSignActivity = getActivity() instanceof SaleSignActivity;
        Bundle args = getArgs();
        if (args == null) {
            args = new Bundle();
        }
        if (fragmentList == null) {
            fragmentList = new ArrayList<Fragment>();
            SaleSignHomeFragment fragment = null;
            if (!isSaleSignActivity) {
                // Any of the three caught failures leaves fragment null, which selects the
                // fallback below.
                try {
                    fragment = (SaleSignHomeFragment) Class.forName("com.oblatia.pregnancy.ui.eco.SaleGoodPregnancyFragment").newInstance();
                } catch (ClassNotFoundException e) {
                    LogUtils.logException("Exception", e);
                } catch (IllegalAccessException e) {
                    LogUtils.logException("Exception", e);
                } catch (java.lang.InstantiationException e) {
                    LogUtils.logException("Exception", e);
                }
            }

            // The same bundle, with first_tab set to true, goes to whichever page is built.
            args.putBoolean("first_tab", true);
            if (fragment == null) {
                fragment = SaleSignHomeFragment.newInstance(args);
                fragment.setComeFrom(4);
            } else {
                fragment.setArguments(args);
                fragment.setComeFrom(3);
            }
            if (fragment != null) {
                fragment.isNewTabHome(false);
            }

            // The list is new and empty here, so this page is its only entry.
            fragmentList.add(0, fragment);
            fragmentChangeManager = new FragmentChangeManager(getChildFragmentManager(), R.id.frame_continer, fragmentList);
        }
    }

    /**
     * Arguments are set only when a bundle is given; null leaves the fragment without any.
     */
    public static SaleGoodFragment newInstance(Bundle args) {
        SaleGoodFragment fragment = new SaleGoodFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    };

    @Override
    protected int getLayout() {
        return R.layout.fragment_sale_good;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        titleBarCommon.setCustomTitleBar(-1);
        mContainer = (FrameLayout) view.findViewById(R.id.frame_continer);
        // Must run after the container lookup; the child page goes into that same frame id.
        initFragments();
    }
}
