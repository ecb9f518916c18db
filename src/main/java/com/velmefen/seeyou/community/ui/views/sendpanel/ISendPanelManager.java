/*
 * Contract through which a send panel's modules reach the shared edit text, activity, config and
 * callback, switch panels and read or set the panel state. It declares six state constants, from
 * STATE_NONE at 0 to STATE_LOCKED at 5.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.widget.EditText;

import com.oblatia.framework.ui.base.VelmefenActivity;

public interface ISendPanelManager {
    int STATE_NONE = 0;
    int STATE_INPUT = 1;
    int STATE_EMOJI = 2;
    int STATE_PANEL = 3;
    int STATE_VOICE = 4;
    int STATE_LOCKED = 5;

    EditText getEditText();

    void switchPanel(int panel, boolean showSoft, boolean smoothScroll);

    int getPanelHeight();

    boolean isPanelShowing();

    void setPanelState(int state);

    int getState();

    VelmefenActivity getActivity();

    SendPanelConfig getConfig();

    SendPanelCallback getSendPanelCallback();
}
