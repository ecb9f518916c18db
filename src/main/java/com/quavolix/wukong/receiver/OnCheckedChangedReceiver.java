/*
 * When the receiving object is a CompoundButton.OnCheckedChangeListener, hands the call's
 * arguments to ViewTreeUtils.reportClickFromArgs with type code 1; a null object or null arguments
 * are ignored.
 */
package com.quavolix.wukong.receiver;

import android.widget.CompoundButton;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.ViewTreeUtils;
import com.quavolix.wukong.WuKongReceiver;

@AnnaReceiver("** onCheckedChanged")
public class OnCheckedChangedReceiver extends WuKongReceiver {

    @Override
    public void onEvent(Object object, Object[] args) {
        if (object == null || args == null)
            return;
        if (object instanceof CompoundButton.OnCheckedChangeListener) {
            ViewTreeUtils.reportClickFromArgs(1, args, null);
        }
    }
}
