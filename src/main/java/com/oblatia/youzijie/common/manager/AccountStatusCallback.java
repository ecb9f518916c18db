/*
 * Listener for account login, logout and numeric status changes.
 */
package com.oblatia.youzijie.common.manager;

import com.oblatia.youzijie.common.data.AccountDO;

public interface AccountStatusCallback {
    void onAccountLogin(AccountDO accountDO);
    void onAccountLogout(AccountDO accountDO);
    void onStatusChanged(int newStatus);
}
