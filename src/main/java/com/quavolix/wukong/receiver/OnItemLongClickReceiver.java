/*
 * Reports AdapterView item long clicks with type code 2, the code the long-click receivers use.
 * The item view comes from the second of exactly four arguments.
 */
package com.quavolix.wukong.receiver;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.ViewTreeUtils;
import com.quavolix.wukong.WuKongReceiver;

@AnnaReceiver("** onItemLongClick")
public class OnItemLongClickReceiver extends WuKongReceiver {
    @Override
    public void onEvent(Object origin, Object[] args) {
        if (origin == null || args == null)
            return;
        if (origin instanceof AdapterView.OnItemLongClickListener) {
            if (args != null && args.length == 4 && args[1] != null && args[1] instanceof View) {
                ViewTreeUtils.reportClick(2, (View) args[1], null);
            }
        }
    }

    /**
     * Returns Boolean true for every call, whatever its arguments.
     */
    @Override
    public Object onIntercept(String className, Object target, String methodName, Object[] args, String returnType) {
        return true;
    }
}
