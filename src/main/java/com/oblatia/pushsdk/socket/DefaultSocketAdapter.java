/*
 * Routes push-account login and logout onto the SocketManager singleton and reports the socket
 * client type. A login for the id that SocketManager already holds is skipped when its connect
 * status is 1 or 2. A login for a different id first logs the old account out, then logs in.
 */
package com.oblatia.pushsdk.socket;

import android.content.Context;

import com.oblatia.pushsdk.PushAdapter;
import com.oblatia.pushsdk.PushClientType;
import com.oblatia.pushsdk.PushSDK;
import com.oblatia.sdk.core.LogUtils;

public class DefaultSocketAdapter implements PushAdapter{

    private static final String TAG = "DefaultSocketAdapter";

    public void init(Context context) {
        LogUtils.i(PushSDK.TAG,"Socket初始化");
        SocketManager.getInstance().init(context);
    }

    @Override
    public void login(long uid,boolean lineLoad) {
        // The same id with any other status falls through and logs in again without a logout
        // first.
        if (SocketManager.getInstance().getCid() == uid ) {
            if (SocketManager.getInstance().getConnectStatus() == 2
                    || SocketManager.getInstance().getConnectStatus() == 1 ) {
                LogUtils.i(TAG,"====》已登录,无需再登录");
                return;
            }
        }else{ // 注销旧账号，登录新账号
            SocketManager.getInstance().logout();
        }

        SocketManager.getInstance().loginWithUserId(uid);
    }

    @Override
    public void logout() {
        SocketManager.getInstance().logout();
    }

    @Override
    public int getClientType() {
        return PushClientType.SOCKET.getValue();
    }

}
