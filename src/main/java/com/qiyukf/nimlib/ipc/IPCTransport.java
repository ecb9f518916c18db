/*
 * Packs one object into a Message's data bundle under a fixed key and reads it back; the readers
 * set this class's class loader first so custom payload classes resolve.
 */
package com.qiyukf.nimlib.ipc;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.qiyukf.basesdk.log.NimLog;

import java.io.Serializable;

public class IPCTransport {
    private static final String TAG = "IPC";

    public static Message toMessage(int what, Object obj) {
        Message msg = Message.obtain(null, what);
        try {
            if (obj != null) {
                Bundle bundle = new Bundle();
                // Parcelable is tried before Serializable, so an object implementing both goes in
                // as Parcelable; any other type leaves an empty bundle.
                if (obj instanceof Parcelable) {
                    bundle.putParcelable(TAG, (Parcelable) obj);
                } else if (obj instanceof Serializable) {
                    bundle.putSerializable(TAG, (Serializable) obj);
                }
                msg.setData(bundle);
            }
        } catch (Exception e) {
            // Failures are only logged; the message still goes back with its what code.
            NimLog.e("IPCTransport", "toMessage is exception", e);
        }
        return msg;
    }

    public static Serializable getSerializable(Message msg) {
        msg.getData().setClassLoader(IPCTransport.class.getClassLoader());
        return msg.getData().getSerializable(TAG);
    }

    public static <T extends Parcelable> T getParcelable(Message msg) {
        msg.getData().setClassLoader(IPCTransport.class.getClassLoader());
        return msg.getData().getParcelable(TAG);
    }
}
