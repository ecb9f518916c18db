/*
 * Click listener that forwards each click to the fragment it was built with, by calling
 * onViewClicked. Before forwarding, onClick lets AnnaReceiver intercept the call and then lets
 * PatchProxy take it over. AnnaReceiver.onMethodExit is reported on every path except the
 * intercepted one.
 */
package com.oblatia.ecomain.ui.detail;

import android.view.View;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class EcoNewRecommendDetailFragment$$Lambda$0 implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final EcoNewRecommendDetailFragment fragment;

    EcoNewRecommendDetailFragment$$Lambda$0(EcoNewRecommendDetailFragment ecoNewRecommendDetailFragment) {
        this.fragment = ecoNewRecommendDetailFragment;
    }

    @Override
    public void onClick(View view) {
        // When onMethodEnter returns true, onIntercept runs in place of the click, and no exit is
        // reported for this call.
        if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.detail.EcoNewRecommendDetailFragment$$Lambda$0", this, "onClick", new Object[]{view}, "V")) {
            AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.detail.EcoNewRecommendDetailFragment$$Lambda$0", this, "onClick", new Object[]{view}, "V");
            return;
        }
        // If a patch handles the call, the fragment is never notified, but the exit is still
        // reported so that enter and exit stay paired.
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3669, new Class[]{View.class}, Void.TYPE).isSupported) {
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.detail.EcoNewRecommendDetailFragment$$Lambda$0", this, "onClick", null, "V");
            return;
        }
        this.fragment.onViewClicked(view);
        AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.detail.EcoNewRecommendDetailFragment$$Lambda$0", this, "onClick", null, "V");
    }
}
