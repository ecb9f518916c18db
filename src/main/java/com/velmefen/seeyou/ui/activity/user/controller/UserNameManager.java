/*
 * Checks nicknames, gates actions behind login plus a nickname, and syncs the user's shipping
 * address. validateNickname stops at the first failing rule and toasts it. fetchAddress reads the
 * default address on a background network task and copies the first entry into AccountHelper, or
 * clears the fields when the list is empty. updateAddress saves an address and, on a 200 or 201
 * reply, reports success and stores the returned fields. Both address paths write the same
 * AccountHelper fields plus a sync flag.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.user.NicknameActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.account.utils.AppNameUtils;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNameManager {
    private static UserNameManager instance;

    public static UserNameManager getInstance() {
        if (instance == null) {
            instance = new UserNameManager();
        }
        return instance;
    }

    /**
     * The app name is read once, when the class is initialized. Matching is a plain substring
     * test.
     */
    private static final String[] FORBIDDEN_WORDS = new String[] { "管理员", "柚妈", AppNameUtils.getAppName(), "美柚", "小贴士", "大姨吗" };

    /**
     * Turns every non-digit into a comma, splits, and adds up the piece lengths, giving the total
     * digit count. For example, "ab12c345" becomes ",,12,345", which splits into "", "", "12" and
     * "345" for a count of 5. Null or empty input gives 0.
     */
    private int countDigits(String content) {
        int count = 0;
        if (!StringUtils.isNull(content)) {
            String newContent = content.replaceAll("[^0-9]", ",");
            String numbers[] = newContent.split(",");
            for (String number : numbers) {
                count += number.length();
            }
        }
        return count;
    }

    /**
     * 判断是否登录 以及是否设置了昵称
     * 
     * @param context
     * @param message 未登录时的提示
     * @return
     */
    public boolean validateLoginAndNickname(Context context, String message) {
        // Uses the application context, so both screens are started as new tasks.
        Context ctx = context.getApplicationContext();
        if (!UserController.getInstance().isLoggedIn(ctx)) {
            ToastUtils.showToastDefault(ctx, message);
            YouMentEventUtils.getInstance().trackClickEvent(ctx, "tc-dlcz", -334, "");
            Helper.startActivityNewTask(ctx, LoginActivity.class);
            return false;
        }
        // The nickname is checked only for logged-in users.
        String nickname = UserController.getInstance().getNickname(ctx);
        if (StringUtils.isNull(nickname)) {
            ToastUtils.showToastDefault(ctx, "请先设置你的昵称哦~");
            Helper.startActivityNewTask(ctx, NicknameActivity.class);
            return false;
        }
        return true;
    }

    public boolean validateNickname(Activity ctx, String name) {
        try {

            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToastDefault(ctx, "昵称不能为空哦~");
                return false;
            }

            // Only the plain space character is rejected; other whitespace passes.
            if (name.contains(" ")) {
                ToastUtils.showToastDefault(ctx, "昵称不能含有空格哦~");
                return false;
            }
            int length = StringUtil.getLength(name);
            if (length < 2) {

                ToastUtils.showToastDefault(ctx, ctx.getResources().getString(R.string.nickname_limit_small_2));
                return false;
            }
            if (length > 20) {

                ToastUtils.showToastDefault(ctx, ctx.getResources().getString(R.string.nickname_limit_2));
                return false;
            }

            // Digits count anywhere in the name, so "a123b4567" has seven and is rejected.
            if (countDigits(name) > 6) {
                ToastUtils.showToastDefault(ctx, ctx.getResources().getString(R.string.nickname_sub_number));
                return false;
            }

            // The first forbidden word found is the one named in the toast.
            for (String w : FORBIDDEN_WORDS) {
                if (name.contains(w)) {
                    ToastUtils.showToastDefault(ctx, "很抱歉，不允许使用带“" + w + "”的昵称哦~");
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception is thrown, which rejects the name.
        return false;
    }
    
    public void refreshAddress(Context context) {
        fetchAddress(context, null);
    }

    /**
     * done runs in onFinish whatever the fetch outcome, including when offline.
     */
    public void fetchAddress(Context context, final Callback done) {
        try {
            final Context appContext = context.getApplicationContext();
            // 拉取用户自己的地址
            ThreadUtil.addTaskForBackgroundNetwork(appContext, new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    // When offline nothing is stored, and done still runs.
                    if (!NetWorkStatusUtils.isNetworkConnected(appContext)) {
                        return null;
                    }
                    HttpResult httpResult = AccountManager.getInstance().getDefaultConfig(appContext);
                    if (HttpResult.isSuccess(httpResult)) {
                        AccountHelper helper = AccountHelper.getInstance(appContext);
                        try {
                            String resultString = httpResult.getResult().toString();
                            if (!StringUtils.isNull(resultString)) {
                                JSONObject jsonObject = new JSONObject(resultString) ;
                                JSONArray array = jsonObject .optJSONArray("data");
                                // Only the first address in the data array is used.
                                if (array != null && array.length() > 0) {
                                    JSONObject result = array.getJSONObject(0);
                                    helper.setUserAddressAid(result.optString("id"));
                                    helper.setUserAddressReceiver(result.optString("recipient"));
                                    helper.setUserAddress(result.optString("detail"));
                                    helper.setUserAddressZipcode(result.optString("postcode"));
                                    helper.setUserCellphone(result.optString("phone_number"));

                                    helper.setUserShengId(result.optInt("province"));
                                    helper.setUserShiId(result.optInt("city"));
                                    helper.setUserQuId(result.optInt("area"));

                                    // Sync is set to false after loading a server address and to
                                    // true after clearing the fields.
                                    helper.setUserAddressSync(false);
                                } else if (array != null) {
                                    helper.setUserAddressAid("");
                                    helper.setUserAddressReceiver("");
                                    helper.setUserAddress("");
                                    helper.setUserAddressZipcode("");
                                    helper.setUserCellphone("");

                                    helper.setUserShengId(0);
                                    helper.setUserShiId(0);
                                    helper.setUserQuId(0);

                                    helper.setUserAddressSync(true);
                                }
                            } else {
                                helper.setUserAddressAid("");
                                helper.setUserAddressReceiver("");
                                helper.setUserAddress("");
                                helper.setUserAddressZipcode("");
                                helper.setUserCellphone("");

                                helper.setUserShengId(0);
                                helper.setUserShiId(0);
                                helper.setUserQuId(0);

                                helper.setUserAddressSync(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                public void onFinish(Object result) {
                    if (done != null) {
                        done.call();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 修改地址
     */
    public void updateAddress(Context context, final String addressIds, final String recipient, final String provinceCityAreaDetail,
                              final String postcode, final String phone, final int province, final int city, final int area,
                              final onUserAddressSuccessUpdateListener listener) {
        try {
            final Context appContext = context.getApplicationContext();
            // listener must not be null once a non-null result arrives, since both branches call
            // it.
            ThreadUtil.addTask(appContext, new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    return AccountManager.getInstance().saveAddress(appContext, addressIds, recipient, provinceCityAreaDetail, postcode,
                            phone, province, city, area);
                }

                @Override
                public void onFinish(Object result) {
                    HttpResult bindresult = (HttpResult) result;
                    // A null result returns without calling the listener.
                    if (bindresult == null) {
                        return;
                    }
                    int status = bindresult.getStatusCode();
                    // Needs both isSuccess and a 200 or 201 status. onSuccess fires before the
                    // returned fields are stored, so a listener reading AccountHelper at once
                    // still sees the old address.
                    if (bindresult.isSuccess() && (status == 201 || status == 200)) {
                        listener.onSuccess();
                        try {
                            JSONObject jsonResult = new JSONObject(bindresult.getResult().toString());
                            AccountHelper helper = AccountHelper.getInstance(appContext);
                            helper.setUserAddressAid(jsonResult.optString("id"));
                            helper.setUserAddressReceiver(jsonResult.optString("recipient"));
                            // The address is stored from "detail_new". The province, city and area
                            // ids are not updated on this path.
                            helper.setUserAddress(jsonResult.optString("detail_new"));
                            helper.setUserAddressZipcode(jsonResult.optString("postcode"));
                            helper.setUserCellphone(jsonResult.optString("phone_number"));
                            helper.setUserAddressSync(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Passes getErrorMessage as it is, which may be null.
                        listener.onFailed(bindresult.getErrorMessage());
                    }

                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Callback for updateAddress: onSuccess after a 200 or 201 save, onFailed with the server's
     * error message otherwise.
     */
    public interface onUserAddressSuccessUpdateListener {
        void onSuccess();

        void onFailed(String error);
    }

}
