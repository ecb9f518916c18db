/*
 * Gives subclasses their HTTP protocol by overriding getProtocol to return the shared one from
 * UCoinConfigController, so UCoinManager and UCoinSignManager inherit it.
 */
package com.oblatia.ucoin.manager;

import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.ucoin.app.UCoinConfigController;

/**
 * 优币Manager基类
 */
public class UCoinBaseManager extends VelmefenManager {
	@Override
	public HttpBizProtocol getProtocol() {
        return UCoinConfigController.getHttpBizProtocol();
	}
}
