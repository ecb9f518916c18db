/*
 * Reports switch callbacks on SwitchNewButton listeners as clicks, adding the callback's second
 * argument as the isChecked parameter.
 */
package com.oblatia.framework.ui.trace;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.ViewTreeUtils;
import com.quavolix.wukong.WuKongReceiver;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;

import java.util.HashMap;

@AnnaReceiver("** onSwitchButtonCheck")
public class OnSwitchButtonCheckReceiver extends WuKongReceiver {

    @Override
    public void onEvent(Object target, Object[] args) {
        if (target == null || args == null) {
            return;
        }
        if (target instanceof SwitchNewButton.OnSwitchCheckListener) {
            HashMap<String, Object> params = new HashMap<>();
            // Reads args[1] without a length check, so the callback must pass at least two
            // arguments.
            params.put("isChecked", args[1]);
            ViewTreeUtils.reportClickFromArgs(1, args, params);
        }
    }
}
