/*
 * Supplies tab fragments by forwarding both methods to the BaseMethod registered under the
 * EcoYouPinFragmentStub key of the default ProtocolInterpreter. Each call looks that key up again,
 * casts the result of invoke to ITabFragment, and returns null after logging under "summer" when
 * nothing is registered.
 */
package com.oblatia.framework.summer.data.impl;

import android.os.Bundle;
import android.util.Log;

import com.oblatia.ecobase.manager.tabfragment.ITabFragment;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class IEcoYouPinFragmentStub extends BaseImpl implements com.oblatia.ecomain.protocolshadow.IEcoYouPinFragmentStub {

    @Override
    public String getValue() {
        return "EcoYouPinFragmentStub";
    }

    @Override
    public ITabFragment getRNHomeFragment(Bundle bundle) {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoYouPinFragmentStub");
        // The result is cast, not checked, so the target must return an ITabFragment or null; a
        // caller therefore sees null both when the lookup failed and when the target itself
        // returned null.
        if (implMethod != null)
            return (ITabFragment) implMethod.invoke("getRNHomeFragment", -834324790, bundle);
        Log.e("summer", "not found com.oblatia.ecomain.protocolshadow.IEcoYouPinFragmentStub implements !!!!!!!!!!");
        return null;
    }

    @Override
    public ITabFragment getYouPinHomeFragment(Bundle bundle, boolean flag) {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoYouPinFragmentStub");
        // The bundle and flag are forwarded in parameter order without being read here.
        if (implMethod != null)
            return (ITabFragment) implMethod.invoke("getYouPinHomeFragment", -650782552, bundle, flag);
        Log.e("summer", "not found com.oblatia.ecomain.protocolshadow.IEcoYouPinFragmentStub implements !!!!!!!!!!");
        return null;
    }

}
