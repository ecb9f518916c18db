package com.oblatia.framework.biz.tinker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tinker hands a patch result to the app's result service (the "result_extra" intent): a failed
 * patch keeps its file; a successful one deletes the raw patch file and restarts the process once
 * the app is in the background or the screen turns off.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleResultServiceTest {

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

    @Test
    public void patchResultCleansUpAndRestartsOnlyOnSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Tinker.isTinkerInstalled()) {
            Tinker tinker = new Tinker.Builder(app).build();
            Tinker.create(tinker);
            // No patch is loaded in this app: the loader reports Tinker disabled.
            Intent loadResult = new Intent();
            ShareIntentUtil.setIntentReturnCode(loadResult, ShareConstants.ERROR_LOAD_DISABLE);
            tinker.install(loadResult, SampleResultService.class, new UpgradePatch());
        }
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
