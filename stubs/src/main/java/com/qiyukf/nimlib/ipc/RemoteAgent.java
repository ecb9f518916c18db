// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the push side's link to the UI side. Both run
// in one process here, so a change of the logged-in clients goes straight to the registered listeners.
package com.qiyukf.nimlib.ipc;

import java.util.concurrent.CopyOnWriteArrayList;

public final class RemoteAgent {
    private static final CopyOnWriteArrayList<Runnable> clientListeners = new CopyOnWriteArrayList<>();

    private RemoteAgent() {
    }

    public static void addOnlineClientsListener(Runnable listener) {
        clientListeners.add(listener);
    }

    public static void onOnlineClientsChange() {
        for (Runnable listener : clientListeners) {
            listener.run();
        }
    }
}
