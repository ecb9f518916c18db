/*
 * Single no-argument hook for reacting to a login callback.
 */
package com.quavolix.eco.proxy;

public interface LoginCallbackListener {
	public void loginCallback();
}
