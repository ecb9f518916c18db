/*
 * Lists the family records stored locally by reading every FamilyDO through the inherited baseDAO,
 * with no network call; an installed Robust patch can replace the lookup.
 */
package com.oblatia.youzijie.user.manager.my;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.common.data.FamilyDO;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.util.List;

import javax.inject.Inject;

public class MineManager extends PsUserManager
{

    public static ChangeQuickRedirect redirect;


    @Inject
    public MineManager()
    {
    }


    public List<FamilyDO> listFamilies()
    {
        if (redirect != null && PatchProxy.isSupport(new Object[]{}, this, redirect, false, 1220)) {
            return (List<FamilyDO>) PatchProxy.accessDispatch(new Object[]{}, this, redirect, false, 1220);
        }
        // Returns whatever baseDAO.queryAll yields for FamilyDO, with no filtering or sorting.
        return baseDAO.queryAll(FamilyDO.class);
    }
}
