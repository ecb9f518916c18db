/*
 * Reads and writes AccountDO rows through the inherited baseDAO and keeps no state of its own.
 * Lookups take the first row that matches one equality condition, and updates name the columns
 * they write.
 */
package com.oblatia.youzijie.user.dao;

import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.youzijie.common.dao.BaseAccountDAO;
import com.oblatia.youzijie.common.data.AccountDO;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 账户信息DAO
 */
@Singleton
public class AccountDAO extends BaseAccountDAO {

    @Inject
    public AccountDAO() {
    }


    /**
     * 查询
     */
    public AccountDO queryAccount(Long userId) {
        // A null id returns null without querying.
        if (userId == null) {
            return null;
        }
        return baseDAO.findFirst(AccountDO.class, Selector.from(AccountDO.class).where("userId", "=", userId));
    }


    /**
     * 保存或更新
     */
    public int saveAccount(AccountDO accountDO) {
        return baseDAO.insertOrUpdate(accountDO);
    }


    /**
     * 退出登录后更改登录状态
     *
     * @param status 状态
     */
    public int updateStatus(int status) {
        // The new status is set on each loaded row in memory, but only the status column is
        // written, and only where the stored status is 0; a null list skips the loop.
        List<AccountDO> accountDOList = baseDAO.queryAll(AccountDO.class);
        if (accountDOList != null) {

            for (AccountDO data : accountDOList) {
                data.setStatus(status);
                baseDAO.update(data, WhereBuilder.create("status", "=", 0), "status");
            }
        }
        // Returns 1 whatever the number of rows changed.
        return 1;
    }

    /**
     * 查询虚拟账户
     */
    public AccountDO queryVirtualAccountDO() {
        // Type 1 picks the virtual account; only the first match is returned.
        return baseDAO.findFirst(AccountDO.class, Selector.from(AccountDO.class).where("type", "=", 1));
    }


    /**
     * 更新角色模式
     */
    public void updataRoleMode(AccountDO accountDO) {
        // Writes only roleMode, on rows whose userId equals this object's; a null accountDO throws
        // NullPointerException.
        baseDAO.update(accountDO, WhereBuilder.create("userId", "=", accountDO.getUserId()), "roleMode");
    }
}
