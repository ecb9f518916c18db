/*
 * Downloads a skin package through the inherited SkinDownloadService machinery and applies it once
 * downloaded. startDownload prepares the download, stores the listener, and starts this service
 * with the model and a startDownload flag. onCreate injects themeController, and onStartCommand
 * may stop early on the skin version check. onSkinDownloaded applies the theme and saves its
 * config once applying signals back.
 */
package com.oblatia.youzijie.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.oblatia.app.common.skin.DecorationDownloadService;
import com.oblatia.app.common.skin.DecorationModel;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.skin.SkinDownloadService;
import com.oblatia.app.common.skin.SkinModel;
import com.oblatia.youzijie.common.app.PSDagger;
import com.oblatia.youzijie.controller.ThemeController;
import com.oblatia.youzijie.data.SkinPackageConfigModel;

import java.io.File;

import javax.inject.Inject;

public class ThemeService extends SkinDownloadService {
    @Inject
    ThemeController themeController;

    public static void startDownload(Context context, SkinModel model, OnNotifationListener listener) {
        prepareDownload(context, model, "startDownload", listener);

        // The listener is held in a static field of DecorationDownloadService, so it is shared,
        // and a later startDownload replaces it.
        DecorationDownloadService.onNotifationListener = listener;
        Intent intent = new Intent();
        intent.setClass(context, ThemeService.class);
        intent.putExtra("model", model);
        intent.putExtra("flag", "startDownload");
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection here sets themeController before any onStartCommand uses it.
        PSDagger.getInstance().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted sticky service may get a null intent; then only the superclass handles it.
        if (intent != null) {
            DecorationModel decorationModel = (DecorationModel) intent.getSerializableExtra("model");
            // A check result of 4 skips the superclass handling for this start.
            if (themeController.checkSkinVersion(decorationModel) == 4) {
                return Service.START_STICKY;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onDownloadUpdate(DecorationModel model, int progress, boolean auto) {
    }

    @Override
    protected void onSkinDownloaded(File file, final DecorationModel model) {
        ThemeController.getInstance().applyTheme(this, (SkinModel) model, new OnNotifationListener() {
            @Override
            public void onNitifation(Object o) {
                SkinPackageConfigModel configModel = new SkinPackageConfigModel((SkinModel) model);
                // The config is saved only after applyTheme calls back.
                themeController.saveSkinConfig(configModel);
            }
        });

    }
}
