/*
 * Reads every family member record stored locally, through the dao inherited from PsUserManager.
 */
package com.oblatia.youzijie.manager.my;

import com.oblatia.youzijie.data.FamilyDO;
import com.oblatia.youzijie.manager.PsUserManager;

import java.util.List;

public class MineManager extends PsUserManager{

    /**
     * 从本地数据库中获取所有家庭成员信息
     */
    public List<FamilyDO> getFamilies() {
        return dao.queryAll(FamilyDO.class);
    }


}
