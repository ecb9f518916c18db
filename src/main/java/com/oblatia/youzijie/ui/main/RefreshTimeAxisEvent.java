/*
 * Wraps an HttpResult in a nested event class so that a list refresh can hand its response to
 * receivers.
 */
package com.oblatia.youzijie.ui.main;

import com.oblatia.sdk.common.http.HttpResult;

public class RefreshTimeAxisEvent {
	public static class RefreshlistEvent {
		public HttpResult result;
		public RefreshlistEvent(HttpResult result) {
			this.result = result;
		}
	}
}
