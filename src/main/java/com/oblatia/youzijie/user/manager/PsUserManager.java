/*
 * Gives the user module's manager its HTTP protocol by delegating to the injected protocol helper;
 * a database DAO is injected alongside it.
 */
package com.oblatia.youzijie.user.manager;

import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.youzijie.common.app.HttpProtocolHelper;

import javax.inject.Inject;

/**
 * 用户管理器
 */
public class PsUserManager extends VelmefenManager {

    @Inject
    protected HttpProtocolHelper httpProtocolHelper;
    @Inject
    protected BaseDAO baseDAO;


    @Inject
    public PsUserManager() {

    }

    @Override
    public HttpBizProtocol getProtocol() {
        // The helper's createProtocol is called again on each getProtocol call, with the same
        // fixed arguments.
        return httpProtocolHelper.createProtocol(false, null);
    }

}
