/*
 * Two media types, each holding its int value: standard 0, imageStyle 1.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl.web;

public enum UriMediaType {
	standard(0), imageStyle(1);
	int value;

	UriMediaType(int val) {
		this.value = val;
	}
}
