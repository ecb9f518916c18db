/*
 * Reports AdapterView item selections with type code 1, the same code as clicks. It passes the
 * selected item view from the second of exactly four arguments; other argument shapes and null
 * inputs are ignored.
 */
package com.quavolix.wukong.receiver;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.ViewTreeUtils;
import com.quavolix.wukong.WuKongReceiver;

@AnnaReceiver("** onItemSelected")
public class OnItemSelectedReceiver extends WuKongReceiver {
    @Override
    public void onEvent(Object origin, Object[] args) {
        if (origin == null || args == null)
            return;
        if (origin instanceof AdapterView.OnItemSelectedListener) {
            if (args != null && args.length == 4 && args[1] != null && args[1] instanceof View) {
                ViewTreeUtils.reportClick(1, (View) args[1], null);
            }
        }
    }
}
