/*
 * Creates a fragment from a numeric type code for the "EcoFragmentStub" protocol. Type 3 builds
 * SpecialTabCategoryMainFragment with the given args and ownTab. Every other type returns null, so
 * callers must handle a null fragment.
 */
package com.oblatia.ecomain.proxy;

import android.os.Bundle;

import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment;
import com.oblatia.framework.summer.Protocol;

@Protocol("EcoFragmentStub")
public class EcoFragmentStubImp {
    public EcoBaseFragment getEcoFragment(int fragmentType, Bundle args, boolean ownTab) {
        switch (fragmentType) {
            case 3:
                return SpecialTabCategoryMainFragment.newInstance(args, ownTab);
        }
        return null;
    }
}
