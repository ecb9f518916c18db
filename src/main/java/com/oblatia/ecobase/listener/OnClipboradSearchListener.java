/*
 * Contract that takes a context, fragment, position and source type through setters, plus init,
 * checkClipboard, release and destroy calls; this interface fixes no order among them.
 */
package com.oblatia.ecobase.listener;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;

import java.util.*;

public interface OnClipboradSearchListener {
    void setContext(EcoBaseActivity arg0);
    void checkClipboard();
    void setPosition(int arg0);
    void setFragment(EcoBaseFragment arg0);
    void destroy();
    void setSourceType(int arg0);
    void release();
    void init();
}
