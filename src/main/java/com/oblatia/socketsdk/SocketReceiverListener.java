package com.oblatia.socketsdk;

/**
 * What the socket hands to the app (SocketManager.addReceiverListener): text frames, byte frames,
 * status changes and errors. Each callback does nothing unless a listener overrides it.
 */
public abstract class SocketReceiverListener {

    /** A text frame: its type or status, the frame as received and its decoded text. */
    public void onReceiveData(int status, String sn, String result) {
    }

    public void onStatusChanged(int what) {
    }

    public void onBytesReceived(int status, String sn, byte[] bytes) {
    }

    public void onError(int status, String message) {
    }
}
