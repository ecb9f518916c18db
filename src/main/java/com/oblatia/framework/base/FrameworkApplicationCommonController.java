/*
 * Process-wide singleton that holds the Application and runs framework start-up for each process.
 * attachApplication must come first, because every later step reads the stored application.
 * initFramework initialises QuavolixFramework and MMKV. initMainProcess classifies the process by
 * its name and, only for the main process, starts the watcher and optionally Usopp. Its dex-digest
 * helpers mirror FrameworkApplication's, using the same preference key and file path. As a result,
 * startAndWaitInstall can launch an intent and poll for the tag file that
 * FrameworkApplication.installFinish creates.
 */
package com.oblatia.framework.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblatia.framework.config.ConfigSwitch;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.util.AnonymityUtil;
import com.oblatia.framework.util.ProcessUtil;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.usopp.Usopp;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FrameworkApplicationCommonController {
    private boolean started = false;
    private Application application;
    private int processIndex = -1;
    private String processName = "";
    protected ConfigSwitch configSwitch;
    private static String dexSha1;
    /**
     * Created lazily under the class lock in getInstance; being public, it can also be replaced
     * directly.
     */
    public static FrameworkApplicationCommonController instance;
    public static synchronized FrameworkApplicationCommonController getInstance(){
        if(instance == null){
            instance = new FrameworkApplicationCommonController();
        }
        return instance;
    }


    /**
     * Get the sha1 value of the dex.
     */
    private static String getDexSha1(Context context){
        if(dexSha1 == null){
            dexSha1 = SharedPreferencesUtil.getString("DexSha1",context);
            if(dexSha1 == null || dexSha1.equals("")){
                dexSha1 = AnonymityUtil.getManifestDigest(context, "classes2.dex");
                SharedPreferencesUtil.putString("DexSha1",dexSha1,context);
            }
        }
        return dexSha1;
    }

    /**
     * Get the tag file named after the dex sha1.
     */
    private static File getDexCacheFile(Context context){
        String fileName = getDexSha1(context);
        String encodedFileName = Uri.encode(fileName);
        // Same path as FrameworkApplication.getDexCacheFile, so both classes agree on which file
        // marks installation done.
        return new File(context.getFilesDir()+"/"+encodedFileName);
    }

    public String getCurProcessName(Context context) {
        return  ProcessUtil.getProcessName(context);
    }

    public void attachApplication(Application application) {
        this.application = application;
        // QuavolixFramework.init is called again with the same application in initFramework and
        // initMainProcess.
        QuavolixFramework.init(application);
    }

    public void initFramework(Context context, Intent intent) {
        QuavolixFramework.init(application);
        initMMKV();
    }

    public boolean isMiniProcess(){
        // Substring match on the process name: "com.app:mini" and "com.app:mini2" both count,
        // while "com.app" does not.
        if (StringUtils.contains(getCurProcessName(application), ":mini")) {
            return true;
        }else{
            return false;
        }
    }

    public boolean initMainProcess(boolean enableUsopp, List<String> usoppList){
        if (isMiniProcess()) {
            return false;
        }
        String pName = getCurProcessName(application);
        // "com.app" continues and "com.app:push" returns false. A null name is treated as the main
        // process.
        if (pName != null && pName.contains(":")) {
            return false;
        }
        QuavolixFramework.init(application);
        QuavolixWatcher.getInstance().init(application);

        if (enableUsopp) {
            // The list is set before start, so Usopp starts with it.
            this.initUsopp(usoppList);
        }

        return true;
    }

    private void initUsopp(List<String> usoppList) {
        Usopp.getInstance().setUsoppList(usoppList);
        Usopp.getInstance().start();
    }

    protected boolean hasDexSha1(Context context){
        // May trigger reading preferences or computing the digest if it is not cached yet.
        return StringUtils.isNotEmpty(getDexSha1(context));
    }

    public boolean needOverride(){
        throw new RuntimeException("need  override!");
    }
    protected boolean isDexNotInstalled(Context context){
        return !getDexCacheFile(context).exists();
    }


    /**
     * Blocks the calling thread, checking every 200 ms until the tag file exists or 30000 ms pass.
     * A null intent returns at once without starting anything. An InterruptedException is printed
     * and the loop keeps waiting.
     */
    public void startAndWaitInstall(Context context, Intent intent){
        if(intent == null){
            return;
        }
        context.startActivity(intent);
        long waitStart = System.currentTimeMillis();
        while(isDexNotInstalled(context)){
            try {
                if(System.currentTimeMillis() - waitStart >= 30000){
                    return;
                }
                //休眠直至主进程执行完成!
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Only a full match such as "2.1" or "2.1.0" is parsed. "2.1.0" and "3.0" give true; "2.0.1"
     * and "1.6" give false. Non-matching strings like "2.1-beta", and null, give false.
     * NumberFormatException arises only when a digit run overflows int.
     */
    boolean isMultiDexSupported(String vmVersion){
        boolean isMultiDexCapable = false;
        if (vmVersion != null) {
            Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(vmVersion);
            if (matcher.matches()){
                try {
                    int major = Integer.parseInt(matcher.group(1));
                    int minor = Integer.parseInt(matcher.group(2));
                    isMultiDexCapable = major > 2 || (major == 2 && minor >= 1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    isMultiDexCapable = false;
                }
            }
        }
        LogUtils.log("MultiDex", "VM with version " + vmVersion + (isMultiDexCapable ? " has multidex support" : " does not have multidex support"));
        return isMultiDexCapable;
    }

    @Cost
    private void initMMKV() {
        // The process-mode check is switched off before initialize, which returns the MMKV root
        // directory logged below.
        MMKV.disableProcessModeChecker();
        String rootdir = MMKV.initialize(application);
        LogUtils.log("MMKV Cost","Cost initMMKV rootDir:"+rootdir);
    }
}
