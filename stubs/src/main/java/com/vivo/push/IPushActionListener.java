package com.vivo.push;

/** Stand-in for the vivo push SDK: no push service on this device, so no token and no messages. */
public interface IPushActionListener {
    void onStateChanged(int state);
}
