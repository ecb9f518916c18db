/*
 * Manager whose HTTP protocol comes from the injected HttpProtocolHelper. The adapter sets baseDAO
 * and httpProtocolHelper only after the empty constructor returns, so both are null inside it.
 * Unless a loaded patch takes the call, getProtocol asks the helper for a protocol on every call,
 * passing false and null.
 */
package com.oblatia.youzijie.common.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.youzijie.common.app.HttpProtocolHelper;

import javax.inject.Inject;

public class PsManager extends VelmefenManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Inject
    protected BaseDAO baseDAO;
    @Inject
    protected HttpProtocolHelper httpProtocolHelper;

    @Inject
    public PsManager() {

    }

    @Override
    public HttpBizProtocol getProtocol() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1874)) {
            return (HttpBizProtocol) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1874);
        }
        return httpProtocolHelper.createProtocol(false, null);
    }
}
