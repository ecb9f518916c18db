/*
 * Contract for a login-account source: start, return its current UnionLoginBean, save it with a
 * Context, and two boolean-returning clear operations.
 */
package com.velmefen.seeyou.account.unionlogin;

import android.content.Context;

public interface IUnionLogin {
	public boolean clearAll();

	public boolean deleteCurrentCache();

	public UnionLoginBean getAccount();

	public void saveCurrentAccount(Context context);

	public void start();
}
