/*
 * Application base class that wires app start-up through the shared
 * FrameworkApplicationCommonController singleton. In attachBaseContext it publishes itself as the
 * static application, hands itself to the controller and passes the subclass's start intent to
 * initFramework. In onCreate the config step runs only when the controller reports the main
 * process. The static dex-digest helpers share the "DexSha1" preference key and tag-file path with
 * the controller, so installFinish here releases the controller's startAndWaitInstall wait.
 */
package com.oblatia.framework.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.oblatia.framework.config.ConfigSwitch;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.util.AnonymityUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class FrameworkApplication extends Application {
    protected static Application application;
    protected ConfigSwitch configSwitch;
    /**
     * Process-wide cache of the digest; filled on the first getDexSha1 call and never cleared.
     */
    private static String dexSha1;
    private boolean enableUsopp = true;
    private List<String> usoppList = new ArrayList<>();

    /**
     * Get the sha1 value of the dex.
     */
    private static String getDexSha1(Context context) {
        // Lookup order is static field, then preferences, then a fresh digest of "classes2.dex".
        // The fresh digest is written back so later processes read it. A stored empty string
        // counts as missing.
        if (dexSha1 == null) {
            dexSha1 = SharedPreferencesUtil.getString("DexSha1", context);
            if (dexSha1 == null || dexSha1.equals("")) {
                dexSha1 = AnonymityUtil.getManifestDigest(context, "classes2.dex");
                SharedPreferencesUtil.putString("DexSha1", dexSha1, context);
            }
        }
        return dexSha1;
    }

    /**
     * Get the tag file named after the dex sha1.
     */
    @NonNull
    private static File getDexCacheFile(Context context) {
        String fileName = getDexSha1(context);
        // Uri.encode escapes characters such as '/' so the digest stays one file name under
        // getFilesDir().
        String encodedFileName = Uri.encode(fileName);
        return new File(context.getFilesDir() + "/" + encodedFileName);
    }


    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        // application stays null until attachBaseContext or setApplication runs, so calling this
        // earlier throws NullPointerException.
        return application.getApplicationContext();
    }

    /**
     * The empty file is only a marker: its existence ends the polling loop in the controller's
     * startAndWaitInstall. An IOException is swallowed, and a waiter then runs until its 30-second
     * limit.
     */
    public static void installFinish(Context context) {
        File tagFile = getDexCacheFile(context);
        if (!tagFile.exists()) {
            try {
                tagFile.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    public static void setApplication(Application application) {
        FrameworkApplication.application = application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Assigned before the controller calls below, which receive this same instance.
        application = this;
        super.attachBaseContext(base);
        FrameworkApplicationCommonController.getInstance().attachApplication(application);
        // getStartIntent is therefore invoked during attachBaseContext, before onCreate.
        FrameworkApplicationCommonController.getInstance().initFramework(base,getStartIntent());
    }

    protected abstract Intent getStartIntent();

    public boolean quickStart() {
        return FrameworkApplicationCommonController.getInstance().isMiniProcess();
    }

    public String getCurProcessName(Context context) {
        return  FrameworkApplicationCommonController.getInstance().getCurProcessName(context);
    }

    public boolean isProduct(){
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Returns false in ":mini" and any other ':'-named process, so initConf runs only in the
        // main process.
        if (!FrameworkApplicationCommonController.getInstance().initMainProcess(enableUsopp, getUsoppList())) {
            return;
        }
        initConf();
    }

    public void setEnableUsopp(boolean enableUsopp) {
        this.enableUsopp = enableUsopp;
    }

    protected List<String> getUsoppList() {
        return usoppList;
    }

    /**
     * 各种配置及开关应该在主进程里面初始化
     */
    @Deprecated
    protected void initConf() {
        initConfigSwitch();
    }

    @Deprecated
    protected void initConfigSwitch() {
        configSwitch = new ConfigSwitch(6);
    }
}
