package com.oblatia.eco.tim.http;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.eco.tim.entity.IMSignDo;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.listener.CommonCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The live room's chat sign-in: asks the live server for this user's IM sign and keeps it for
 * the room (getImSign). The callback always answers, with the sign or null, so a room opens even
 * when the chat cannot sign in. LiveDataManager builds the room's other requests on top of this.
 */
public class TimDataManager {

    public static final String imSignUrl = EcoHttpServer.liveServerAddress + "api/live/im_sign";

    private static volatile IMSignDo imSign;

    /** The sign of the last sign-in, or null before one answered. */
    public IMSignDo getImSign() {
        return imSign;
    }

    /** Signs in once: a sign already held answers at once. */
    public void login(Context context, String nickName, CommonCallback<String> callback) {
        IMSignDo held = imSign;
        if (held != null && !TextUtils.isEmpty(held.sign)) {
            if (callback != null) {
                callback.onResult(held.sign);
            }
            return;
        }
        requestSign(nickName, callback);
    }

    public void loginIm(Context context, String nickName, CommonCallback<String> callback) {
        login(context, nickName, callback);
    }

    /** Another account signed in to the app: the old sign is dropped and a new one fetched. */
    public void switchLoginUser(Context context, String nickName, CommonCallback<String> callback) {
        imSign = null;
        requestSign(nickName, callback);
    }

    private void requestSign(final String nickName, final CommonCallback<String> callback) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return imSignUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("nick_name", nickName == null ? "" : nickName);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, new ReLoadCallBack<IMSignDo>() {
            @Override
            public void loadSuccess(String code, IMSignDo data) {
                if (data != null && !TextUtils.isEmpty(data.sign)) {
                    imSign = data;
                }
                if (callback != null) {
                    callback.onResult(data == null ? null : data.sign);
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public Class<IMSignDo> getDataClass() {
                return IMSignDo.class;
            }
        });
    }
}
