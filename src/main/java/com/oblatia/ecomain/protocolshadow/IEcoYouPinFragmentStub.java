/*
 * Declares the two home-fragment factories that the framework resolves under the shadow name
 * "EcoYouPinFragmentStub", each building an ITabFragment from a Bundle.
 */
package com.oblatia.ecomain.protocolshadow;

import android.os.Bundle;

import com.oblatia.ecobase.manager.tabfragment.ITabFragment;
import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("EcoYouPinFragmentStub")
public interface IEcoYouPinFragmentStub {

    ITabFragment getRNHomeFragment(Bundle bundle);

    ITabFragment getYouPinHomeFragment(Bundle params, boolean disableParentSlide);

}
