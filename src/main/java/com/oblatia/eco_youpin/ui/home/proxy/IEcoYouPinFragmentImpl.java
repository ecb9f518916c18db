/*
 * Builds the two home tab fragments behind the EcoYouPinFragmentStub protocol: a home fragment
 * made by its factory with the refresh flag passed through, and an EcoReactFragment with
 * isReactActivity cleared and the bundle attached as its arguments.
 */
package com.oblatia.eco_youpin.ui.home.proxy;

import android.os.Bundle;

import com.oblatia.eco_youpin.ui.home.EcoReactFragment;
import com.oblatia.eco_youpin.ui.home.EcoYouPinHomeFragment;
import com.oblatia.ecobase.manager.tabfragment.ITabFragment;
import com.oblatia.framework.summer.Protocol;

@Protocol("EcoYouPinFragmentStub")
public class IEcoYouPinFragmentImpl {
    public ITabFragment getYouPinHomeFragment(Bundle bundle, boolean isRefresh) {
        EcoYouPinHomeFragment fragment = EcoYouPinHomeFragment.newInstance(bundle);
        fragment.setRefresh(isRefresh);
        return fragment;
    }

    public ITabFragment getRNHomeFragment(Bundle bundle) {
        EcoReactFragment fragment = new EcoReactFragment();
        fragment.isReactActivity = false;
        fragment.setArguments(bundle);
        return fragment;
    }
}
