/*
 * Decides whether the sign-in success dialog appears and which coin count it shows. Callers store
 * the reward with updateEarnParams and may set a HandleCoinListener, then call showSignDialog.
 * That method loads dialog data in a background task and parses it with Gson. When the data has a
 * picture, the dialog shows the stored earnCounts and the coin listener is told; when there is no
 * data, no picture or a failure, the registered ShownListeners are told instead.
 * getEarnCountForDay is a separate helper that picks one day's reward from a sign-in response.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ucoin.data.UCoinSignInModel;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.SignSuccessDialogDataModel;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.view.SignSuccessDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到成功（弹窗）管理类
 *
 */
public class SignSuccessDialogManager {

    /**
     * Key in the earn params whose value updateEarnParams parses into earnCounts.
     */
    public static final String EARN_COUNTS_KEY = "earn_counts";
    private Context context;
    private Map<String, String> earnParams;
    /**
     * 获得的眼珠子数量
     */
    private int earnCounts;

    /**
     * 弹窗显示状态的观察者
     */
    private List<ShownListener> shownListeners;
    /**
     * Called only after a dialog has actually been shown.
     */
    private HandleCoinListener handleCoinListener;

    public SignSuccessDialogManager(Context context) {
        this.context = context;
        // The list takes duplicates and nulls; notifyShown skips null entries.
        this.shownListeners = new ArrayList<>();
        this.earnParams = new HashMap<>();
    }

    /**
     * 通知弹窗监听器，弹窗状态改变了
     */
    private void notifyShown() {
        // The list is iterated directly, so a listener must not add or remove listeners inside
        // onShown, because ArrayList iteration would then throw ConcurrentModificationException.
        for (ShownListener listener : shownListeners) {
            if (listener == null) continue;
            listener.onShown();
        }
    }

    /**
     * 更新签到领取的参数
     *
     * @param params
     */
    public void updateEarnParams(Map<String, String> params) {
        if (params != null) {
            // New params replace all earlier ones rather than merging with them.
            earnParams.clear();
            earnParams.putAll(params);
            String countString = params.get(EARN_COUNTS_KEY);
            try {
                // "5" sets 5. A missing key or a value such as "abc" throws, is caught, and leaves
                // earnCounts as it was (0 at first).
                earnCounts = Integer.valueOf(countString);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    }

    /**
     * 根据响应模型，解析出当天应该获得的眼珠子
     *
     * @param signModel
     * @return
     */
    public int getEarnCountForDay(UCoinSignInModel signModel) {
        if (signModel == null) return 1;
        List<Integer> eyes = signModel.getEarn_coin();
        // continuous_check counts from 1, so with earn_coin [1,2,3,5] and continuous_check 3 the
        // index is 2 and the result is 3. A null list or an index out of range gives the default
        // of 1.
        int indexToday = signModel.getContinuous_check() - 1;
        if (eyes != null) {
            int size = eyes.size();
            if (size > 0 && indexToday >= 0 && indexToday < size) {
                return eyes.get(indexToday);
            }
        }
        return 1;
    }

    /**
     * 增加监听器
     *
     * @param listener
     */
    public void addShownListener(ShownListener listener) {
        this.shownListeners.add(listener);
    }

    /**
     * 移除监听器
     *
     * @param listener
     */
    public void removeShownListener(ShownListener listener) {
        this.shownListeners.remove(listener);
    }

    /**
     * 加载签到弹窗数据
     */
    public void loadSignDialogData(final LoadCallBack<SignSuccessDialogDataModel> callBack) {
        // Every failure path in onExcute returns null, and onFinish turns null into loadFail(-1,
        // load_fail).
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                BaseModel<SignSuccessDialogDataModel> result = null;
                try {
                    // With no network, no request is made and the result stays null.
                    if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                        HttpResult rs = EcoHttpManager.getInstance().requestHomeData(context);
                        if (rs != null && rs.isSuccess()) {
                            Object ob = rs.getResult();
                            // Results that are not a String are ignored and give null.
                            if (ob instanceof String) {
                                GsonBuilder gb = new GsonBuilder();
                                // With this setting, fields marked final, transient or static are
                                // skipped during parsing.
                                gb.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
                                Gson gson = gb.create();
                                result = gson.fromJson((String) ob, new TypeToken<BaseModel<SignSuccessDialogDataModel>>() {
                                }.getType());
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
                return result;
            }

            @Override
            public void onFinish(Object ob) {
                try {
                    if (callBack != null) {
                        if (ob == null) {
                            callBack.loadFail(-1, context.getResources().getString(R.string.load_fail));
                        } else {
                            BaseModel<SignSuccessDialogDataModel> data = (BaseModel<SignSuccessDialogDataModel>) ob;
                            // The model's status is not checked here; a null data.data reaches
                            // loadSuccess, and showSignDialog treats it as "no dialog".
                            callBack.loadSuccess(data.data);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }
        });
    }

    public void setHandleCoinListener(HandleCoinListener handleCoinListener) {
        this.handleCoinListener = handleCoinListener;
    }

    /**
     * 显示弹窗
     */
    public void showSignDialog() {
        loadSignDialogData(new LoadCallBack<SignSuccessDialogDataModel>() {
            @Override
            public void loadSuccess(SignSuccessDialogDataModel data) {
                // Without data or a picture no dialog is shown; the ShownListeners are told
                // instead.
                if (data == null || TextUtils.isEmpty(data.picture)) {
                    notifyShown(); // 不弹窗
                } else {
                    // earnCounts replaces the server's ucoin_counts at the moment the data
                    // arrives, so updateEarnParams must run before the load finishes.
                    data.ucoin_counts = String.valueOf(earnCounts);
                    SignSuccessDialog dialog = new SignSuccessDialog(context);
                    dialog.setData(data);
                    dialog.show();
                    // On this path only the coin listener is told; ShownListeners are notified
                    // only when no dialog is shown.
                    if (handleCoinListener != null) {
                        handleCoinListener.onHandled();
                    }
                }
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                notifyShown(); // 网络请求失败，不弹窗
            }
        });
    }

    /**
     * Receivers of the older form override onShownDone, which onShown tells.
     */
    public interface ShownListener {
        /**
         * Implementers may override either method; overriding neither makes the notification do
         * nothing.
         */
        default void onShown() {
            onShownDone();
        }

        default void onShownDone() {
        }
    }

    public interface HandleCoinListener {
        void onHandled();
    }
}
