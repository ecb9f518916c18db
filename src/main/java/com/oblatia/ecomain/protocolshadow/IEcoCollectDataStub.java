package com.oblatia.ecomain.protocolshadow;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * The host of the collect tab (reached through the "EcoCollectDataStub" protocol name): the
 * collected goods page asks it to show or hide the title bar's edit button.
 */
@ProtocolShadow("EcoCollectDataStub")
public interface IEcoCollectDataStub {

    /**
     * @param show   whether the edit button shows
     * @param isEdit whether it reads "edit" (true) or "done"
     */
    void showTitleBarEdit(boolean show, boolean isEdit);
}
