/*
 * Adapts the socket push channel to the PushAdapter interface by delegating every call to the
 * shared SocketClientManager. The constructor keeps the server address for later logins. start
 * initializes the client from the values in its own argument, setAlias logs a user in, and stop
 * disconnects.
 */
package com.oblatia.framework.biz.push.socket;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.framework.biz.push.PushAdapter;

public class DefaultSocketAdapter implements PushAdapter {
    private Bundle  bundle = new Bundle();

    public DefaultSocketAdapter(Bundle bundle){
        if(bundle != null){
            // putAll copies the mappings, so later changes to the caller's Bundle do not reach
            // this adapter; a null argument leaves it empty, and setAlias then passes a null url
            // and port 0.
            this.bundle.putAll(bundle);
        }
    }

    public static Bundle createBundle(String appid, String clientSessionId, int deviceType, String serverUrl, int port){
        Bundle params = new Bundle();
        params.putString("version", appid);
        params.putString("client-version", clientSessionId);
        params.putInt("device-type", deviceType);
        params.putString("server-url", serverUrl);
        params.putInt("server-port", port);
        return params;
    }

    @Override
    public void start(Context context, Bundle bundleParams) {
        // Reads from bundleParams, not from the stored bundle; a null bundleParams throws here.
        SocketClientManager.getInstance().init(context, bundleParams.getString("version"), bundleParams.getString("client-version"), bundleParams.getInt("device-type"));
    }

    @Override
    public void setAlias(final long uid) {
        if (SocketClientManager.getInstance().getCid() == uid) {
            // 同一uid正在登录或已登录时不重复登录
            if ((SocketClientManager.getInstance().getStatus() == SocketClientManager.STATUS_LOGGED_IN) || (SocketClientManager.getInstance().getStatus() == SocketClientManager.STATUS_LOGGING_IN)) {
                return;
            }
        } else {
            // A different uid drops the current connection before the new uid logs in.
            SocketClientManager.getInstance().disconnect();
        }
        SocketClientManager.getInstance().login(bundle.getString("server-url"), bundle.getInt("server-port"), uid);
    }

    @Override
    public void setAlias(long uid, boolean fromLogin) {
        setAlias(uid);
    }

    @Override
    public void stop() {
        SocketClientManager.getInstance().disconnect();
    }

    @Override
    public int getType() {
        return 0;
    }
}
