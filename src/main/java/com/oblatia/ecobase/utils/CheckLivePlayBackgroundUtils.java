/*
 * Decides from a stored JSON setting, the app's foreground state and the Wi‑Fi connection whether
 * live playback may go on.
 */
package com.oblatia.ecobase.utils;

import android.text.TextUtils;

import com.oblatia.ecobase.manager.life.AppLifeManger;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLivePlayBackgroundUtils {
    /**
     * 是否继续播放
     *
     * @return true 不停播
     */
    public static boolean shouldKeepPlayingInBackground() {
        // No stored setting means playback continues.
        String string = EcoSPHepler.getShareInstance().getString("live_play_bg_noplay", "");
        if (TextUtils.isEmpty(string)) {
            return true;
        }
        try {
            JSONObject object = new JSONObject(string);
            // getInt throws JSONException when either key is missing or not numeric, and the catch
            // below then answers false.
            int noplay4g = object.getInt("noplay_4g");
            int noplayWifi = object.getInt("noplay_wifi");
            // In the foreground on Wi‑Fi, noplay_wifi 0 allows play; noplay_wifi 1 falls through
            // to the next test, where Wi‑Fi gives false.
            if (!AppLifeManger.getInstance().isBackground() && noplayWifi == 0 && NetWorkStatusUtils.isWifiConnected(QuavolixFramework.getContext())) {
                return true;
            }
            // Only the foreground off Wi‑Fi with noplay_4g 0 reaches true below; in the background
            // the answer is always false once a setting is stored.
            if (AppLifeManger.getInstance().isBackground() || noplay4g != 0 || NetWorkStatusUtils.isWifiConnected(QuavolixFramework.getContext())) {
                return false;
            }
            return true;
        } catch (JSONException e) {
            LogUtils.logException("Exception", e);
            return false;
        }
    }
}
