/*
 * Base for the user-side managers, separate from PsManager: it holds the same content-resolver DAO
 * and HttpProtocolHelper and returns the same fixed-argument protocol, but it leaves
 * requestWithoutParse as inherited and adds getAppContext.
 */
package com.oblatia.youzijie.manager;

import android.content.Context;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenManager;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.youzijie.http.HttpProtocolHelper;

public class PsUserManager extends VelmefenManager {
    protected BaseDAO dao = new BaseContentResolver(FrameworkApplication.getContext(), QuavolixFramework.getContext().getPackageName());
    protected HttpProtocolHelper protocolHelper = new HttpProtocolHelper();

    /**
     * UserAvatarManager reads package info and the channel id from this context when it builds
     * request headers.
     */
    public Context getAppContext() {
        return QuavolixFramework.getContext();
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return protocolHelper.buildProtocol(false, null);
    }
}
