/*
 * Holds the process-wide list of online clients in a static field, changed only under the class
 * lock, and calls RemoteAgent after each change. The list is null rather than empty when there are
 * no clients, because removeInner and clearClients both set it to null.
 */
package com.qiyukf.nimlib.push;

import com.qiyukf.nimlib.biz.OnlineClientImpl;
import com.qiyukf.nimlib.ipc.RemoteAgent;

import java.util.ArrayList;
import java.util.List;

public class UserSession {

    private static ArrayList<OnlineClientImpl> clients;

    public static synchronized void addClients(List<OnlineClientImpl> clients) {
        // Removes entries equal to the incoming ones first, so adding a client again replaces it
        // rather than duplicating it.
        removeInner(clients);
        if (getClients() == null) {
            UserSession.clients = new ArrayList<>();
        }
        for (OnlineClientImpl client : clients) {
            getClients().add(client);
        }
        notifyChanged();
    }

    public static synchronized void setClients(ArrayList<OnlineClientImpl> clients) {
        // Stores the caller's list reference, which may be null, and notifies unconditionally.
        UserSession.clients = clients;
        notifyChanged();
    }

    public static synchronized void clearClients() {
        // Notifies only when there was at least one client to clear.
        boolean notifyChanged = clients != null && clients.size() > 0;
        clients = null;
        if (notifyChanged) {
            notifyChanged();
        }
    }

    public static synchronized void removeClients(List<OnlineClientImpl> clients) {
        removeInner(clients);
        notifyChanged();
    }

    private static synchronized void removeInner(List<OnlineClientImpl> clients) {
        if (getClients() == null) {
            return;
        }
        for (OnlineClientImpl client : clients) {
            getClients().remove(client);
        }
        if (getClients().size() == 0) {
            UserSession.clients = null;
        }
    }

    private static void notifyChanged() {
        RemoteAgent.onOnlineClientsChange();
    }

    /**
     * Not synchronized; it returns the live list, which may be null.
     */
    public static ArrayList<OnlineClientImpl> getClients() {
        return clients;
    }
}
