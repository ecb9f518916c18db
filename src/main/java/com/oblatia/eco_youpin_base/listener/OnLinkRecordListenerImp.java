/*
 * Provides a do-nothing OnLinkRecordListener: every event method has an empty body and
 * getFragmentContext returns null. A subclass can override only the hooks it needs, and callers of
 * getFragmentContext must handle a null result.
 */
package com.oblatia.eco_youpin_base.listener;

import android.view.View;

import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;

import java.util.HashMap;

public class OnLinkRecordListenerImp implements OnLinkRecordListener {

    @Override
    public void sendYpClickEvent(String linkUrl, HashMap<String, Object> map) {

    }

    @Override
    public void sendYpBiEvent(String eventPoint, HashMap<String, Object> map) {

    }

    @Override
    public void parserUri(String linkUrl, HashMap<String, Object> data) {

    }

    @Override
    public void setQuavolixBiAgent(View view, int triggerPage, String action, HashMap<String, Object> map) {

    }

    @Override
    public EcoYouPinBaseFragment getFragmentContext() {
        return null;
    }
}
