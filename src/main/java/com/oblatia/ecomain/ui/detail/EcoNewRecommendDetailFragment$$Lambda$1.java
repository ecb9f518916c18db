/*
 * Banner holder creator that asks the captured fragment for an adapter each time createHolder
 * runs, passing the boolean fixed at construction; when PatchProxy reports a supported patch, its
 * result is returned instead.
 */
package com.oblatia.ecomain.ui.detail;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class EcoNewRecommendDetailFragment$$Lambda$1 implements CBViewHolderCreator {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final EcoNewRecommendDetailFragment fragment;
    private final boolean flag;

    EcoNewRecommendDetailFragment$$Lambda$1(EcoNewRecommendDetailFragment ecoNewRecommendDetailFragment, boolean z) {
        this.fragment = ecoNewRecommendDetailFragment;
        this.flag = z;
    }

    @Override
    public Object createHolder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3670, new Class[0], Object.class);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // The flag never changes after construction, so every holder this creator asks for uses
        // the same value.
        return this.fragment.createRecommendAdapter(this.flag);
    }
}
