/*
 * After a hooked call on a RecyclerView adapter that also implements IWuKongRecyclerViewHolder,
 * walks the currently attached child views of that adapter's RecyclerView and reports each one's
 * exposure through ViewTreeUtils. It then logs the elapsed milliseconds, and it catches and prints
 * every exception so the hooked call's caller is never affected.
 */
package com.quavolix.wukong.receiver;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavolix.wukong.ViewTreeUtils;
import com.quavolix.wukong.WuKongAfterReceiver;
import com.quavolix.wukong.ui.IWuKongRecyclerViewHolder;
import com.oblatia.sdk.core.LogUtils;

public class OnBindViewReceiver extends WuKongAfterReceiver {
    @Override
    public void onMethodAfter(Object object, Object[] args) {
        try {
            if (object != null && object instanceof RecyclerView.Adapter) {
                // Both checks are needed: the RecyclerView is obtained through the holder
                // interface, not through the adapter. args is only checked for null and never
                // read.
                if ((object instanceof IWuKongRecyclerViewHolder) && args != null) {
                    long startTime = System.currentTimeMillis();
                    RecyclerView recyclerView = ((IWuKongRecyclerViewHolder) object).getRecyclerView();
                    // getChildCount covers only the views currently attached, not every item in
                    // the adapter.
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        // Each child is in its own try block, so one failed report does not stop
                        // the rest.
                        try {
                            View child = recyclerView.getChildAt(i);
                            ViewTreeUtils.reportExposure(child, recyclerView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    long endTime = System.currentTimeMillis();
                    LogUtils.log("无痕时间", endTime - startTime + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
