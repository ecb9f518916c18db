package com.oblatia.framework.biz.tinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.oblatia.framework.ui.base.VelmefenApplicationTinker;

import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's Tinker start installs Tinker with its listener and result service: a received patch
 * file runs through the patch service, which hands its result to the app's result service (the
 * "result_extra" intent). A failed patch keeps its file; a successful one deletes the raw patch file and restarts the process once
 * the app is in the background or the screen turns off.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleResultServiceTest {
    /** The JVM's crash handler before the Tinker start installs its own, which would outlive this test's sandbox. */
    private final Thread.UncaughtExceptionHandler crashHandlerBefore = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreTheCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandlerBefore);
    }

    private static File patchFile(Application app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        assertTrue(file.createNewFile() || file.exists());
        return file;
    }

    private static void deliver(Application app, PatchResult result) {
        Intent intent = new Intent(app, SampleResultService.class).putExtra("result_extra", result);
        Robolectric.buildIntentService(SampleResultService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as Tinker's application does: its ApplicationLike installs Tinker. */
    private static Application startTinkerApp() {
        Application app = RuntimeEnvironment.getApplication();
        if (!Tinker.isTinkerInstalled()) {
            // No patch is on the device yet: the loader reports no patch directory.
            Intent loadResult = new Intent();
            ShareIntentUtil.setIntentReturnCode(loadResult, ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST);
            new VelmefenApplicationTinker(app, ShareConstants.TINKER_ENABLE_ALL, false,
                    SystemClock.elapsedRealtime(), System.currentTimeMillis(), loadResult) {
                @Override
                public boolean isLoadResEnabled() {
                    return false;
                }
            }.onBaseContextAttached(app);
        }
        return app;
    }

    private static Intent nextStartedService(Application app, Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(service.getSimpleName() + " started", intent);
        return intent;
    }

    @Test
    public void receivedPatchGoesThroughThePatchServiceToTheResultService() throws Exception {
        Application app = startTinkerApp();
        File patch = new File(app.getCacheDir(), "broken_patch.apk");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            out.write("not a patch".getBytes());
        }
        TinkerInstaller.onReceiveUpgradePatch(app, patch.getAbsolutePath());

        Intent patchIntent = nextStartedService(app, TinkerPatchService.class);
        Robolectric.buildIntentService(TinkerPatchService.class, patchIntent).create().handleIntent();

        Intent resultIntent = nextStartedService(app, SampleResultService.class);
        PatchResult result = (PatchResult) resultIntent.getSerializableExtra("result_extra");
        assertFalse(result.isSuccess);
        assertEquals(patch.getAbsolutePath(), result.rawPatchFilePath);
        ShadowProcess.clearKilledProcesses();
        Robolectric.buildIntentService(SampleResultService.class, resultIntent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(patch.exists());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void patchResultCleansUpAndRestartsOnlyOnSuccess() throws Exception {
        Application app = startTinkerApp();
        ShadowProcess.clearKilledProcesses();

        PatchResult failed = new PatchResult();
        failed.isSuccess = false;
        failed.rawPatchFilePath = patchFile(app, "failed.apk").getAbsolutePath();
        deliver(app, failed);
        assertTrue(new File(failed.rawPatchFilePath).exists());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        PatchResult success = new PatchResult();
        success.isSuccess = true;
        success.rawPatchFilePath = patchFile(app, "success.apk").getAbsolutePath();
        deliver(app, success);
        assertFalse(new File(success.rawPatchFilePath).exists());
        if (!ShadowProcess.wasKilled(Process.myPid())) {
            // In the foreground the restart waits for the screen to turn off.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
