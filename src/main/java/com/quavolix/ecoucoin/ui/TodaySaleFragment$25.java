/*
 * Timer task that captures two ints, a list and an AddCoinAnimationDialog from TodaySaleFragment.
 * When it fires on the timer thread, it posts TodaySaleFragment$25$1 to the activity's UI thread,
 * which reads these fields to call handleAddCoin and close the dialog.
 */
package com.quavolix.ecoucoin.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.view.AddCoinAnimationDialog;

import java.util.List;
import java.util.TimerTask;

public class TodaySaleFragment$25 extends TimerTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    final /* synthetic */ int firstValue;

    final /* synthetic */ int secondValue;

    final /* synthetic */ List list;

    final /* synthetic */ AddCoinAnimationDialog dialog;

    final TodaySaleFragment fragment;

    TodaySaleFragment$25(TodaySaleFragment todaySaleFragment, int i, int i2, List list, AddCoinAnimationDialog addCoinAnimationDialog) {
        this.fragment = todaySaleFragment;
        this.firstValue = i;
        this.secondValue = i2;
        this.list = list;
        this.dialog = addCoinAnimationDialog;
    }

    @Override
    public void run() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 636)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 636);
        } else if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new TodaySaleFragment$25$1(this));
        }
    }
}
