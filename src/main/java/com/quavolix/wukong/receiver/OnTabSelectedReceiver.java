/*
 * Reports TabLayout tab selections with type code 1. It passes an array the length of the
 * arguments that holds only the tab's custom view, at index 0.
 */
package com.quavolix.wukong.receiver;

import android.support.design.widget.TabLayout;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.ViewTreeUtils;
import com.quavolix.wukong.WuKongReceiver;

@AnnaReceiver("** onTabSelected")
public class OnTabSelectedReceiver extends WuKongReceiver {

    @Override
    public void onEvent(Object object, Object[] args) {
        if (args == null)
            return;
        if (object instanceof TabLayout.OnTabSelectedListener) {
            Object[] newArgs = new Object[args.length];
            // A later Tab overwrites an earlier one. Index 0 stays null when no Tab is passed or
            // the tab has no custom view.
            for (Object arg : args) {
                if (arg instanceof TabLayout.Tab) {
                    newArgs[0] = ((TabLayout.Tab) arg).getCustomView();
                }
            }
            ViewTreeUtils.reportClickFromArgs(1, newArgs, null);
        }
    }
}
