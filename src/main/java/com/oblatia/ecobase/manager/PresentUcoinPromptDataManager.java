/*
 * Decides whether the prompt to exchange for ucoin should pop up. It keeps that decision in
 * SharedPreferences, and keeps the last server model in memory and in a private file.
 * requestPrompt clears the stored keys, marks loading and fetches the rule. On success,
 * savePromptModel writes the role, count, type and, for day rules, the last day, then persists the
 * model. shouldShowPrompt compares those keys with today's day number, and consumeShowing spends a
 * showing once the prompt appears. loadCachedModel reads the file back into promptModel and
 * notifies listeners without touching the keys.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.http.API;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.PresentUcoinPromptModel;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * 有些需要兑换优币的情况，会弹出一个兑换提示的弹窗
 * 这个manager就是管理这个弹窗是否弹出、提示数据等
 */
public class PresentUcoinPromptDataManager {
    /**
     * When PatchProxy reports a call as supported, each method returns the proxy's result, or just
     * returns, instead of running its own body; this field is what those checks consult.
     */
    public static ChangeQuickRedirect patchRedirect;
    private static final String TAG = "PresentUcoinPromptDataManager";

    /**
     * A role of 0, as written by clearPromptState, matches neither rule, so shouldShowPrompt
     * returns false for it.
     */
    public static final String showingRoleKey = "ucoin_prompt_showing_role";    //服务端规则类型   下发1和2  1：天数限制 2：次数限制
    /**
     * Type 1 makes consumeShowing clear all four keys after a single showing, whatever the role.
     */
    public static final String promptTypeKey = "ucoin_prompt_type";     //前端弹框类型，0代表无提示
    /**
     * Holds the remaining showings under role 2; consumeShowing decrements it and stops at 0.
     */
    public static final String showingTimesKey = "ucoin_prompt_showing_times";  //展示次数
    /**
     * Under role 1 this is the last local day number from today() on which the prompt may show,
     * inclusive; it is not a count of days.
     */
    public static final String showingLastDayKey = "ucoin_prompt_showing_last_day"; //展示时间（天数）

    public static final int ROLE_DAY_LIMITED = 1;
    public static final int ROLE_TIMES_LIMITED = 2;

    /**
     * Set by the constructor, so it turns true once getInstance has built the instance for the
     * first time.
     */
    public static boolean initialized = false;
    private static PresentUcoinPromptDataManager instance;
    /**
     * Holds the context from the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private Context context;    //内存持有context会不会有问题

    /**
     * Stays true from requestPrompt until the fetch's onFinish runs, whether the fetch succeeded
     * or failed.
     */
    private boolean loading;    //标记正在请求后端数据
    private boolean dialogShown;    //一旦有一个Activity/Fragment显示了本弹窗，则其他的不应该弹出

    private boolean adDialogOpen; //标记是否开屏广告
    private boolean pendingFlag;
    /**
     * Fired at most once, because fireAdDialogCompleted clears it right after calling it.
     */
    private NotifyAfterAdDialogCompleted adDialogCallback;  //开屏广告执行完成的事件回调

    /**
     * Plain list: a listener added twice is notified twice, and remove drops only one occurrence.
     */
    private List<DataChangeListener> listeners;
    /**
     * Latest model from the server or from the cache file; null until one of them delivers.
     */
    private PresentUcoinPromptModel promptModel;

    //开关，关闭时不记录也不弹出提示
    private static boolean enabled = true;

    private Gson gson;

    /**
     * Path of the serialized model inside the app's private ucoin_exchange_prompt directory; set
     * once in the constructor.
     */
    private String cacheFilePath;

    private PresentUcoinPromptDataManager(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        this.listeners = new ArrayList<>();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Replaces Gson's default exclusions, so model fields marked final, transient or static
        // are neither parsed from JSON nor written to it.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        gson = gsonBuilder.create();
        initialized = true;
        // getDir creates the directory if needed; the file itself is written only by
        // persistModelToFile.
        cacheFilePath = this.context.getDir("ucoin_exchange_prompt", Context.MODE_PRIVATE).getPath()
                + File.separator
                + "prompt_cache.txt";
    }

    public static PresentUcoinPromptDataManager getInstance(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 989, new Class[]{Context.class}, PresentUcoinPromptDataManager.class);
        if (proxyResult.isSupported) {
            return (PresentUcoinPromptDataManager) proxyResult.result;
        }
        // Double-checked under the class lock, so only the first caller constructs the instance.
        if (instance == null) {
            synchronized (PresentUcoinPromptDataManager.class) {
                if (instance == null) {
                    instance = new PresentUcoinPromptDataManager(context);
                }
            }
        }
        return instance;
    }


    public interface NotifyAfterAdDialogCompleted {

        void onCompleted();

    }

    public void setAdDialogCallback(NotifyAfterAdDialogCompleted callback) {
        this.adDialogCallback = callback;
    }

    public void fireAdDialogCompleted() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 990, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A second call does nothing until setAdDialogCallback stores a new callback.
        if (adDialogCallback != null) {
            adDialogCallback.onCompleted();
            adDialogCallback = null;
        }
    }

    public void setAdDialogOpen(boolean open) {
        this.adDialogOpen = open;
    }

    public boolean isAdDialogOpen() {
        return adDialogOpen;
    }

    public void requestPrompt(TreeMap<String, String> params, @NonNull final LoadCallBack<PresentUcoinPromptModel> callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, patchRedirect, false, 991, new Class[]{TreeMap.class, LoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing the keys before fetching means shouldShowPrompt returns false while loading,
        // and also after a failed fetch.
        loading = true; //标志正在请求后端数据
        clearPromptState();
        fetchPromptFromServer(params, callback);
    }

    /**
     * 需要在会弹出优币 兑换界面里正式显示后调用
     */
    public void consumeShowing() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 992, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!enabled)   //只有开关打开才可以关闭
            return;
        // Example with role 2: times 2 is saved as 1, while times 0 becomes -1 and is not saved,
        // so the count never goes below 0. Role 1 spends nothing here; its day span alone decides.
        int role = SharedPreferencesUtil.getInt(showingRoleKey, context, 0);
        int times = SharedPreferencesUtil.getInt(showingTimesKey, context, 0);
        if (role == ROLE_TIMES_LIMITED && --times >= 0) {
            SharedPreferencesUtil.saveInt(showingTimesKey, times, context);
        }
        // Clearing all keys for type 1 makes shouldShowPrompt return false until a new
        // requestPrompt stores fresh state.
        int type = SharedPreferencesUtil.getInt(promptTypeKey, context, 0);
        if (type == 1) {
            clearPromptState();
        }
    }

    /**
     * @return 是否应该弹出兑换优币的弹框
     */
    public boolean shouldShowPrompt() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 993, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (!enabled)
            return false;
        // Example: role 1 with lastDay 20002 shows up to day 20002 and stops on 20003, and role 2
        // shows while times is at least 1. Any other role, including the cleared 0, returns false.
        int times = SharedPreferencesUtil.getInt(showingTimesKey, context, 0);
        int lastDay = SharedPreferencesUtil.getInt(showingLastDayKey, context, 0);
        int day = today();
        int role = SharedPreferencesUtil.getInt(showingRoleKey, context, 0);
        if (role == ROLE_TIMES_LIMITED && times > 0)
            return true;
        if (role == ROLE_DAY_LIMITED && lastDay >= day)
            return true;
        return false;
    }

    /**
     * Days since 1970-01-01 in the local time zone, so a span of days runs on across month ends.
     */
    private static int today() {
        Calendar now = Calendar.getInstance();
        // The zone and daylight offsets are added to UTC millis before dividing by 86,400,000, so
        // the number steps at local midnight; at UTC+8 it advances at 16:00 UTC.
        return (int) ((now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET)) / (24L * 60 * 60 * 1000));
    }

    public void clearPromptState() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 994, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Role 0 matches no rule, so shouldShowPrompt stays false until savePromptModel writes new
        // values.
        SharedPreferencesUtil.saveInt(promptTypeKey, 0, context);
        SharedPreferencesUtil.saveInt(showingRoleKey, 0, context);
        SharedPreferencesUtil.saveInt(showingLastDayKey, 0, context);
        SharedPreferencesUtil.saveInt(showingTimesKey, 0, context);
    }

    /**
     * 下载服务端决定是否需要弹框以及弹框条件等
     */
    private void fetchPromptFromServer(final TreeMap<String, String> params, @NonNull final LoadCallBack<PresentUcoinPromptModel> callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, patchRedirect, false, 995, new Class[]{TreeMap.class, LoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        ThreadUtil.runTask(context, true, "", new ThreadUtil.ITasker() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Object onExcute() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1002, new Class[0], Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                BaseModel baseModel = null;
                // A null result, a failed request, a non-string body, a parse giving null or a
                // false status all end in null, and any non-model result takes onFinish's failure
                // branch.
                HttpResult result = EcoHttpManager.getInstance().requestUrlWithMap(API.UCOIN_PROMPT.getUrl(), params);
                if (result != null && result.isSuccess()) {
                    Object ret = result.getResult();
                    if (ret instanceof String) {
                        // The anonymous TypeToken keeps the generic argument, so data is parsed as
                        // PresentUcoinPromptModel rather than as a generic map.
                        baseModel = gson.fromJson((String) ret, new TypeToken<BaseModel<PresentUcoinPromptModel>>() {
                        }.getType());
                        if (baseModel != null && baseModel.status) {
                            return baseModel.data;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 1003, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Without braces the else pairs with the inner if, and loading is reset below even
                // when callback is null.
                if (callback != null)
                    if (result instanceof PresentUcoinPromptModel) {
                        PresentUcoinPromptModel presentUcoinPromptModel = (PresentUcoinPromptModel) result;
                        // Saving before loadSyccess means the callback already sees the new keys
                        // through shouldShowPrompt and the model through getPromptModel.
                        savePromptModel(presentUcoinPromptModel);
                        callback.loadSyccess(presentUcoinPromptModel);
                    } else {
                        callback.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    }

                loading = false;    //请求完后，标志着请求结束
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isDialogShown() {
        return dialogShown;
    }

    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

    public PresentUcoinPromptModel getPromptModel() {
        return promptModel;
    }

    /**
     * 保存数据
     */
    private void savePromptModel(PresentUcoinPromptModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, patchRedirect, false, 996, new Class[]{PresentUcoinPromptModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Kept in memory even when disabled, so getPromptModel reflects the latest fetch; the keys
        // and the file are updated only when enabled.
        this.promptModel = model;
        if (model == null || !enabled)  //如果开关没打开，那么保存无意义
            return;
        SharedPreferencesUtil.saveInt(showingRoleKey, model.show_role, context);
        SharedPreferencesUtil.saveInt(showingTimesKey, model.show_times, context);
        SharedPreferencesUtil.saveInt(promptTypeKey, model.type, context);
        // Example: show_times 3 on day 20000 stores 20002, so the prompt holds for days 20000 to
        // 20002. A day rule with show_times of 0 or less leaves lastDay at the cleared 0, so the
        // prompt does not show.
        if (model.show_role == ROLE_DAY_LIMITED && model.show_times > 0) { //是天数限制，并且是多天数据
            int day = today() + model.show_times - 1;    //更新记录结束日期
            SharedPreferencesUtil.saveInt(showingLastDayKey, day, context);
        }

        //存入本地
        persistModelToFile(model);
    }

    private void persistModelToFile(PresentUcoinPromptModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, patchRedirect, false, 997, new Class[]{PresentUcoinPromptModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Overwrites the single cache file with the Java-serialized model; the model must be
        // Serializable for writeObject to succeed.
        if (model != null) {
            ThreadUtil.runTask(context, false, null, new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object onExcute() {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1004, new Class[0], Object.class);
                    if (proxyResult.isSupported)
                        return proxyResult.result;
                    try {
                        File file = new File(cacheFilePath);
                        // Recreates the directory if it has been removed since the constructor's
                        // getDir call.
                        if (file.getParentFile().exists() == false) {
                            file.getParentFile().mkdirs();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            ObjectOutputStream oos = new ObjectOutputStream(fos);
                            oos.writeObject(model);
                            oos.flush();
                        } finally {
                            // Closing in finally releases the file even when writing throws. A
                            // failed write leaves the file already truncated by the open, and the
                            // error is only printed.
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onFinish(Object result) {
                }
            });
        }
    }

    //-----监听者------

    public interface DataChangeListener {

        void onDataChanged(Object data);

    }

    public void addDataChangeListener(@NonNull DataChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 998, new Class[]{DataChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        listeners.add(listener);
    }

    public void removeDataChangeListener(@NonNull DataChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 999, new Class[]{DataChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        listeners.remove(listener);
    }

    private void notifyListeners(PresentUcoinPromptModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, patchRedirect, false, 1000, new Class[]{PresentUcoinPromptModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Called only from loadCachedModel's onFinish, so listeners hear about cached models, not
        // about server fetches.
        for (DataChangeListener listener : listeners) {
            listener.onDataChanged(model);
        }
    }

    public void loadCachedModel() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1001, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reads back the file that persistModelToFile wrote; a missing file or any read or cast
        // failure yields null.
        ThreadUtil.runTask(context, false, null, new ThreadUtil.ITasker() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Object onExcute() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1005, new Class[0], Object.class);
                if (proxyResult.isSupported)
                    return proxyResult.result;
                PresentUcoinPromptModel model = null;
                try {
                    File file = new File(cacheFilePath);
                    if (file.exists()) {
                        FileInputStream fis = new FileInputStream(file);
                        try {
                            ObjectInputStream ois = new ObjectInputStream(fis);
                            model = (PresentUcoinPromptModel) ois.readObject();
                        } finally {
                            fis.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model;
            }

            @Override
            public void onFinish(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 1006, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null result leaves promptModel unchanged and notifies no one. A model replaces
                // promptModel but leaves the stored prompt keys untouched.
                if (result != null) {
                    promptModel = (PresentUcoinPromptModel) result;
                    notifyListeners(promptModel);
                }
            }
        });
    }
}
