/*
 * Supplies data for the "mine" screen: the version and coin checks, the family list, configuration
 * flags, and the list of screen items. requestMineItems fetches items on a background task through
 * fetchMineItems. When the fetched model has data, it is written to a per-day cache file. The
 * result is kept in a weak reference and the registered listeners are notified; they then call
 * getMineItems, which takes the in-memory copy once or falls back to that day's cache file. The
 * version check results are posted as EventBus events.
 */
package com.oblatia.youzijie.controller.my;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.VersionModel;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.youzijie.controller.user.PsUserAvatarController;
import com.oblatia.youzijie.data.FamilyDO;
import com.oblatia.youzijie.data.MineItemDO;
import com.oblatia.youzijie.http.EcoUserHttpHelper;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.manager.my.MineManager;
import com.oblatia.youzijie.user.manager.my.AboutManager;
import com.oblatia.youzijie.manager.setting.VersionManager;
import com.oblatia.youzijie.manager.ucoin.UCoinManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MineController extends PsUserAvatarController {
    /**
     * 缓存文件名：我的界面配置
     */
    public static final String CACHE_MY_SETTING_FILE = "cache_my_setting_file";


    // manager
    MineManager mineManager = new MineManager();
    AboutManager aboutManager = new AboutManager();
    UCoinManager uCoinManager = new UCoinManager();
    VersionManager versionManager = new VersionManager();

    /**
     * Set by checkNewVersion; true only when a result came back and reported success.
     */
    private boolean hasNewVersion = false;
    /**
     * Holds the last fetched model until getMineItems takes it; garbage collection may clear it
     * earlier, in which case the cache file is read instead.
     */
    private WeakReference<BaseModel<List<MineItemDO>>> cachedModel;
    /**
     * Listeners are called in registration order from requestMineItems' finish callback.
     */
    private List<MyProfileDataListener> listeners = new ArrayList<>();

    public interface MyProfileDataListener {
        void onProfileDataChanged();
    }

    /**
     * 通知数据已更新，调用该接口后可以到缓存中拉取最新数据
     */
    private void notifyProfileDataListeners() {
        for (MyProfileDataListener listener : listeners) {
            listener.onProfileDataChanged();
        }
    }

    /**
     * 检查版本信息
     */
    public void checkNewVersion() {
        // A MineDotMsgEvent of the version type is posted whenever a result exists, including
        // failed ones, so subscribers must check the result themselves.
        submitNetworkTask("check-new-version", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = aboutManager.checkNewVersion(getHttpHelper());
                hasNewVersion = result != null && result.isSuccess();
                if (result != null) {
                    EventBus.getDefault().post(new MineDotMsgEvent(MineDotMsgEvent.TYPE_VERSION, result));
                }
            }
        });
    }

    /**
     * 获取乐币信息
     */
    public void checkNewCoin() {
        submitNetworkTask("check-new-coin", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = uCoinManager.getCoinInfo(getHttpHelper());
                if (result != null) {
                    if (result.getResult() != null) {
                        try {
                            JSONObject data = new JSONObject(result.getResult().toString());
                            // The coin count is stored under the current user id followed by
                            // "coin"; a missing coin_num stores 0. No event is posted.
                            EcoSPHepler.getInstance().putInt(EcoUserManager.getInstance().getUserId() + "coin", data.optInt("coin_num"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * Non-static inner class, so each instance is tied to a MineController. The type is one of the
     * constants below, and circleMemberDO holds whatever HttpResult the poster passes.
     */
    public class MineDotMsgEvent {
        public static final int TYPE_MESSAGE = 1;
        public static final int TYPE_COIN = 0;
        public static final int TYPE_VERSION = 2;

        public HttpResult circleMemberDO;
        public int type;

        public MineDotMsgEvent(int type, HttpResult circleMemberDO) {
            this.circleMemberDO = circleMemberDO;
            this.type = type;
        }
    }

    /**
     * 获取我的家庭列表
     */
    public List<FamilyDO> getFamilyList() {
        return mineManager.getFamilyList();
    }

    /**
     * 主tab界面是否显示
     */
    public boolean isMainTabEnabled() {
        return AppConfigurationManager.getInstance().isMainTabEnabled();
    }

    public boolean isPhoneBindEnabled() {
        return AppConfigurationManager.getInstance().isPhoneBindEnabled();
    }

    /**
     * 从服务端获取我的界面配置项
     */
    public BaseModel<List<MineItemDO>> fetchMineItems(Context context) {
        // Returns null when offline, when the request fails, when the body is empty, when the
        // status code is not 200, or when parsing throws before the model exists. If ucenter_item
        // is null, the loop throws after the model is assigned, and the model is returned with its
        // code set and no data.
        BaseModel model = null;
        try {
            if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                EcoUserHttpHelper helper = new EcoUserHttpHelper(context);
                HttpResult result = helper.getUcenterItems(new HttpHelper(), context);
                if (result.isSuccess()) {
                    String jsonStr = (String) result.getResult();
                    if (!StringUtils.isEmpty(jsonStr)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<MineItemDO.MineItemDOJson>() {
                        }.getType();
                        MineItemDO.MineItemDOJson itemDOJson = gson.fromJson(jsonStr, type);
                        model = new BaseModel<List<MineItemDO>>();
                        model.code = result.getStatusCode();
                        // The error code and message are set, but null is returned, so the caller
                        // does not receive them.
                        if (model.code != 200) {
                            model.code = result.getErrorCode();
                            model.msg = result.getErrorMessage();
                            return null;
                        }
                        // When the body parses to JSON null, the model is returned with its code
                        // and with data still null.
                        if (itemDOJson == null) {
                            return model;
                        }
                        List<MineItemDO> data = new ArrayList<>();
                        // Groups are flattened in order. Each item gets its group index as
                        // groupType, and the first item of each group gets showEmpty. For example,
                        // groups [[a,b],[c]] give a("0", showEmpty), b("0"), c("1", showEmpty). A
                        // null group is skipped but still uses up its index.
                        for (int i = 0, len = itemDOJson.ucenter_item.length; i < len; i++) {
                            List<MineItemDO> itemDOS = itemDOJson.ucenter_item[i];
                            if (itemDOS != null) {
                                for (int j = 0; j < itemDOS.size(); j++) {
                                    MineItemDO mineItemDO = itemDOS.get(j);
                                    mineItemDO.groupType = String.valueOf(i);
                                    if (j == 0) {
                                        mineItemDO.showEmpty = true;
                                    }
                                    data.add(mineItemDO);
                                }
                            }
                        }
                        model.data = data;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 从缓存文件中读取我的界面配置项
     */
    public BaseModel loadCachedMineItems(Context context) {
        try {
            // Any read or cast failure is caught and gives null, as does having no file for today.
            BaseModel baseModel = (BaseModel) FileUtils.readObject(context, CACHE_MY_SETTING_FILE + CalendarUtil.formatDay(Calendar.getInstance()));
            return baseModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 优先从内存中读取，没有则读取缓存文件
     */
    public BaseModel<List<MineItemDO>> getMineItems(Context context) {
        // The in-memory model is handed out once: the reference is cleared after use, so the next
        // call reads the cache file.
        BaseModel<List<MineItemDO>> model = null;
        if (cachedModel != null) {
            model = cachedModel.get();
            if (model != null) {
                cachedModel.clear();
            } else {
                model = loadCachedMineItems(context);
            }
        } else {
            model = loadCachedMineItems(context);
        }
        return model;
    }

    /**
     * 缓存数据
     */
    public void cacheMineItems(Context context, BaseModel baseModel) {
        if (baseModel != null) {
            try {
                // The file name uses today's day, so a write after midnight goes to the new day's
                // file.
                FileUtils.writeObject(context, baseModel, CACHE_MY_SETTING_FILE + CalendarUtil.formatDay(Calendar.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取我的界面数据
     */
    public void requestMineItems(final Context context) {
        ThreadUtil.submitTask(context, false, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                // The fetch runs in the task body; its return value, possibly null, arrives as o
                // in onFinish.
                return fetchMineItems(context);
            }

            @Override
            public void onFinish(Object o) {
                BaseModel models = (BaseModel) o;
                // Only models with data are written, so a failed fetch does not overwrite today's
                // cache file.
                if (models != null && models.data != null) {
                    cacheMineItems(context, models); //缓存到文件中
                }
                // Replaced even when o is null; get then returns null, and getMineItems falls back
                // to the file.
                cachedModel = new WeakReference<>((BaseModel<List<MineItemDO>>) o);
                //通知监听器，数据已更新
                notifyProfileDataListeners();
            }
        });
    }

    /**
     * 注册数据监听器
     *
     * @param l 监听器
     */
    public void addProfileDataListener(@NonNull MyProfileDataListener l) {
        // Duplicates are not filtered, so a listener added twice is notified twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(l);
    }

    /**
     * 移除数据监听器
     *
     * @param l 监听器
     */
    public void removeProfileDataListener(@NonNull MyProfileDataListener l) {
        // Removes one occurrence of the listener; removing one that was never added does nothing.
        listeners.remove(l);
    }

    /**
     * 手动检测版本更新
     */
    public void requestUpdateVersion() {
        submitNetworkTask("request-update-version", new HttpRunnable() {

            @Override
            public void run() {
                // On failure the event carries a false flag and a null model; on success it
                // carries the returned VersionModel.
                HttpResult<VersionModel> result = versionManager.requestUpdateVersion(getHttpHelper());
                if (result.isSuccess()) {
                    EventBus.getDefault().post(new RequestUpdateVersionEvent(true,
                            result.getResult()));
                } else {
                    EventBus.getDefault().post(new RequestUpdateVersionEvent(false, null));
                }
            }
        });
    }

    public static class RequestUpdateVersionEvent {
        public boolean success;
        public VersionModel result;

        public RequestUpdateVersionEvent(boolean success, VersionModel result) {
            this.success = success;
            this.result = result;
        }
    }

    public void setCircleHomeEnabled(boolean enabled) {
        AppConfigurationManager.getInstance().setCircleHomeEnabled(enabled);
    }

    public void setTimeViewEnabled(boolean enabled) {
        AppConfigurationManager.getInstance().setTimeViewEnabled(enabled);
    }

    public void setYqBottomEnabled(boolean enabled) {
        AppConfigurationManager.getInstance().setYqBottomEnabled(enabled);
    }

    public int getOldProductId() {
        // Returns 0 until setOldProductId has stored a value under this key.
        return FileStoreProxy.getInt("old_product_id", 0);
    }

    public void setOldProductId(int oldProductId) {
        FileStoreProxy.setInt("old_product_id", oldProductId);
    }
}
