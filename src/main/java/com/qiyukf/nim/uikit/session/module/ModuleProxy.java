/*
 * Lets session modules send messages or save them locally, check whether sending is allowed,
 * collapse the input panel and ask whether long click is enabled.
 */
package com.qiyukf.nim.uikit.session.module;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    boolean sendMessage(IMMessage imMessage, boolean isSilence);

    boolean isAllowSendMessage(boolean notice);

    void saveMessageToLocal(IMMessage imMessage, boolean notifyUI, boolean beSave);

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();
}
