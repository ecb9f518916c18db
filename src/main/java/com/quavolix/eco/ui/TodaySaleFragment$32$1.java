package com.quavolix.eco.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Main-thread half of the coin reward task: passes the coin result with code 1 to the controller,
 * then closes the animation dialog.
 */
public class TodaySaleFragment$32$1 implements Runnable {
    final TodaySaleFragment$32 task;

    public static ChangeQuickRedirect changeQuickRedirect;

    TodaySaleFragment$32$1(TodaySaleFragment$32 task) {
        this.task = task;
    }

    public void run() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2901)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2901);
            return;
        }
        // Any exception, for example from a view that is already gone, is printed, and the
        // dialog is still dismissed.
        try {
            try {
                task.fragment.controller.handleCoinResult(1, task.first, task.second, task.list);
            } finally {
                task.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
