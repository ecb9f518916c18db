/*
 * Callback with a single no-argument step, invoked when asynchronous work finishes.
 */
package com.oblatia.framework.share.controller;

public interface AsyncFinishCallback {
	void next();
}
