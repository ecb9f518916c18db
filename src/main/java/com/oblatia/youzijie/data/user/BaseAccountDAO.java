/*
 * Supplies the shared baseDAO, built on a BaseContentResolver for the app's package, along with
 * the status and type codes. It also offers queries for all accounts and for the active account,
 * and AccountDAO extends it.
 */
package com.oblatia.youzijie.data.user;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;

import java.util.List;

public class BaseAccountDAO {

    protected BaseDAO baseDAO;

    public static final int STATUS_ACTIVE = 0;
    public static final int STATUS_LOGOUT = 1;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_VIRTUAL = 1;
    public static final int TYPE_MOCK = 2;

    /**
     * Each new DAO instance builds its own BaseContentResolver from the framework application
     * context and the framework context's package name.
     */
    public BaseAccountDAO() {
        if (baseDAO == null) {
            baseDAO = new BaseContentResolver(FrameworkApplication.getContext(), QuavolixFramework.getContext().getPackageName());
        }
    }


    public List<AccountDO> queryAllAccount() {
        return baseDAO.query(AccountDO.class, Selector.from(AccountDO.class));
    }

    public AccountDO queryActiveAccount() {
        return baseDAO.queryEntity(AccountDO.class, Selector.from(AccountDO.class).where("status", "=", STATUS_ACTIVE));
    }
}
