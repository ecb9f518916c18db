/*
 * Keeps the emoticon-rain configuration on the device: a timestamp in shared preferences, and a
 * list of emoticon models in the database through the inherited dao. Each model's image list
 * cannot go into the row as a list, so saveEmoticons turns it into JSON text in imagesJSONString
 * and loadEmoticons parses it back. The two methods must stay symmetric on that field.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.community.model.EmoticonRainConfModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EmoticonRainManager extends CommunityBaseManager {

    /**
     * Changing this key leaves any stamp already saved under the old key unreachable, and
     * getConfStamp would then return 0.
     */
    private static String confStampKey = "community_emoticon_rain_conf_stamp";


    public EmoticonRainManager(Context context) {
        super(context);
    }

    public long getConfStamp(){
        // Returns 0 when no stamp has been saved yet.
        return SharedPreferencesUtil.getLong(confStampKey, QuavolixFramework.getContext(),0l);
    }

    public void setConfStamp(long confStamp){
        SharedPreferencesUtil.saveLong(confStampKey, QuavolixFramework.getContext(), confStamp);
    }

    public void saveEmoticons(List<EmoticonRainConfModel.EmoticonModel> emoticonModels) {
        // The table is cleared before the null check, so saveEmoticons(null) empties the stored
        // emoticons rather than leaving them in place.
        dao.deleteAll(EmoticonRainConfModel.EmoticonModel.class);
        if (emoticonModels == null) return;
        for (EmoticonRainConfModel.EmoticonModel item : emoticonModels) {
            // An item whose images is null keeps whatever imagesJSONString it already carried, so
            // stale text can be written for it.
            if (item.images!=null) {
                item.imagesJSONString = JSON.toJSONString(item.images);
            }
        }
        dao.insertAll(emoticonModels);
    }

    public List<EmoticonRainConfModel.EmoticonModel> loadEmoticons() {
        // When the dao returns null, that null is passed straight back to the caller.
        List<EmoticonRainConfModel.EmoticonModel> list =  dao.queryAll(EmoticonRainConfModel.EmoticonModel.class);
        if (list!=null) {
            for (EmoticonRainConfModel.EmoticonModel item : list) {
                // Missing or empty JSON gives an empty list rather than null, so callers can
                // iterate images on every loaded item.
                if (StringUtils.isEmpty(item.imagesJSONString)) {
                    item.images = new ArrayList<>();
                } else {
                    item.images = JSON.parseArray(item.imagesJSONString, String.class);
                }
            }
        }
        return list;
    }
}
