/*
 * Resolves the folder used for version cache files. Under scoped storage it uses the framework's
 * UI cache directory. Otherwise it uses an "AllenVersionPath" folder in the external cache when
 * storage is mounted, or in the internal cache if not, and creates the folder when it is missing.
 */
package com.oblatia.youzijie.utils;

import android.os.Environment;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.SandBoxUtils;
import com.oblatia.framework.ui.utils.UIDiskCacheUtils;

import java.io.File;

public class EcoFileHelper {

    public static boolean isExternalStorageMounted() {
        String sdCardState = Environment.getExternalStorageState();
        return sdCardState.equals(Environment.MEDIA_MOUNTED);
    }

    public static String getVersionCachePath(){
        if (SandBoxUtils.isScopedStorage()) {
            // This branch neither appends the folder name nor creates any directory.
            return UIDiskCacheUtils.getUiCacheDir(QuavolixFramework.getContext());
        } else {
            String versionPath ;
            if(EcoFileHelper.isExternalStorageMounted()){
                versionPath = QuavolixFramework.getContext().getExternalCacheDir() + "/AllenVersionPath/";
            }else{
                versionPath = QuavolixFramework.getContext().getCacheDir() + "/AllenVersionPath/";
            }
            File file = new File(versionPath);
            if (!file.exists())
                file.mkdirs();
            return versionPath;
        }
    }

}
