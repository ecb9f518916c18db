/*
 * A FlowChannelFragment subclass that adds only a static factory. Its onLoadListener defers to the
 * parent unless PatchProxy.proxy reports its own result as supported.
 */
package com.oblatia.ecomain.ui.sale;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FlowBrandFragment extends FlowChannelFragment {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stores the given bundle as the arguments of a new instance; nothing is read from it here.
     */
    public static FlowBrandFragment parseChannelArguments(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 3865, new Class[]{Bundle.class}, FlowBrandFragment.class);
        if (result.isSupported) {
            return (FlowBrandFragment) result.result;
        }
        FlowBrandFragment instance = new FlowBrandFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onLoadListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3866, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onLoadListener();
    }
}
