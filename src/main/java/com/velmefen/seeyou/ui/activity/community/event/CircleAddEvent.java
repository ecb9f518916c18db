/*
 * The event for a join-circle request. It carries the HTTP result together with the circle model
 * that was sent and the circle ID returned by the request.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.oblatia.framework.summer.Event;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * 加入圈子的回调事件
 */
@Event("CircleAddEvent")
public class CircleAddEvent {
	public HttpResult result;

	/**
	 * 请求回来的  圈子ID
	 */
	public String sourceId;

	/**
	 * 请求的  圈子model
	 */
	public BlockModel block;

	/**
	 * The argument order (result, block, sourceId) differs from the field order, so check it when
	 * constructing.
	 */
	public CircleAddEvent(HttpResult result, BlockModel block, String sourceId) {
		this.result = result;
		this.sourceId = sourceId;
		this.block = block;
	}
}
