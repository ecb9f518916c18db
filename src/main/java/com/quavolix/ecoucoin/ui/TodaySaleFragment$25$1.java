/*
 * Runs on the UI thread once TodaySaleFragment$25 posts it: it passes that task's two ints and
 * list, after a leading 1, to the fragment controller's handleAddCoin, then dismisses the coin
 * animation dialog.
 */
package com.quavolix.ecoucoin.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TodaySaleFragment$25$1 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    final /* synthetic */ TodaySaleFragment$25 task;

    TodaySaleFragment$25$1(TodaySaleFragment$25 task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 635)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 635);
            return;
        }
        try {
            // If handleAddCoin throws, the dialog is not dismissed; the exception is only printed.
            this.task.fragment.controller.handleAddCoin(1, this.task.firstValue, this.task.secondValue, this.task.list);
            this.task.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
