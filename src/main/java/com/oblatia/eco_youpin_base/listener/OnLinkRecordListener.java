/*
 * Declares hooks a page uses to report link clicks and BI events, parse a link with extra data,
 * attach a BI agent to a view for an event point, and expose its owning fragment.
 */
package com.oblatia.eco_youpin_base.listener;

import android.view.View;

import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;

import java.util.HashMap;

public interface OnLinkRecordListener {
    void sendYpClickEvent(String linkUrl, HashMap<String, Object> data);

    void sendYpBiEvent(String eventPoint, HashMap<String, Object> data);

    void parserUri(String eventPoint, HashMap<String, Object> data);

    void setQuavolixBiAgent(View view, int eventPoint, String event, HashMap<String, Object> data);

    EcoYouPinBaseFragment getFragmentContext();
}
