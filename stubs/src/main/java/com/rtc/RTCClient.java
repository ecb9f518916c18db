package com.rtc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the com.rtc socket client SDK (a native push socket library): no server connection here.
 * <p>
 * The push socket client, without its native library or server: it keeps its settings and the
 * key-value store on the device, but never connects, so login and send fail and nothing arrives.
 */
public class RTCClient {
    /** Returned by calls that need the server. */
    public static final int ERR_NOT_CONNECTED = -2;
    private final Map<String, byte[]> store = new LinkedHashMap<>();
    private RTCListener listener;
    private String version;
    private String clientVersion;
    private int keepAliveInterval;
    private int deviceType;
    private String cid;
    private String cidExtra;
    private String serverAddress;
    private int serverPort;
    private String[] header = new String[0];
    private int sn;

    public void initJniEnv(RTCListener listener) {
        this.listener = listener;
    }

    /** Loads the key-value store saved by {@link #getCache()}; a broken cache is dropped. */
    public int init(byte[] cache, int[] flags) {
        store.clear();
        if (cache == null) {
            return 0;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(cache))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                byte[] value = new byte[in.readInt()];
                in.readFully(value);
                store.put(key, value);
            }
        } catch (IOException e) {
            store.clear();
        }
        return 0;
    }

    public byte[] getCache() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(store.size());
            for (Map.Entry<String, byte[]> entry : store.entrySet()) {
                out.writeUTF(entry.getKey());
                out.writeInt(entry.getValue().length);
                out.write(entry.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setKeepAliveInterval(int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setCid(String cid, String extra) {
        this.cid = cid;
        this.cidExtra = extra;
    }

    public void setServerAddress(String address, int port) {
        this.serverAddress = address;
        this.serverPort = port;
    }

    public void setHeader(String[] header) {
        this.header = header;
    }

    public int login() {
        return ERR_NOT_CONNECTED;
    }

    public int clientDisconnect() {
        return 0;
    }

    public int sendMessage(String message) {
        return ERR_NOT_CONNECTED;
    }

    /** Keeps the value on the device; it reaches other devices only through a server. */
    public int kvs_setValue(String key, byte[] value, long ttlSeconds) {
        store.put(key, value);
        return 0;
    }

    /** No server to sync with. */
    public int kvs_forceSync() {
        return ERR_NOT_CONNECTED;
    }

    /** The server's key is not here, so nothing can be decrypted. */
    public String decrypt(String content) {
        return "";
    }

    /** No device token: the client never registered with the server. */
    public String getDT() {
        return "";
    }

    /** The next sequence number of this client. */
    public synchronized int getSN() {
        return ++sn;
    }

    /** The token is made by the native library, which is not here. */
    public String virtualUserToken(String appKey, String appSecret, long userId) {
        return "";
    }
}
