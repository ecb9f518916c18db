/*
 * Final holder of static notification helpers that take a SendPanelCallback; every method body is
 * empty, so a call returns without touching the callback or the codes.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

public final class SendPanelCallbackUtil {

    public static void notifyCallbackStart(final SendPanelCallback callback) {
    }

    public static void notifyCallbackEnd(final SendPanelCallback callback) {
    }

    public static void notifyCallbackWithCodes(final SendPanelCallback callback, final int folderId,
                                               final int specialId) {
    }

}
