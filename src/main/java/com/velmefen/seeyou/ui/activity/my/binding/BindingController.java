package com.velmefen.seeyou.ui.activity.my.binding;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.oblatia.framework.ui.common.Callback;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's bindings: loads the bound accounts from the account server and keeps the
 * bound phone (number, nation code, both together) in UserDao, where the screens read it.
 */
public class BindingController {
    private static BindingController instance;
    private final Context context;

    private BindingController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BindingController getInstance(Context context) {
        if (instance == null) {
            instance = new BindingController(context);
        }
        return instance;
    }

    /**
     * Loads the bindings on a worker thread. A successful answer replaces the stored phone; a
     * failed one keeps it. The callback, when given, runs afterwards in either case.
     */
    public void fetchBindingInfo(final Context context, final Callback callback) {
        ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                HttpResult result = AccountManager.getInstance().fetchThirdPartyList(context);
                if (AccountHttpManager.isSuccess(result)) {
                    savePhone(AccountHttpManager.getData(result));
                }
                return result;
            }

            @Override
            public void onFinish(Object result) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    public void refreshBindInfo(Context context, Callback callback) {
        fetchBindingInfo(context, callback);
    }

    public void refresh() {
        fetchBindingInfo(context, null);
    }

    /** Forgets the stored phone binding, as after logging out. */
    public void reset() {
        UserDao userDao = UserDao.getSharedInstance(context);
        userDao.setPhoneBinding("");
        userDao.setPhoneBindingNationCode("");
        userDao.setCompletePhoneBinding("");
    }

    /** Brings the soft keyboard back, e.g. after the country code list closed. */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    private void savePhone(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            String phone = json.optString("phone");
            String nationCode = json.optString("nation_code");
            UserDao userDao = UserDao.getSharedInstance(context);
            userDao.setPhoneBinding(phone);
            userDao.setPhoneBindingNationCode(nationCode);
            userDao.setCompletePhoneBinding(TextUtils.isEmpty(phone) ? "" : nationCode + phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
