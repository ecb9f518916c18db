/*
 * Receives Tinker patch results, logs them, and on success deletes the raw patch file and decides
 * when to restart the app so the patch can load. The restart happens at once if the app is in the
 * background, otherwise a screen-off receiver triggers it later. Killing the patch service process
 * happens first, before any of this.
 */
package com.oblatia.framework.biz.tinker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.sdk.core.LogUtils;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

/**
 * Registered as the result service in TinkerManager.installTinkerWithReporters, so Tinker delivers
 * patch outcomes here.
 */
public class SampleResultService extends DefaultTinkerResultService {
    private static final String TAG = "Tinker.SampleResultService";

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result is logged and nothing else happens: no kill, no cleanup.
        if (result == null) {
            TinkerLog.e(TAG, "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "SampleResultService receive result: %s", result.toString());

        //first, we want to kill the recover process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // The success or failure message is posted to the main thread's looper rather than logged
        // on the service thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess)
                    LogUtils.d(TAG, "patch success, please restart process");
                else
                    LogUtils.d(TAG, "patch fail, please check reason");
            }
        });
        if (result.isSuccess) {
            // Tinker 1.9.14 has upgrade patches only (PatchResult.isUpgradePatch is gone).
            if (true) {
                // The downloaded patch file is no longer needed once the patch succeeded, so it is
                // deleted if still present.
                File file = new File(result.rawPatchFilePath);
                if (file.exists()) {
                    TinkerLog.i(TAG, "save delete raw patch file");
                    SharePatchFileUtil.safeDeleteFile(file);
                }

                //not like TinkerResultService, I want to restart just when I am at background!
                if (checkIfNeedKill(result)) {
                    // In the background the process is killed immediately; in the foreground the
                    // restart waits until the screen turns off.
                    if (Utils.isBackground()) {
                        TinkerLog.i(TAG, "it is in background, just restart process");
                        killQuietly();
                    } else {
                        //or we can restart when the screen off
                        TinkerLog.i(TAG, "tinker wait screen to restart process");
                        // The ScreenState object is not kept; its registered receiver alone stays
                        // alive until the screen-off broadcast arrives.
                        new ScreenState(getApplicationContext(), new ScreenState.IOnScreenOff() {
                            @Override
                            public void onScreenOff() {
                                killQuietly();
                            }
                        });
                    }
                } else {
                    TinkerLog.i(TAG, "I have already install the newly patch version!");
                }
            }
        }

        // Only a failed non-upgrade patch is cleaned; a failed upgrade patch is left in place.
        // With Tinker 1.9.14 every patch is an upgrade patch.
        if (!result.isSuccess && !true) {
            Tinker.with(getApplicationContext()).cleanPatch();
        }
    }


    /**
     * Ends the current process by its own pid, so the next launch loads the installed patch.
     */
    private void killQuietly() {
        TinkerLog.i(TAG, "app is background now, i can kill quietly");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Wraps a one-shot screen-off listener registered on the given context.
     */
    static class ScreenState {

        interface IOnScreenOff {
            void onScreenOff();
        }

        ScreenState(final Context context, final IOnScreenOff onScreenOffInterface) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {

                    String action;
                    // A null intent gets an empty action, which never matches and so never
                    // triggers the callback.
                    if (intent == null) {
                        action = "";
                    } else {
                        action = intent.getAction();
                    }

                    TinkerLog.i(TAG, "ScreenReceiver action [%s] ", action);

                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        // The receiver unregisters itself before invoking the callback, so the
                        // callback runs at most once.
                        c.unregisterReceiver(this);
                        if (onScreenOffInterface != null) {
                            onScreenOffInterface.onScreenOff();
                        }
                    }

                }
            }, filter);
        }
    }
}
