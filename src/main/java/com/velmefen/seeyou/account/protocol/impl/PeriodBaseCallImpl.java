/*
 * Lets the period module start UserSyncManager's sync of user configuration, under the
 * PeriodBaseCallAccount protocol name.
 */
package com.velmefen.seeyou.account.protocol.impl;

import com.velmefen.seeyou.ui.activity.user.controller.UserSyncManager;
import com.oblatia.framework.summer.Protocol;

@Protocol("PeriodBaseCallAccount")
public class PeriodBaseCallImpl {
    /**
     * 同步用户配置到服务器
     */
    public void syncUserConfig2Server() {
        UserSyncManager.getInstance().sync();
    }
}
