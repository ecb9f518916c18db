/*
 * Sends several EcoHttpManager requests and parses their JSON text into models, returning null on
 * any failure. The fetch methods check the network first, require a successful result whose value
 * is a String, and parse it with Gson into a BaseModel of the given data type; the tips fetch
 * parses with org.json instead and also caches the model to a file. fetchModel holds those checks
 * for the sign-in and red envelope fetches, but it receives a result that was already requested,
 * so those requests are sent even when there is no network. Exceptions are logged and never
 * rethrown.
 */
package com.oblatia.ecobase.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.data.AdPositionConfigModel;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.SignModel;
import com.oblatia.ecobase.data.UcoinAPiConfigModel;
import com.oblatia.ecobase.data.UserAllInfoModel;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.RedEnvelopeDo;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.json.JSONObject;

/**
 * Http直接返回Model的帮助类  电商的帮助类
 */
public class EcoHttpModelHelper {

    /**
     * 获取用户的信息
     *
     * @param context
     */
    public static BaseModel<UserAllInfoModel> fetchUserAllInfo(Context context) {
        BaseModel<UserAllInfoModel> result = null;
        try {
            // No request is sent when there is no network connection.
            if (!NetWorkStatusUtils.isNetworkConnected(context)) return result;
            HttpResult httpResult = EcoHttpManager.getInstance().requestUserAllInfo(context);
            if (!httpResult.isSuccess()) return result;
            Object object = httpResult.getResult();
            if (!(object instanceof String))
                return result;

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type BaseModel<UserAllInfoModel>,
            // so Gson fills data with that class and not a map.
            BaseModel<UserAllInfoModel> entity = gson.fromJson((String) object, new TypeToken<BaseModel<UserAllInfoModel>>() {
            }.getType());

            result = entity;
        } catch (Exception e) {
            LogUtils.error(EcoHttpModelHelper.class.getSimpleName(), e);
        }
        return result;
    }

    /**
     * 获取淘淘赚配置的信息
     *
     * @param context
     */
    @Deprecated
    public static BaseModel<UcoinAPiConfigModel> fetchUcoinConfig(Context context) {

        BaseModel<UcoinAPiConfigModel> result = null;
        try {
            // No request is sent when there is no network connection.
            if (!NetWorkStatusUtils.isNetworkConnected(context)) return result;
            HttpResult httpResult = EcoHttpManager.getInstance().requestUcoinConfig(context);
            if (!httpResult.isSuccess()) return result;
            Object object = httpResult.getResult();
            if (!(object instanceof String))
                return result;
            Gson gson = new Gson();

            BaseModel<UcoinAPiConfigModel> entity = gson.fromJson((String) object, new TypeToken<BaseModel<UcoinAPiConfigModel>>() {
            }.getType());
            result = entity;
        } catch (Exception e) {
            LogUtils.error(EcoHttpModelHelper.class.getSimpleName(), e);
        }
        return result;

    }

    /**
     * 获取阿里妈妈广告的配置信息
     *
     * @param context
     * @param position 位置
     */
    public static BaseModel<AdPositionConfigModel> fetchAdPositionConfig(Context context, int position) {
        BaseModel<AdPositionConfigModel> result = null;
        try {
            // Same checks as fetchUserAllInfo, written as nested conditions; each failed check
            // leaves result null.
            if (NetWorkStatusUtils.isNetworkConnected(context)) {

                HttpResult httpResult = EcoHttpManager.getInstance().requestAdPosition(context,position);
                if (httpResult.isSuccess()) {
                    Object obj = httpResult.getResult();
                    if (obj instanceof String) {
                        String jsonStr = (String) obj;
                        Gson gson = new Gson();
                        BaseModel<AdPositionConfigModel> entity = gson.fromJson(jsonStr, new TypeToken<BaseModel<AdPositionConfigModel>>() {
                        }.getType());
                        result = entity;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(EcoHttpModelHelper.class.getSimpleName(), e);
        }
        return result;
    }

    /**
     * The sign-in window's check data (continuous days, coins per day); null on any failure.
     */
    public static SignModel requestSignModel(Context context) {
        // The arguments are evaluated before fetchModel runs, so the check-in request is sent even
        // when the network check then returns null.
        BaseModel<SignModel> model = fetchModel(context, EcoHttpManager.getInstance().requestCheckIn(context),
                new TypeToken<BaseModel<SignModel>>() {
                });
        // A null model, from any failed check or a null parse, gives null.
        return model == null ? null : model.data;
    }

    /**
     * The red envelope shown before the sign dialog (picture and link); null when there is none or
     * on any failure.
     */
    public static RedEnvelopeDo requestRedEnvelope(Context context) {
        BaseModel<RedEnvelopeDo> model = fetchModel(context, EcoHttpManager.getInstance().requestRedEnvelope(context),
                new TypeToken<BaseModel<RedEnvelopeDo>>() {
                });
        return model == null ? null : model.data;
    }

    /**
     * Returns null when there is no network, when the result is null or unsuccessful, or when its
     * value is not a String; a parse exception is logged and also gives null.
     */
    private static <T> BaseModel<T> fetchModel(Context context, HttpResult httpResult, TypeToken<BaseModel<T>> type) {
        try {
            if (!NetWorkStatusUtils.isNetworkConnected(context) || httpResult == null || !httpResult.isSuccess()) {
                return null;
            }
            Object object = httpResult.getResult();
            if (!(object instanceof String)) {
                return null;
            }
            // type.getType() carries the full BaseModel<T> type, so Gson can fill data with the
            // concrete class.
            return new Gson().fromJson((String) object, type.getType());
        } catch (Exception e) {
            LogUtils.error(EcoHttpModelHelper.class.getSimpleName(), e);
        }
        return null;
    }

    /**
     * 获取提示语并缓存到文件
     *
     * @param context
     */
    public static TaeTipsModel fetchTaeTips(Context context)
    {
        TaeTipsModel result = null;
        try
        {
            if(!NetWorkStatusUtils.isNetworkConnected(context))
                return result;
            HttpResult httpResult = EcoHttpManager.getInstance().requestTaeTips(context);
            if(!httpResult.isSuccess())
                return result;
            Object obj = httpResult.getResult();
            if(!(obj instanceof String))
                return result;
            // The body is read as a JSON object and passed to TaeTipsModel's constructor, unlike
            // the other fetches, which use Gson.
            JSONObject jsFrom = new JSONObject((String)obj);
            result = new TaeTipsModel(jsFrom);
            try
            {
                // The parsed model is written back as JSON with fastjson; a cache failure is only
                // logged, and the model is still returned.
                DataManager.putAndSaveFile("tae_tips_cache_file", JSON.toJSONString(result));
            }
            catch(Exception e)
            {
                LogUtils.printException("Exception",e);
            }
        }
        catch(Exception e)
        {
            LogUtils.printException("Exception",e);
        }
        return result;
    }
}
