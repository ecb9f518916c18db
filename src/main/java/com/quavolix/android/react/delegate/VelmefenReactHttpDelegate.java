package com.quavolix.android.react.delegate;

import com.oblatia.sdk.common.http.HttpBizProtocol;

/**
 * @Title: VelmefenReactHttpDelegate
 * @Package com.quavolix.android.react.delegate
 * @Description: VelmefenReact依赖的http库
 */
public interface VelmefenReactHttpDelegate {

	/**
	 * Implementations provide the HttpBizProtocol that VelmefenReact's HTTP calls depend on.
	 */
	HttpBizProtocol getHttpBizProtocol();
}
