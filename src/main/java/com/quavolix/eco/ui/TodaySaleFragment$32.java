/*
 * A TimerTask that, when it fires, hands its saved fragment, the two ints, the list and the dialog
 * to TodaySaleFragment$32$1 on the UI thread. That runnable passes them to the fragment
 * controller's handleCoinResult and then dismisses the dialog. run checks getActivity first, so
 * once the fragment is detached from its activity nothing happens.
 */
package com.quavolix.eco.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.view.AddCoinAnimationDialog;

import java.util.List;
import java.util.TimerTask;

public class TodaySaleFragment$32 extends TimerTask {
    final TodaySaleFragment fragment;
    final int first;
    final int second;
    final List list;
    final AddCoinAnimationDialog dialog;

    public static ChangeQuickRedirect changeQuickRedirect;

    TodaySaleFragment$32(TodaySaleFragment fragment, int first, int second, List list, AddCoinAnimationDialog dialog) {
        this.fragment = fragment;
        this.first = first;
        this.second = second;
        this.list = list;
        this.dialog = dialog;
    }

    public void run() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2902)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2902);
            return;
        }
        if (fragment.getActivity() != null)
            fragment.getActivity().runOnUiThread(new TodaySaleFragment$32$1(this));
    }
}
