/*
 * Handles the push registration result. It compares the new registration id JSON with the stored
 * one, logs whether the collect request would be needed, saves the new value, and uploads it with
 * the current user id, token and both notification switches. Like EcoMessageGetter, it is a lazily
 * created singleton that keeps the application context from construction.
 */
package com.oblatia.youzijie.message;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.controller.notify.NotifySettingController;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EcoMessageRegister implements CommomCallBack {

    public static EcoMessageRegister messageGetter;

    public static EcoMessageRegister getInstance() {
        if (messageGetter == null) {
            messageGetter = new EcoMessageRegister();
        }
        return messageGetter;
    }

    String TAG = EcoMessageRegister.class.getSimpleName();
    private Context context;

    public EcoMessageRegister() {
        context = FrameworkApplication.getContext();
    }


    public Context getContext() {
        return context;
    }

    @Override
    public void onResult(Object data) {
        // The callback data must be a String or null, because this cast runs before the try block
        // and any other type throws here.
        String mRegId = (String) data;
        try {
            LogUtils.i("PushSDK", TAG + " , 注册成功:mRegId:" + mRegId);
            String oldRegIds = NotifySettingController.getInstance().getRegIds(getContext());
            // The collect request counts as needed whenever the new value is non-empty and nothing
            // was stored. If both values exist, it is needed only when some key of the new JSON is
            // missing from the old JSON or differs from it ignoring case. For example, old
            // {"a":"x"} with new {"a":"X"} gives false, while new {"a":"x","b":"y"} gives true.
            // Keys found only in the old value are not considered.
            boolean shouldCollect = !TextUtils.isEmpty(mRegId);
            if (shouldCollect && !TextUtils.isEmpty(oldRegIds)) {//单独判断cid-collect接口是否需要发出

                try {
                    JSONObject newObject = new JSONObject(mRegId);
                    JSONObject oldObject = new JSONObject(oldRegIds);
                    Iterator it = newObject.keys();
                    // 所有 key 都与旧值一致时无需发出
                    shouldCollect = false;
                    while (it.hasNext()) {// 遍历newRegIds所有的 key
                        String key = it.next().toString();

                        if (oldObject.has(key) && oldObject.getString(key).equalsIgnoreCase(newObject.getString(key))) {
                        } else {
                            shouldCollect = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    // If either value fails to parse as JSON, it is treated as unchanged.
                    shouldCollect = false;
                    e.printStackTrace();
                }
            }
            LogUtils.i("PushSDK", TAG + " , cid-collect接口请求，是否需要发出 ： " + shouldCollect + " , oldRegIds : " + oldRegIds + " , newRegIds : " + mRegId);
            // An empty string is still saved; only null skips the save.
            if (mRegId != null) {
                NotifySettingController.getInstance().saveRegIds(getContext(), mRegId);
            }
            // The user id from FrameworkDocker is narrowed with an int cast. The upload runs on
            // every call, and the final true is passed as a constant.
            NotifySettingController.getInstance().uploadRegIds(getContext(), (int) FrameworkDocker.getInstance().getUserId(), FrameworkDocker.getInstance().getUserToken(), NotifySettingController.getInstance().isQuavolixNotifyOpen(getContext()), NotifySettingController.getInstance().isSystemNotifyOpen(getContext()), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
