/*
 * Saves, clears and reads a SkinPackageConfigModel through the inherited baseDAO. Dagger builds it
 * through its adapter, which then injects the PsManager members.
 */
package com.oblatia.youzijie.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.common.manager.PsManager;
import com.oblatia.youzijie.data.SkinPackageConfigModel;

import javax.inject.Inject;

public class ThemeManager extends PsManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    public ThemeManager() {

    }

    /**
     * 缓存皮肤配置
     */
    public void saveSkinConfig(SkinPackageConfigModel skinConfig) {
        // If a redirect is installed and PatchProxy supports this method index, PatchProxy runs
        // the call instead and neither baseDAO call happens.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{skinConfig}, this, changeQuickRedirect, false, 4603)) {
            PatchProxy.accessDispatchVoid(new Object[]{skinConfig}, this, changeQuickRedirect, false, 4603);
        } else {
            // clearSkinConfig makes this same baseDAO.c call on its own; here it runs first, and
            // then baseDAO.a receives the new config.
            baseDAO.c(SkinPackageConfigModel.class);
            baseDAO.a(skinConfig);
        }
    }

    /**
     * 清除皮肤缓存
     */
    public void clearSkinConfig() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4604)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4604);
        } else {
            baseDAO.c(SkinPackageConfigModel.class);
        }
    }

    /**
     * 获取缓存的皮肤配置
     */
    public SkinPackageConfigModel getSkinConfig() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4605)) {
            return (SkinPackageConfigModel) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4605);
        }
        // If baseDAO.a returns null, the cast still succeeds and the null reaches the caller
        // unchanged.
        return (SkinPackageConfigModel) baseDAO.a(SkinPackageConfigModel.class);
    }
}
