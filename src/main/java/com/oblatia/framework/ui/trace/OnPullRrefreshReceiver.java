/*
 * Reports events matched by the onPullRefresh annotation pattern as clicks through ViewTreeUtils,
 * but only when the target is a PullToRefreshBase refresh listener.
 */
package com.oblatia.framework.ui.trace;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.ViewTreeUtils;
import com.quavolix.wukong.WuKongReceiver;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;

@AnnaReceiver("** onPullRefresh")
public class OnPullRrefreshReceiver extends WuKongReceiver {

    @Override
    public void onEvent(Object target, Object[] args) {
        // Without a target or arguments there is nothing to report, so the event is dropped.
        if (target == null || args == null) {
            return;
        }
        // Only calls on OnRefreshListener implementations are reported.
        if (target instanceof PullToRefreshBase.OnRefreshListener) {
            ViewTreeUtils.reportClickFromArgs(3, args,null);
        }

    }

}
