/*
 * Reports long clicks from View.OnLongClickListener objects with type code 2 through
 * reportClickFromArgs; a null object fails the instanceof test.
 */
package com.quavolix.wukong.receiver;

import android.view.View;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.ViewTreeUtils;
import com.quavolix.wukong.WuKongReceiver;

@AnnaReceiver("** onLongClick")
public class OnLongClickReceiver extends WuKongReceiver {
    @Override
    public void onEvent(Object object, Object[] args) {
        if (args == null)
            return;
        if (object instanceof View.OnLongClickListener) {
            ViewTreeUtils.reportClickFromArgs(2, args, null);
        }
    }
    /**
     * Like OnItemLongClickReceiver, answers true for every call.
     */
    @Override
    public Object onIntercept(String className, Object target, String methodName, Object[] args, String returnType) {
        return true;
    }
}
