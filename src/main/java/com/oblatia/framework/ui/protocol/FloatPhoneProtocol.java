package com.oblatia.framework.ui.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.utils.PermissionUtil;
import com.oblatia.framework.ui.utils.SoundPoolUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

import org.json.JSONObject;

/**
 * The web page's float phone (/floatphone/*): a call page that rings (the app's default ringtone,
 * looped, with vibration) until it is answered or hung up, needs the microphone, and asks whether
 * the speaker is on. Each call is answered with {"result": n} to the page's callback, or else to
 * the calling page through its JS bridge.
 */
public class FloatPhoneProtocol extends ProtocolWebBaseImp {
    private static final long RING_VIBRATE_MS = 1000L;
    private static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};

    public void handleStartRing(Object callback, CustomWebView webView) {
        SoundPoolUtils.getInstance(QuavolixFramework.getContext()).playLoopedSoundAndVibratePattern(
                R.raw.internalringtone_1002, true, RING_VIBRATE_MS);
        answer("/floatphone/startRing", 1, callback, webView);
    }

    public void handleStopRing(Object callback, CustomWebView webView) {
        SoundPoolUtils.getInstance(QuavolixFramework.getContext()).release();
        answer("/floatphone/stopRing", 1, callback, webView);
    }

    /** 1 when the app may use the microphone, else 0. */
    public void handleHasPermission(Object callback, CustomWebView webView) {
        answer("/floatphone/hasPermission", PermissionUtil.hasPermission(MICROPHONE[0]) ? 1 : 0, callback, webView);
    }

    /** Asks the system for the microphone on the screen in front: 1 when granted, 0 when refused. */
    public void handleRequestPermission(final Object callback, final CustomWebView webView) {
        if (PermissionUtil.hasPermission(MICROPHONE[0])) {
            answer("/floatphone/requestPermission", 1, callback, webView);
            return;
        }
        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        if (!(activity instanceof VelmefenActivity)) {
            answer("/floatphone/requestPermission", 0, callback, webView);
            return;
        }
        ((VelmefenActivity) activity).requestPermissions(activity, MICROPHONE, false, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                answer("/floatphone/requestPermission", 1, callback, webView);
            }

            @Override
            public void onDenied(String permission) {
                answer("/floatphone/requestPermission", 0, callback, webView);
            }
        });
    }

    /** Opens the app's page in the system settings, where a refused microphone is turned on. */
    public void handleGoToSetting(Object callback, CustomWebView webView) {
        PermissionUtil.openAppSettings(QuavolixFramework.getContext());
        answer("/floatphone/gotoSetting", 1, callback, webView);
    }

    public void handleIsSpeakerphoneOn(Object callback, CustomWebView webView) {
        AudioManager audio = (AudioManager) QuavolixFramework.getContext().getSystemService(Context.AUDIO_SERVICE);
        answer("/floatphone/isSpeakerphoneOn", audio != null && audio.isSpeakerphoneOn() ? 1 : 0, callback, webView);
    }

    private void answer(String path, int result, Object callback, CustomWebView webView) {
        try {
            String json = new JSONObject().put("result", result).toString();
            if (callback instanceof CommomCallBack) {
                ((CommomCallBack) callback).onResult(json);
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView != null ? webView : getWebView(), path, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
