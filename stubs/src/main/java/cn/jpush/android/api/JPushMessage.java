package cn.jpush.android.api;

/** Stand-in for the JPush SDK: no push service on this device, so no registration id and no messages. */
public class JPushMessage {
    private int errorCode;
    private String alias;

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }
}
