/*
 * Static accessors that each resolve the IEcoUserStub protocol through ProtocolInterpreter's
 * default instance and return one user field from it: avatar, nickname or login type name.
 */
package com.oblatia.ecobase.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.protocolshadow.IEcoUserStub;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class UserInfoManager {
    public static ChangeQuickRedirect patchRedirect;

    public static String getAvatar2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1052, new Class[0], String.class);
        // The stub is obtained via create on every call and nothing is cached here; a loaded hot
        // patch can replace the returned value.
        return patchProxyResult.isSupported ? (String) patchProxyResult.result : ProtocolInterpreter.getDefault().create(IEcoUserStub.class).getMeetAvatar();
    }

    public static String getNickName2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1053, new Class[0], String.class);
        // Same lookup pattern as getAvatar2, reading the nickname instead.
        return patchProxyResult.isSupported ? (String) patchProxyResult.result : ProtocolInterpreter.getDefault().create(IEcoUserStub.class).getMeetNickName();
    }

    public static String getLoginTypeName2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1054, new Class[0], String.class);
        return patchProxyResult.isSupported ? (String) patchProxyResult.result : ProtocolInterpreter.getDefault().create(IEcoUserStub.class).getLoginTypeName();
    }
}
