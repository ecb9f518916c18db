/*
 * Routes an incoming URI to the first registered handler whose path list contains the URI's path
 * exactly. If there is no path or no match, nothing happens.
 */
package com.oblatia.ecobase.proxy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.summer.Protocol;

@Protocol(value = "EcoProxyStub")
public class EcoProxyStubImp {

    public void route(Context context, Uri uri) {
        String path = uri.getPath();
        // This check is needed because findHandle throws on an empty path.
        if (!TextUtils.isEmpty(path)) {
            AbsHandle handle = ProxyHandleManager.getInstance().findHandle(path);
            if (handle != null) {
                handle.handleUri(context, path, uri);
            }
        }
    }
}
