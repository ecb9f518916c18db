/*
 * Connects Tinker's application lifecycle to the framework start. onBaseContextAttached registers
 * the application and this object with TinkerManager, installs Tinker, then initialises the
 * framework through FrameworkApplicationCommonController. onCreate then runs the main-process
 * start. The usopp flag and list are read only in onCreate, so subclasses must set them before it
 * runs.
 */
package com.oblatia.framework.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.biz.tinker.TinkerManager;
import com.oblatia.framework.config.ConfigSwitch;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework's Application for a Tinker build: Tinker's application delegates to this
 * ApplicationLike, which installs Tinker (its reporters, the patch retry and the crash handler)
 * and then runs the same start as {@link FrameworkApplication}.
 */
public abstract class FrameworkApplicationTinker extends DefaultApplicationLike {
    protected Application application;
    protected ConfigSwitch configSwitch;
    private boolean enableUsopp = true;
    private List<String> usoppList = new ArrayList<>();

    public FrameworkApplicationTinker(Application application, int tinkerFlags,
                                      boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                      long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
        this.application = application;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        FrameworkApplication.setApplication(application);
        TinkerManager.setApplicationLike(this);
        TinkerManager.installUncaughtExceptionHandler();
        TinkerManager.setPatchRetryEnabled(true);
        TinkerManager.installTinkerWithReporters(this);
        FrameworkApplicationCommonController.getInstance().attachApplication(application);
        // createLoadResIntent is called only when isLoadResEnabled returns true; otherwise
        // initFramework receives null.
        FrameworkApplicationCommonController.getInstance()
                .initFramework(base, isLoadResEnabled() ? createLoadResIntent() : null);
    }

    /** The screen that shows while the app's resources load, when {@link #isLoadResEnabled()}. */
    protected abstract Intent createLoadResIntent();

    public abstract boolean isLoadResEnabled();

    @Override
    public void onCreate() {
        super.onCreate();
        // When initMainProcess returns false, onCreate stops here and configSwitch stays null, so
        // any code that reads it must allow for null.
        if (!FrameworkApplicationCommonController.getInstance().initMainProcess(enableUsopp, getUsoppList())) {
            return;
        }
        configSwitch = new ConfigSwitch(6);
    }

    /**
     * Takes effect only if called before onCreate, which reads the flag once.
     */
    public void setEnableUsopp(boolean enableUsopp) {
        this.enableUsopp = enableUsopp;
    }

    /**
     * By default this is an empty ArrayList; subclasses override it to supply the names passed to
     * initMainProcess.
     */
    protected List<String> getUsoppList() {
        return usoppList;
    }
}
