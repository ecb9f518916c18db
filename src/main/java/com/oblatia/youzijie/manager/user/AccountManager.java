/*
 * Keeps the current account for the process in a lazily built singleton and keeps it in step with
 * the account table behind AccountDAO. getCurrentAccount resolves the account in stages: the
 * cached field, then the active account from the database, then the newest stored type-1 account
 * when the current one is missing or of type 2. As a last step it creates and saves a default
 * type-2 account. Most getters and setters go through getCurrentAccount, so the first call can
 * both read and write the database. Writes to currentAccount mostly happen while holding this
 * instance's lock, and reads use the volatile field directly.
 */
package com.oblatia.youzijie.manager.user;

import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.youzijie.data.user.AccountDAO;
import com.oblatia.youzijie.data.user.AccountDO;

import java.util.List;

/**
 * Api user manager
 *
 */
public class AccountManager implements IAccountManager<AccountDO> {

	/**
	 * volatile so that a value written inside a synchronized block is seen by threads that read it
	 * without taking the lock.
	 */
	private volatile AccountDO currentAccount;
	AccountDAO accountDAO = new AccountDAO();



	@Override
	public void logout() {
		// Calls updateStatus(1) on the DAO, clears the cached account, then falls back to the
		// newest type-1 account if one is stored; if none is found, currentAccount stays null
		// until the next getCurrentAccount rebuilds it.
		getAccountDAO().updateStatus(1);
		currentAccount = null;
		restoreLocalAccount();

	}

	private void restoreLocalAccount() {
		synchronized (this) {
			List<AccountDO> accounts = getAccountDAO().queryAllAccount(); //数据库读取数据
			if (accounts == null) {
				return;
			}
			AccountDO accountDO = null;
			// Walks from the end, so the last type-1 entry returned by queryAllAccount wins: types
			// [0,1,2,1] pick index 3. The copy keeps only the user id and token, sets status 0 and
			// role mode 3, and is saved. When no entry has type 1, currentAccount is left
			// unchanged.
			for (int i = accounts.size() - 1; i >= 0; i--) { //最New的账号读取虚拟用户信息
				accountDO = accounts.get(i);
				if (accountDO.getType() == 1) {
					currentAccount = new AccountDO();
					currentAccount.setUserId(accountDO.getUserId());
					currentAccount.setAuthToken(accountDO.getAuthToken());
					currentAccount.setType(1);
					currentAccount.setStatus(0);
					currentAccount.setRoleMode(3);
					saveAccount(currentAccount);
					break;
				}
			}
		}
	}


	/**
	 * 当前账号为空时创建默认账号
	 *
	 * @return
	 */
	private AccountDO ensureDefaultAccount() {

		// Inside the lock the active account is read again; if none exists, a default type-2
		// account with a fixed id and an empty token is created and saved.
		if (currentAccount == null) {
			synchronized (this) {
				AccountDO account = loadActiveAccount();
				currentAccount=account;
				//创建指定ID的默认账号
				if (currentAccount == null) {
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
	 * The JVM initialises this holder class on the first getInstance call, which gives one lazily
	 * built instance without explicit locking.
	 */
	private static final class AccountManagerInstance {
		private static final AccountManager instance = new AccountManager();
	}


	public static AccountManager getInstance() {
		return AccountManagerInstance.instance;
	}

	private AccountManager() {
	}

	/**
	 * 查询活动账号（已经登录）
	 *
	 * @return
	 */
	private AccountDO loadActiveAccount() {
		return getAccountDAO().queryActiveAccount();
	}

	@Override
	public int saveAccount(AccountDO account) {
		return getAccountDAO().saveAccount(account);
	}

	public void setAuthToken2(String authToken) {
		// Changes only the in-memory account; unlike setRoleMode2, nothing is written to the
		// database.
		getCurrentAccount().setAuthToken(authToken);
	}

	public void setRoleMode2(int role) {
		getCurrentAccount().setRoleMode(role);
		// The new role is persisted through updataRoleMode right after the in-memory change.
		getAccountDAO().updataRoleMode(getCurrentAccount());
	}

	/**
	 * 切换当前账号并保存
	 *
	 * @param status 账号状态
	 * @return
	 */
	@Override
	public int switchAccount(AccountDO account, int status) {
		synchronized (this) {
			// The account becomes current under the lock; then updateStatus(1) runs and the
			// "userchanged" flag is raised before the account is saved, and saveAccount's return
			// value is passed back.
			currentAccount = account;
			currentAccount.setStatus(status);
		}
		getAccountDAO().updateStatus(1);
		// This is the flag that isUserChanged reads.
		FileStoreProxy.saveBooleanInGroup("userchanged", true, "seeyou_pref");
		return saveAccount(account);
	}

	@Override
	public boolean isNormalAccount() {
		AccountDO currentUser = getCurrentAccount();
		return currentUser != null && currentUser.getType() == 0;
	}

	@Override
	public String getValidAuthToken() { //获取当前TOKEN
		// A cached type-1 account returns its token directly; in every other case the account is
		// resolved through getCurrentAccount first.
		if (currentAccount != null && currentAccount.getType() == 1) {
			return currentAccount.getAuthToken();
		} else {
			return getCurrentAccount().getAuthToken();
		}
	}

	@Override
	public void setUserId(long uid) {
		getCurrentAccount().setUserId(uid);
	}

	@Override
	public String getBindingPhone() {
		return getCurrentAccount().getBindingPhone();
	}

	@Override
	public String getAuthToken() {
		return getCurrentAccount().getAuthToken();
	}

	@Override
	public String getAvatar() {
		return getCurrentAccount().getAvatar();
	}




	@Override
	public long getUserId() {
		return getCurrentAccount().getUserId();
	}

	/**
	 * 获取QQ绑定号
	 *
	 * @return
	 */
	@Override
	public String getBindingQq() {
		return getCurrentAccount().getBindingQq();
	}

	@Override
	public int getRoleMode() { //获取模式选择
		return getCurrentAccount().getRoleMode();
	}

	/**
	 * 获取用户昵称
	 *
	 * @return
	 */
	@Override
	public String getScreenName() {
		return getCurrentAccount().getScreenName();
	}



	/**
	 * 当前登录账号信息
	 *
	 * @return
	 */
	@Override
	public AccountDO getCurrentAccount() {
		// When the cached account is the default type-2 account, every call runs
		// restoreLocalAccount and queries all accounts again, replacing it as soon as a type-1
		// account is stored.
		if (currentAccount == null) {
			synchronized (this) {
				currentAccount = loadActiveAccount();
			}
		}
		if (currentAccount != null) {
			if (currentAccount.getType() == 2) {
				restoreLocalAccount();
			}
		} else {
			restoreLocalAccount();
		}
		if (currentAccount == null) {
			ensureDefaultAccount();
		}
		return currentAccount;
	}

	public AccountDAO getAccountDAO() {
		if (accountDAO == null) accountDAO = new AccountDAO();
		return accountDAO;
	}

	public AccountDO getVirtualAccount() {
		return getAccountDAO().queryVirtualAccountDO();
	}

	public long getVirtualUserId() {
		// Returns 0 when no virtual account is stored.
		long uid = 0;
		AccountDO virtualDo = getVirtualAccount();
		if (virtualDo != null) uid = virtualDo.getUserId();
		return uid;
	}

	public boolean isRoleMode3(){
		return  getRoleMode()==3;
	}
	public boolean isRoleMode0(){
		return  getRoleMode()==0;
	}

	public boolean isRoleMode1() {
		return getRoleMode() == 1;
	}

	public boolean isRoleMode2() {
		return getRoleMode() == 2;
	}





	/**
	 * 用户是否切换过
	 *
	 * @return
	 */
	public boolean isUserChanged() {
		// Reads false until switchAccount sets the flag.
		return FileStoreProxy.getBooleanInGroup("userchanged", "seeyou_pref",
				false);
	}
	/**
	 * 是否虚拟账号
	 *
	 * @return
	 */
	public boolean isVirtualAccount() {
		return getCurrentAccount().getType() == 1;
	}


	public AccountDO getAccountById(Long
											userId) {
		// A null id returns null without touching the database.
		if (userId == null) {
			return null;
		}
		return getAccountDAO().queryAccount(userId);
	}




}
