/*
 * Keeps the current user account cached in memory and backed by a DAO, and decides which stored
 * account becomes current. getCurrentAccount first loads the active account; if none exists or it
 * is type 2, it copies the last type 1 account the DAO lists, and if still nothing is found it
 * creates and saves a type 2 default. Getters and setters forward to that result, and changes to
 * the cached account are made while holding this object's lock. A preference flag records that the
 * account was switched.
 */
package com.oblatia.youzijie.user.manager;

import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.user.dao.AccountDAO;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AccountManager implements IAccountManager<BaseAccountDO> {

    @Inject
    AccountDAO accountDAO;
    /**
     * Cached current account; null until first loaded and reset by logout.
     */
    private AccountDO currentAccount;

    @Inject
    public AccountManager() {
    }

    /**
     * 获取当前账户
     *
     * @return
     */
    public AccountDO getCurrentAccount() {
        if (currentAccount == null) {
            synchronized (this) {
                currentAccount = loadActiveAccount();
            }
        }
        // A type 2 account is replaced by a copy of a stored type 1 account when one exists; while
        // the cache holds a type 2 account, every call repeats this DAO lookup.
        if (currentAccount != null) {
            if (currentAccount.getType() == 2) {
                loadLocalAccount();
            }
        } else {
            loadLocalAccount();
        }
        // Reached only when neither an active account nor a type 1 account was found.
        if (currentAccount == null) {
            createDefaultAccount();
        }
        return currentAccount;
    }

    /**
     * 没有可用账户时创建并保存默认账户
     *
     * @return
     */
    private AccountDO createDefaultAccount() {
        if (currentAccount == null) {
            synchronized (this) {
                // Queries the DAO again under the lock before creating, so an active account saved
                // in the meantime is used instead of a second default.
                currentAccount = loadActiveAccount();
                if (currentAccount == null) {
                    // The default is saved at once, so later lookups find it through the DAO.
                    currentAccount = new AccountDO();
                    currentAccount.setUserId(40648176L);
                    currentAccount.setAuthToken("");
                    currentAccount.setType(2);
                    currentAccount.setStatus(0);
                    currentAccount.setRoleMode(3);
                    saveAccount(currentAccount);
                }
            }
        }
        return currentAccount;
    }

    /**
     * 读取当前正在使用账户
     *
     * @return
     */
    private AccountDO loadActiveAccount() {
        return accountDAO.queryActiveAccount();
    }

    @Override
    public void logout() {
        accountDAO.updateStatus(1);
        // Clearing the cache first means the next current account is a stored type 1 copy or,
        // failing that, is resolved again by getCurrentAccount.
        currentAccount = null;
        loadLocalAccount();
    }

    // 从最后一个类型为1的已存账户复制出当前账户
    private void loadLocalAccount() {
        synchronized (this) {
            List<AccountDO> accountList = accountDAO.queryAllAccount();
            if (accountList == null) {
                return;
            }
            // Scans from the end of the DAO list, so the type 1 account nearest the end wins; a
            // null or empty list, or one with no type 1 entry, leaves the cache unchanged.
            for (int i = accountList.size() - 1; i >= 0; i--) {
                AccountDO account = accountList.get(i);
                if (account.getType() == 1) {
                    // Only the user id is copied; the token is cleared and status and role mode
                    // are reset before the copy is saved.
                    currentAccount = new AccountDO();
                    currentAccount.setUserId(account.getUserId());
                    currentAccount.setAuthToken("");
                    currentAccount.setType(1);
                    currentAccount.setStatus(0);
                    currentAccount.setRoleMode(3);
                    saveAccount(currentAccount);
                    return;
                }
            }
        }
    }

    @Override
    public int saveAccount(BaseAccountDO account) {
        // The cast selects the AccountDO overload rather than recursing; any other BaseAccountDO
        // subclass fails with ClassCastException.
        return saveAccount((AccountDO) account);
    }

    @Override
    public int switchAccount(BaseAccountDO account, int status) {
        return setAccountWithStatus((AccountDO) account, status);
    }

    public BaseAccountDO getBaseAccount() {
        return getCurrentAccount();
    }

    @Override
    public boolean isNormalAccount() {
        AccountDO currentAccount = getCurrentAccount();
        if (currentAccount != null && currentAccount.getType() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据用户ID获取用户信息
     *
     * @param userId
     * @return
     */
    public AccountDO getAccountById(Long userId) {
        if (userId == null) {
            return null;
        }
        return accountDAO.queryAccount(userId);
    }

    /**
     * 设置和保存当前账户
     *
     * @param account
     * @return
     */
    public int setAccountWithStatus(AccountDO account, int status) {
        synchronized (this) {
            // The passed object itself becomes the cached account and has its status changed, so
            // the caller's reference is shared with this manager.
            currentAccount = account;
            currentAccount.setStatus(status);
        }
        accountDAO.updateStatus(1);

        // Read back by isAccountChanged.
        FileStoreProxy.setBoolean("userchanged", true, "seeyou_pref");
        return saveAccount(account);
    }

    /**
     * 获取用户auth_token
     *
     * @return
     */
    @Override
    public String getAuthToken() {
        return getCurrentAccount().getAuthToken();
    }

    @Override
    public String getValidAuthToken() {
        // A cached type 1 account's token is read directly; otherwise getCurrentAccount runs first
        // and may load or create an account.
        return (currentAccount == null || currentAccount.getType() != 1) ? getCurrentAccount().getAuthToken() : currentAccount.getAuthToken();
    }

    /**
     * 保存用户信息到数据库
     *
     * @param account
     * @return
     */
    public int saveAccount(AccountDO account) {
        return accountDAO.saveAccount(account);
    }

    @Override
    public long getUserId() {
        return getCurrentAccount().getUserId();
    }

    @Override
    public void setUserId(long userId) {
        // Changes only the in-memory account; nothing is written to the DAO here, unlike
        // setRoleMode.
        getCurrentAccount().setUserId(userId);
    }

    @Override
    public int getRoleMode() {
        return getCurrentAccount().getRoleMode();
    }

    public void setRoleMode(int roleMode) {
        getCurrentAccount().setRoleMode(roleMode);
        accountDAO.updataRoleMode(getCurrentAccount());
    }

    public void setAuthToken(String authToken) {
        // Like setUserId, this is not persisted.
        getCurrentAccount().setAuthToken(authToken);
    }


    public boolean isRoleModeZero() {
        if (getRoleMode() == 0) {
            return true;
        }
        return false;
    }

    public boolean isRoleModeThree() {
        if (getRoleMode() == 3) {
            return true;
        }
        return false;
    }

    public boolean isRoleModeOne() {
        if (getRoleMode() == 1) {
            return true;
        }
        return false;
    }

    public boolean isRoleModeTwo() {
        if (getRoleMode() == 2) {
            return true;
        }
        return false;
    }

    public boolean isTypeOneAccount() {
        if (getCurrentAccount().getType() == 1) {
            return true;
        }
        return false;
    }

    public AccountDO getVirtualAccount() {
        return accountDAO.queryVirtualAccountDO();
    }

    public long getVirtualUserId() {
        // Returns 0 when the DAO has no virtual account.
        long virtualUserId = 0;
        AccountDO virtualAccount = getVirtualAccount();
        if (virtualAccount != null) {
            virtualUserId = virtualAccount.getUserId();
        }
        return virtualUserId;
    }

    @Override
    public String getBindingQq() {
        return getCurrentAccount().getBindingQq();
    }

    @Override
    public String getBindingPhone() {
        return getCurrentAccount().getBindingPhone();
    }

    @Override
    public String getAvatar() {
        return getCurrentAccount().getAvatar();
    }

    @Override
    public String getScreenName() {
        return getCurrentAccount().getScreenName();
    }

    public boolean isAccountChanged() {
        return FileStoreProxy.getBoolean("userchanged", "seeyou_pref", false);
    }
}
