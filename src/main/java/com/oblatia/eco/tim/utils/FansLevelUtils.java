package com.oblatia.eco.tim.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.eco.tim.entity.LiveLevelTagModel;
import com.oblatia.eco.tim.entity.LiveRankModel;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The fans levels of the live config: "fans_level" lists a style per rank (colours, icon,
 * suffix), "msg_type_color" gives message types their own name colours. A rank or type without
 * an entry has none, and callers fall back to their defaults.
 */
public class FansLevelUtils {

    /** The tag colour of a rank without its own style. */
    public static final int DEFAULT_TAG_COLOR = Color.parseColor("#0AE076");

    public static LiveRankModel getRankModel(int rank) {
        String json = EcoLiveConfigHelper.getInstance().getConfig("fans_level");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<LiveRankModel> ranks = new Gson().fromJson(json, new TypeToken<List<LiveRankModel>>() {
            }.getType());
            if (ranks != null) {
                for (LiveRankModel model : ranks) {
                    if (model != null && model.rank == rank) {
                        return model;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        return null;
    }

    /** The tag of a rank in its own style, or in the default one. */
    public static LiveLevelTagModel getLevelTagModel(int rank, String levelName) {
        LiveRankModel model = getRankModel(rank);
        return model != null ? model.changeLiveLevelTag(levelName) : createTagModel(rank, levelName);
    }

    public static LiveLevelTagModel createTagModel(int rank, String levelName) {
        LiveLevelTagModel tag = new LiveLevelTagModel();
        tag.text = levelName;
        tag.startColor = DEFAULT_TAG_COLOR;
        tag.endColor = DEFAULT_TAG_COLOR;
        return tag;
    }

    private static String typeColor(int type, String key) {
        String json = EcoLiveConfigHelper.getInstance().getConfig("msg_type_color");
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject entry = new JSONObject(json).optJSONObject(String.valueOf(type));
            return entry == null ? "" : entry.optString(key, "");
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
            return "";
        }
    }

    /** The colour of a message type's text, "" when the type has none. */
    public static String getColorByType(int type) {
        return typeColor(type, "color");
    }

    /** The colour of a message type's sender name, "" when the type has none. */
    public static String getNickNameColorByType(int type) {
        return typeColor(type, "nick_name_color");
    }
}
