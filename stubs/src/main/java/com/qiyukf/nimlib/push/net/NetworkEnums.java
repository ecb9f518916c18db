// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the network events ConnectivityWatcher
// reports.
package com.qiyukf.nimlib.push.net;

public final class NetworkEnums {
    private NetworkEnums() {
    }

    public enum Event {
        NETWORK_AVAILABLE,
        NETWORK_UNAVAILABLE,
        /** Still connected, but on another network (another type or another access point). */
        NETWORK_CHANGE
    }
}
