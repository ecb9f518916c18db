/*
 * Loads data for the "mine" screen. fetchClientComponents fetches the user's component JSON and
 * wraps the parsed result in a BaseModel. reloadGuessYouLike gives DataManager a parameterless,
 * non-POST source for the guess-you-like URL and passes reLoadCallBack along for the outcome.
 */
package com.oblatia.youzijie.manager.my;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.data.mine.ClientComponentModel;
import com.oblatia.youzijie.data.mine.GuessYouLikeModel;
import com.oblatia.youzijie.http.EcoUserHttpHelper;

import java.util.Map;
import java.util.TreeMap;

/**
 * 我的模块数据层
 */

public class NewMineDataManager {

    /**
     * Returns an empty BaseModel when the device is offline, when the request is unsuccessful,
     * when the body is empty or fails to parse, or when any exception is thrown. It returns null
     * only when a successful result carries a status code other than 200, after the error code and
     * message have been copied into the model.
     */
    public BaseModel<ClientComponentModel> fetchClientComponents(Context context) {
        BaseModel mode = new BaseModel();
        try {
            if (!EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
                return mode;
            }
            HttpHelper hp = new HttpHelper();
            EcoUserHttpHelper userHttpHelper = new EcoUserHttpHelper(context);
            HttpResult result = userHttpHelper.fetchUserData(hp, context);
            // Only a successful result is parsed; otherwise the empty model is returned.
            if (result.isSuccess()) {
                String s = (String) result.getResult();
                if (StringUtils.isEmpty(s)) {
                    return mode;
                }
                ClientComponentModel model = new Gson().fromJson(s, new TypeToken<ClientComponentModel>() {
                }.getType());
                // code is set before the 200 check. So with status 200 and a null parse result,
                // the returned model carries code 200 and no data.
                mode.code = result.getStatusCode();
                if (result.getStatusCode() != 200) {
                    mode.code = result.getErrorCode();
                    mode.msg = result.getErrorMessage();
                    return null;
                } else {
                    if (model == null)
                        return mode;
                    mode.data = model;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * 获取猜你喜欢模块的数据
     */
    public void reloadGuessYouLike(ReLoadCallBack<GuessYouLikeModel> reLoadCallBack) {
        DataManager dataManager = new DataManager();
        // getMethod supplies the request URL and isPost returns false, so DataManager gets an
        // empty parameter map and a non-POST request.
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.taeMyGuessUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return new TreeMap<String, Object>();
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, reLoadCallBack);
    }
}
