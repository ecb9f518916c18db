/*
 * After a hooked call on a BaseAdapter, reads the parent ViewGroup from the call's arguments and
 * reports the exposure of each of its current children through ViewTreeUtils. It then logs the
 * elapsed milliseconds, and exceptions are caught and printed rather than passed on.
 */
package com.quavolix.wukong.receiver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavolix.wukong.ViewTreeUtils;
import com.quavolix.wukong.WuKongAfterReceiver;
import com.oblatia.sdk.core.LogUtils;

public class OnGetViewReceiver extends WuKongAfterReceiver {
    @Override
    public void onMethodAfter(Object object, Object[] args) {
        try {
            if (object != null && object instanceof BaseAdapter) {
                if (args != null) {
                    long startTime = System.currentTimeMillis();
                    // Index 2 matches the parent argument of getView(position, convertView,
                    // parent); a shorter array or a different type throws, and the outer catch
                    // absorbs it.
                    ViewGroup viewGroup = (ViewGroup) args[2];
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        // Failures are caught per child, so the remaining children are still
                        // reported.
                        try {
                            View child = viewGroup.getChildAt(i);
                            ViewTreeUtils.reportExposure(child, viewGroup);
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
