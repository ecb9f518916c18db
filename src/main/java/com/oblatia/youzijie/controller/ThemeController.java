/*
 * Manages the app skin. checkSkinVersion compares the skin configuration saved through
 * ThemeManager with a given model and, on a mismatch, resets the stored skin to none and announces
 * the switch. applyTheme runs on a submitted task: it makes the skin file available when the skin
 * needs one, records the file, package and skin names in BeanManager, resets SkinEngine and posts
 * SkinSwitchEvent. saveSkinConfig stores the configuration that checkSkinVersion later reads.
 */
package com.oblatia.youzijie.controller;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.event.SkinSwitchEvent;
import com.oblatia.app.common.skin.DecorationModel;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.skin.SkinModel;
import com.oblatia.app.common.skin.SkinUtil;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.app.PSApplication;
import com.oblatia.youzijie.common.controller.PsController;
import com.oblatia.youzijie.data.SkinPackageConfigModel;
import com.oblatia.youzijie.manager.ThemeManager;

import de.greenrobot.event.EventBus;

import java.io.File;

import javax.inject.Inject;

/**
 * @describe 皮肤管理
 */
public class ThemeController extends PsController {

    @Inject
    ThemeManager themeManager;

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ThemeController instance;

    public static ThemeController getInstance() {
        if (instance == null) {
            instance = new ThemeController();
        }
        return instance;
    }

    @Inject
    public ThemeController() {
    }

    /**
     * 检验皮肤版本号：已保存的皮肤包名一致且版本不低于当前版本时返回 4，否则返回 0
     */
    public int checkSkinVersion(DecorationModel model) {
        SkinPackageConfigModel configModel = themeManager.getSkinConfig();
        // No saved configuration returns 0 without touching the stored skin.
        if (configModel == null) {
            return 0;
        } else {
            // The model must be a SkinModel because of the cast. Example: saved package p at
            // version 3 against model p at version 2 passes and returns 4; saved version 1, or a
            // different package, resets the skin and returns 0.
            if (configModel.getPackage_name().equals(((SkinModel) model)
                    .skinPackageName)
                    && configModel.getVersion() >= model.version) {
            } else {
                // Storing none for both names drops the current skin, and the event below lets
                // subscribers redraw without it.
                BeanManager.getInstance().setSkinFileName(PSApplication.getContext(), "none");
                BeanManager.getInstance().setSkinPackageName(PSApplication.getContext(), "none");
                ExtendOperationController.getInstance().dispatchOperation(
                        -1060003, 0);
                EventBus.getDefault().post(new SkinSwitchEvent());
                return 0;
            }
        }
        return 4;
    }

    /**
     * 应用主题
     */
    public void applyTheme(final Context con, final SkinModel skinModel, final OnNotifationListener listener) {
        submitTask("copy-file-use-theme", new Runnable() {
            @Override
            public void run() {
                boolean useTheme = false;
                // Skin type 0 needs no file, so it is used directly.
                if (skinModel.skin_type == 0) {
                    useTheme = true;
                } else {
                    // If saving fails, a copy from the file of the same name in the skin directory
                    // is tried; only when both fail is the theme not applied.
                    boolean isSaveSuccess = SkinUtil.getInstance().saveSkinFile(con, skinModel.getFileName());
                    if (isSaveSuccess) {
                        useTheme = true;
                    } else {
                        String sdPath = SkinUtil.getInstance().getSkinDirPath(con.getApplicationContext());
                        File dirPath = new File(sdPath + "/" + skinModel.getFileName());
                        if (SkinUtil.getInstance().copySkinFile(
                                con.getApplicationContext(), dirPath,
                                skinModel.getFileName())) {
                            useTheme = true;
                        }
                    }
                }
                if (useTheme) {
                    SkinEngine.getInstance().reset();
                    if (skinModel.skin_type == 0) {
                        // For type 0 the file and package are set to none while the skin name is
                        // still recorded.
                        BeanManager.getInstance().setSkinFileName(con, "none");
                        BeanManager.getInstance().setSkinPackageName(con, "none");
                        BeanManager.getInstance().setSkinName(
                                con,
                                skinModel.skinName);
                    } else {
                        BeanManager.getInstance().setSkinFileName(con, skinModel.getFileName());
                        BeanManager.getInstance().setSkinPackageName(con, skinModel.skinPackageName);
                        BeanManager.getInstance().setSkinName(
                                con,
                                skinModel.skinName);
                    }
                    // The listener hears only about success, always with true; on failure it is
                    // never called.
                    if (listener != null) {
                        listener.onNotify(true);
                    }
                    EventBus.getDefault().post(new SkinSwitchEvent());
                } else if (listener == null) {
                    // Without a listener a failure toast is shown only when the switch fails.
                    ToastUtils.show(con.getApplicationContext(), "切换失败");
                }
            }
        });
    }

    public void saveSkinConfig(SkinPackageConfigModel model) {
        themeManager.saveSkinConfig(model);
    }

}
