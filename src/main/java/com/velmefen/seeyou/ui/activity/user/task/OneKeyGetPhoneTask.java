/*
 * Exchanges an access token, user id and platform for a phone number through
 * AccountManager.getOneKeyPhone, with no progress dialog of its own. onPostExecute parses the
 * result's string form as JSON containing code, message and data. When code is 0 it calls
 * onSuccess with the "phone" field from data; otherwise it calls onFail and toasts the message.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyGetPhoneTask extends LoginTaskBase {

    private String accessToken;
    private String userId;
    private String platform;

    public OneKeyGetPhoneTask(Activity activity) {
        super(activity);
        activity.getApplicationContext();
    }

    @Override
    protected HttpResult doInBackground(String... param) {
        super.doInBackground(param);
        boolean disConnect = !NetWorkStatusUtils.isNetworkAvailable(context);
        if (disConnect) {
            // With no network, null is returned before param is read, and onPostExecute then
            // reports a failure with an empty message.
            ToastUtils.show(context, "网络连接失败，请检查网络设置");
            return null;
        }
        accessToken = param[0];
        userId = param[1];
        platform = param[2];
        AccountManager manager = AccountManager.getInstance();
        HttpResult result = manager.getOneKeyPhone(activity, accessToken, userId, platform);
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        // These defaults remain when the result is null, unsuccessful or not valid JSON, so those
        // cases fail with an empty toast.
        int code = -1;
        String message = "";
        String phone = "";
        try {
            if (result != null && result.isSuccess()) {
                String resultString = result.getResult().toString();
                JSONObject obj = new JSONObject(resultString);
                // optInt yields 0 for a missing or non-numeric "code", and 0 is the success value
                // checked below.
                code = obj.optInt("code");
                message = obj.optString("message");
                String data = obj.optString("data");
                // Empty data leaves phone as "", so onSuccess can receive an empty string.
                if(!StringUtils.isEmpty(data)) {
                    JSONObject object = new JSONObject(data);
                    phone = object.optString("phone");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (code == 0) {
            listener.onSuccess(phone);
        } else {
            listener.onFail(message);
            ToastUtils.show(context, message);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
