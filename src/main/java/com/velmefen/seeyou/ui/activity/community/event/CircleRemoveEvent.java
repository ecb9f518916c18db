/*
 * The event for a leave-circle request. It carries the HTTP result with the circle ID and the list
 * position the request was made for.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.framework.summer.Event;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * 移除圈子的回调事件
 */
@Event("CircleRemoveEvent")
public class CircleRemoveEvent {
	public HttpResult result;

	/**
	 * 请求回来的  圈子ID
	 */
	public String circleId;

	/**
	 * 请求的  圈子position
	 */
	public int position;

	public CircleRemoveEvent(HttpResult result, String circleId, int position) {
		this.result = result;
		this.circleId = circleId;
		this.position = position;
	}
}
