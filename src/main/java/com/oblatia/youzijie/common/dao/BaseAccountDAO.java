/*
 * Reads AccountDO rows from the local database through the injected BaseDAO, as one instance
 * shared by everything that injects it. queryActiveAccount filters on the status column, while
 * queryAllAccount applies no filter.
 */
package com.oblatia.youzijie.common.dao;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.youzijie.common.data.AccountDO;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BaseAccountDAO {
    /**
     * Values of the status column; only rows with STATUS_ACTIVE count as the active account.
     */
    public static final int STATUS_ACTIVE = 0;
    public static final int STATUS_LOGOUT = 1;
    /**
     * Account type codes kept next to the status codes; the queries here filter on status only.
     */
    public static final int TYPE_MOCK = 2;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_VIRTUAL = 1;
    public static ChangeQuickRedirect changeQuickRedirect;
    @Inject
    protected BaseDAO baseDAO;

    @Inject
    public BaseAccountDAO() {
    }

    public AccountDO queryActiveAccount() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1852)) {
                return (AccountDO) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1852);
            }
        }
        // If several rows have status 0, only the first match is returned.
        return baseDAO.findFirst(AccountDO.class,
                Selector.from(AccountDO.class).where("status", "=", STATUS_ACTIVE));
    }

    public List<AccountDO> queryAllAccount() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1853)) {
                return (List<AccountDO>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1853);
            }
        }
        // No where clause is applied, so logged-out accounts are included as well.
        return baseDAO.findAll(AccountDO.class, Selector.from(AccountDO.class));
    }
}
