/*
 * Adds account lookups by userId and by the virtual type, a full save, a role-only update and a
 * bulk status write. All of these run on the baseDAO that BaseAccountDAO builds.
 */
package com.oblatia.youzijie.data.user;

import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.List;

/**
 * 账户数据库访问类
 * 
 */
public class AccountDAO extends BaseAccountDAO {

	public AccountDO queryAccount(Long userId) {
		if (userId == null)
			return null;
		return baseDAO.queryEntity(AccountDO.class, Selector.from(AccountDO.class).where("userId", "=", userId));
	}

	public AccountDO queryVirtualAccountDO() {
		return baseDAO.queryEntity(AccountDO.class, Selector.from(AccountDO.class).where("type", "=", TYPE_VIRTUAL));
	}

	public int saveAccount(AccountDO account) {
		return baseDAO.insertOrUpdate(account);
	}

    public void updataRoleMode(AccountDO account) {
	    baseDAO.update(account,WhereBuilder.create("userId","=",account.getUserId()),"roleMode");
    }
    /**
     * Loads every account, sets the given status on each and issues a status-column update limited
     * to rows whose status is 0. It returns 1 in every case, even when queryAll returns null.
     */
    public int updateStatus(int status) {
		List<AccountDO> accounts = baseDAO.queryAll(AccountDO.class);
		if(accounts != null){
			for(AccountDO account : accounts){
				account.setStatus(status);
			    baseDAO.update(account,WhereBuilder.create("status","=",0),"status");
			}
		}
		return 1;
	}
}
