/*
 * After a hooked convert call, reports exposure for every row view currently attached to the
 * adapter's RecyclerView and logs how many milliseconds the pass took. Exceptions are caught per
 * child and around the whole pass, so a failure here does not reach the adapter's convert.
 */
package com.oblatia.youzijie.app.usopp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.ViewTreeUtils;
import com.quavolix.wukong.WuKongAfterReceiver;
import com.quavolix.wukong.ui.IWuKongRecyclerViewHolder;
import com.oblatia.sdk.core.LogUtils;

@AnnaReceiver("** convert")
public class OnConvertReceiver extends WuKongAfterReceiver {
    @Override
    public void onEvent(Object adapter, Object[] argValues) {
        //针对convert方法增加采集无痕点的逻辑
        try {
            // Only adapters that are RecyclerView adapters and also expose their RecyclerView are
            // handled; any other object is ignored.
            if (adapter != null && adapter instanceof RecyclerView.Adapter && adapter instanceof IWuKongRecyclerViewHolder) {
                long starttime = System.currentTimeMillis();
                ViewGroup recyclerView = ((IWuKongRecyclerViewHolder) adapter).getRecyclerView();
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    // A failing child is printed and skipped, so the remaining children are still
                    // reported.
                    try {
                        View child = recyclerView.getChildAt(i);
                        ViewTreeUtils.reportExposure(child, recyclerView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.i("无痕时间", (System.currentTimeMillis() - starttime) + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
