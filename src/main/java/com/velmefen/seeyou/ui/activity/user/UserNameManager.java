/*
 * Validates nicknames, sends and caches the user's postal address, and gates actions on both login
 * and a set nickname. `checkNickname` applies its rules in a fixed order and shows a toast for the
 * first one that fails. `saveAddress` and `fetchAddress` queue requests through `MainController`
 * and copy the returned address fields into `DataSaveHelper`, with a sync flag marking how the
 * stored address was last written. `requireNickname` first checks login through `UserController`,
 * then checks the stored screen name, and opens the matching screen when either is missing.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.controller.MainController;
import com.velmefen.seeyou.account.util_seeyou.DataSaveHelper;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.Helper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNameManager {
    private static UserNameManager instance = null;

    /**
     * Created on the first call and then reused.
     */
    public static UserNameManager getInstance() {
        if (instance == null) {
            instance = new UserNameManager();
        }
        return instance;
    }

    /**
     * Matched as substrings, so any name that merely contains an entry is rejected. The app name
     * is read once, when the class is initialised.
     */
    private static final String[] forbiddenNames = {"管理员", "伴妈", Helper.getAppName(),
            "花伴",
            "小贴士", "大姨吗"};

    /**
     * 如果非法,显示错误信息
     */
    public boolean checkNickname(Activity context, String newName) {
        // Checks run in order and only the first failure is shown. Returns true only when every
        // check passes; an exception also yields false.
        try {
            if (TextUtils.isEmpty(newName)) {
                ToastUtils.show(context, "昵称不能为空哦~");
            } else if (newName.contains(" ")) {
                ToastUtils.show(context, "昵称不能含有空格哦~");
            } else if (StringUtils.getTextLength(newName) < 2) {
                ToastUtils.show(context, context.getResources().getString(R.string.nickname_limit_small_2));
            } else if (StringUtils.getTextLength(newName) > 16) {
                ToastUtils.show(context, context.getResources().getString(R.string.nickname_limit_2));
            } else if (countDigits(newName) > 6) {
                ToastUtils.show(context, context.getResources().getString(R.string.nickname_sub_number));
            } else {
                for (String name : forbiddenNames) {
                    if (newName.contains(name)) {
                        ToastUtils.show(context, "很抱歉，不允许使用带“" + name + "”的昵称哦~");
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Replaces every non-digit with a comma and adds up the piece lengths. For example, "ab12c345"
     * becomes ",,12,345", which splits into "", "", "12" and "345", giving 5.
     */
    private int countDigits(String str) {
        int count = 0;
        if (!StringUtils.isEmpty(str)) {
            String[] digits = str.replaceAll("[^0-9]", ",").split(",");
            for (String digit : digits) {
                count += digit.length();
            }
        }
        return count;
    }

    /**
     * Receives the result of `saveAddress`: `onSuccess`, or `onFailure` with the server's error
     * message.
     */
    public interface onUserAddressSuccessUpdateListener {
        void onSuccess();

        void onFailure(String errorMessage);
    }

    /**
     * 修改用户的地址信息
     */
    public void saveAddress(Activity activity,final String aid,final String receiver, final String address, final String zipcode, final String cellphone, final int province, final int city, final int area, final onUserAddressSuccessUpdateListener listener) {
        // The listener must be non-null. If the request returns null, neither callback runs.
        try {
            final Context context = activity.getApplicationContext();
            ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    return MainController.getInstance().updateUserAddress(context,aid,receiver,address,zipcode,cellphone,province,city,area);
                }

                @Override
                public void onFinish(Object result) {
                    if (result != null) {
                        HttpResult r = (HttpResult) result;
                        // Counts as success only when the result succeeds and the status is 200 or
                        // 201.
                        if(r.isSuccess() && (r.getStatusCode() == 201
                                || r.getStatusCode() == 200)) {
                            // Called before the local copy is updated, so the listener still sees
                            // the old cached address.
                            listener.onSuccess();
                            try {
                                //更新本地数据
                                JSONObject data = new JSONObject(r.getResult().toString());
                                DataSaveHelper helper = DataSaveHelper.getInstance(context);
                                helper.setUserAddressAid(data.optString("id"));
                                helper.setUserAddressReceiver(data.optString("recipient"));
                                // Reads `detail_new` here, while `fetchAddress` reads `detail`;
                                // the province, city and area ids are not updated on save.
                                helper.setUserAddress(data.optString("detail_new"));
                                helper.setUserAddressZipcode(data.optString("postcode"));
                                helper.setUserCellphone(data.optString("phone_number"));
                                // Marks the cache as written by a local save; `fetchAddress`
                                // resets the flag to false before it overwrites the fields.
                                helper.setUserAddressSync(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            listener.onFailure(r.getErrorMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户的地址信息
     */
    public void fetchAddress(Context context) {
        try {
            final Context appContext = context.getApplicationContext();
            // Returns silently when offline.
            if (!NetWorkStatusUtil.isConnected(appContext)) return;
            ThreadUtil.addTask(appContext, new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    // Parsing and storing happen inside `onExcute` and `onFinish` does nothing, so
                    // callers get no signal when the fetch ends.
                    HttpResult result = MainController.getInstance().getUserAddress(appContext);
                    if (result.isSuccess()) {
                        DataSaveHelper helper = DataSaveHelper.getInstance(appContext);
                        helper.setUserAddressSync(false);
                        try {
                            JSONArray data = new JSONArray(result.getResult().toString());
                            // An empty list means no address, so the stored one is cleared.
                            JSONObject obj = data.length() > 0 ? data.getJSONObject(0) : new JSONObject();
                            helper.setUserAddressAid(obj.optString("id"));
                            helper.setUserAddressReceiver(obj.optString("recipient"));
                            helper.setUserAddress(obj.optString("detail"));
                            helper.setUserAddressZipcode(obj.optString("postcode"));
                            helper.setUserCellphone(obj.optString("phone_number"));
                            helper.setUserShengId(StringUtils.getInt(obj, "province"));
                            helper.setUserShiId(StringUtils.getInt(obj, "city"));
                            helper.setUserQuId(StringUtils.getInt(obj, "area"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                public void onFinish(Object result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证是否设置了昵称
     *
     * @return true 已登录且设置了昵称  false 未登录或未设置昵称
     */
    public boolean requireNickname(Context mContext, String error_msg) {
        // Checks login first: a logged-out user is sent to `LoginActivity`, and a logged-in user
        // with an empty screen name is sent to `NicknameActivity`. Each of these returns false.
        mContext = mContext.getApplicationContext();
        boolean isSetNickname;

        if (!UserController.getInstance().isLoggedIn(mContext)) {
            ToastUtils.show(mContext, error_msg);
            YouMentEventUtils.getInstance().onEvent(mContext.getApplicationContext(), "tc-dlcz", -334, "");
            Helper.startActivity(mContext, LoginActivity.class);
            isSetNickname = false;
        } else if (StringUtils.isEmpty(UserController.getInstance().getScreenName(mContext))) {
            ToastUtils.show(mContext, "请先设置你的昵称哦~");
            Helper.startActivity(mContext, NicknameActivity.class);
            isSetNickname = false;
        } else {
            isSetNickname = true;
        }
        return isSetNickname;

    }

}
