package com.oblatia.eco.tim.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.oblatia.eco.tim.entity.LiveFocusTipDo;
import com.oblatia.eco.tim.entity.LiveMyRedPacketDo;
import com.oblatia.eco.tim.entity.msg.NoLoginFollowDo;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

/**
 * The live room's remote settings: one JSON object that the app's remote config keeps under
 * "live_config" (switches, the follow tip, the red-packet and bottom-message timings and the
 * styled sub-configs such as "praise", "combo" and "task_panel"). Each read parses the stored
 * object, so a new config applies at once; a missing key gives the caller's default.
 */
public class EcoLiveConfigHelper {

    public static final String CONFIG_KEY = "live_config";

    private static final EcoLiveConfigHelper INSTANCE = new EcoLiveConfigHelper();

    public static EcoLiveConfigHelper getInstance() {
        return INSTANCE;
    }

    private JSONObject config() {
        String json = EcoSPHepler.getShareInstance().getString4(CONFIG_KEY);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
        }
        return new JSONObject();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return config().optBoolean(key, defaultValue);
    }

    public boolean getBooleanConfig(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public boolean getSwitch(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /** A sub-config as JSON text ("" when absent). */
    public String getConfig(String key) {
        Object value = config().opt(key);
        return value == null ? "" : value.toString();
    }

    public String getConfigValue(String key) {
        return getConfig(key);
    }

    private <T> T getModel(String key, Class<T> type) {
        String json = getConfig(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
            return null;
        }
    }

    /** The follow tip's settings (how often, after how long), or null when the tip is off. */
    public LiveFocusTipDo getFocusTip() {
        return getModel("follow_tip", LiveFocusTipDo.class);
    }

    public NoLoginFollowDo getNoLoginFollow() {
        return getModel("no_login_follow", NoLoginFollowDo.class);
    }

    public LiveMyRedPacketDo getMyRedPacket() {
        return getModel("my_red_packet", LiveMyRedPacketDo.class);
    }

    /** How many new-user red packets a user may get a day. */
    public int getNewUserRedPacketCount() {
        return config().optInt("new_user_red_packet_count", 1);
    }

    /** How long the big count-down red packet stays up, in seconds. */
    public int getPopupShowSeconds() {
        return config().optInt("popup_show_seconds", 5);
    }

    /** The bottom message's delay before it slides in, in seconds. */
    public double getBottomMsgStartDelay() {
        return config().optDouble("bottom_msg_start_delay", 1);
    }

    public double getBottomMsgSlideDuration() {
        return config().optDouble("bottom_msg_slide_duration", 0.3);
    }

    public double getBottomMsgFadeDuration() {
        return config().optDouble("bottom_msg_fade_duration", 0.3);
    }
}
