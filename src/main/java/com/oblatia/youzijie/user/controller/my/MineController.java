/*
 * Backs the "mine" page as an injected singleton. It toggles settings held by
 * AppConfigurationManager, stores a product id through FileStoreProxy, and queues network checks
 * that report through MineDotMsgEvent and RequestUpdateVersionEvent. Page data flows from
 * refreshMineData to fetchMineItems, which flattens the grouped server items into one list.
 * saveMineCache then writes that list to a file named for the current day, and loadMineCache reads
 * it back. Every method first yields to a Robust patch in the static redirectPatch.
 */
package com.oblatia.youzijie.user.controller.my;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.common.data.FamilyDO;
import com.oblatia.youzijie.common.data.VersionDO;
import com.oblatia.youzijie.user.controller.PsUserAvatarController;
import com.oblatia.youzijie.user.data.MineItemDO;
import com.oblatia.youzijie.user.http.EcoUserHttpHelper;
import com.oblatia.youzijie.user.manager.my.AboutManager;
import com.oblatia.youzijie.user.manager.my.AppConfigurationManager;
import com.oblatia.youzijie.user.manager.my.MineManager;
import com.oblatia.youzijie.user.manager.my.UCoinManager;
import com.oblatia.youzijie.user.manager.my.VersionManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * @desc: 我的Controller
 */
@Singleton
public class MineController extends PsUserAvatarController {

    @Inject
    AboutManager aboutManager;

    @Inject
    VersionManager versionManager;

    @Inject
    UCoinManager    uCoinManager;

    @Inject
    MineManager     mineManager;

    /**
     * Written on the check-new-version worker thread. It is true only after a non-null, successful
     * result.
     */
    private boolean hasNewVersion = false;    // 是否有新版本

    /**
     * The message-notify setting is stored in the configuration's NewReplay flag.
     */
    public boolean isMsgNotifyEnabled() {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 874)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 874);
        } else {
            return AppConfigurationManager.getInstance().isNewReplay();
        }
    }

    public void setMsgNotifyEnabled(boolean enabled) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{new Boolean(enabled)}, this, redirectPatch, false, 875)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(enabled)}, this, redirectPatch, false, 875);
        } else {
            AppConfigurationManager.getInstance().setNewReplay(enabled);
        }
    }

    /**
     * The vibrate setting is stored in the configuration's NewUcoinAction flag; isVibrateEnabled
     * reads the same flag.
     */
    public void setVibrateEnabled(boolean enabled) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{new Boolean(enabled)}, this, redirectPatch, false, 876)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(enabled)}, this, redirectPatch, false, 876);
        } else {
            AppConfigurationManager.getInstance().setNewUcoinAction(enabled);
        }
    }

    public boolean isVibrateEnabled() {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 877)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 877);
        } else {
            return AppConfigurationManager.getInstance().isNewUcoinAction();
        }
    }

    /**
     * Saved under the key "old_product_id"; getOldProductId returns 0 if nothing has been saved.
     */
    public void saveOldProductId(int id) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{new Integer(id)}, this, redirectPatch, false, 878)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(id)}, this, redirectPatch, false, 878);
        } else {
            FileStoreProxy.putInt("old_product_id", id);
        }
    }

    public int getOldProductId() {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 879)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 879);
        } else {
            return FileStoreProxy.getInt("old_product_id", 0);
        }
    }

    /*
     * 检测是否有新版本（联网）
     */
    public void checkNewVersion() {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 880)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, redirectPatch, false, 880);
        } else {
            // Runs on a task thread; the outcome reaches the caller only through a
            // MineDotMsgEvent.
            submitTask("check-new-version", new HttpRunnable() {
                public static ChangeQuickRedirect redirectPatch;

                @Override
                public void run() {
                    if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 869)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, redirectPatch, false, 869);
                    } else {
                        HttpResult result = aboutManager.checkNewVersion(getHttpHelper());
                        // A null result and a failed result both count as having no new version.
                        hasNewVersion = !(result == null || !result.isSuccess());
                        // Posted in every case, including with a null result, so subscribers must
                        // check result before use.
                        EventBus.getDefault().post(new MineDotMsgEvent(MineDotMsgEvent.TYPE_VERSION, result));
                    }
                }
            });
        }
    }

    /**
     * 检测新的有柚币产品
     */
    public void checkNewCoin() {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 881)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, redirectPatch, false, 881);
        } else {
            submitTask("check-new-coin", new HttpRunnable() {
                public static ChangeQuickRedirect redirectPatch;

                @Override
                public void run() {
                    if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 870)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, redirectPatch, false, 870);
                    } else {
                        // The raw result, which may be null, is posted as is with TYPE_COIN.
                        HttpResult result = uCoinManager.requestCurrencyTaskNewProduct(getHttpHelper());
                        EventBus.getDefault().post(new MineDotMsgEvent(MineDotMsgEvent.TYPE_COIN, result));
                    }
                }
            });
        }
    }

    /**
     * 设置是否自动更新
     *
     * @param enabled
     */
    public void setAutoUpdateEnabled(boolean enabled) {
        // The auto-update setting is stored in the configuration's NewVersion flag.
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{new Boolean(enabled)}, this, redirectPatch, false, 882)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(enabled)}, this, redirectPatch, false, 882);
        } else {
            AppConfigurationManager.getInstance().setNewVersion(enabled);
        }
    }

    /**
     * 获取已加入家族列表
     */
    public List<FamilyDO> getFamilyList() {
        // Runs synchronously on the caller's thread and returns whatever the manager returns.
        if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 883)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 883);
        } else {
            return mineManager.listFamilies();
        }
    }

    /**
     * 请求新版本消息【用于更新提示】
     */
    public void requestUpdateVersion() {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 884)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, redirectPatch, false, 884);
        } else {
            submitTask("request-update-version", new HttpRunnable() {
                public static ChangeQuickRedirect redirectPatch;

                @Override
                public void run() {
                    if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 871)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, redirectPatch, false, 871);
                    } else {
                        HttpResult<VersionDO> result = versionManager.requestNewVersionInfo(getHttpHelper());
                        // On failure the event carries success false and a null version.
                        if (result.isSuccess()) {
                            EventBus.getDefault().post(new RequestUpdateVersionEvent(true, result.getResult()));
                        } else {
                            EventBus.getDefault().post(new RequestUpdateVersionEvent(false, null));
                        }
                    }
                }
            });
        }
    }

    /**
     * 刷新我的页面数据
     *
     * @param context
     */
    public void refreshMineData(final Context context) {
        // Posts no event. The fetched model is only written to today's cache file, where
        // loadMineCache can read it.
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{context}, this, redirectPatch, false, 885)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, redirectPatch, false, 885);
        } else {
            ThreadUtil.addTask(context, false, "", new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect redirectPatch;

                @Override
                public Object onExcute() {
                    if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 872)) {
                        return PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 872);
                    } else {
                        // The model returned here is handed to onFinish as result.
                        return fetchMineItems(context);
                    }
                }

                @Override
                public void onFinish(Object result) {
                    if (redirectPatch != null && PatchProxy.isSupport(new Object[]{result}, this, redirectPatch, false, 873)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, redirectPatch, false, 873);
                    } else {
                        BaseModel model = (BaseModel) result;
                        // A null model, which fetchMineItems returns offline, on HTTP failure or
                        // on a non-200 status, leaves the existing cache untouched.
                        if (model != null && model.data != null) {
                            saveMineCache(context, model);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null when there is no network, when the request fails, or when the body is empty. A
     * model whose data is null means the body parsed to null.
     */
    public BaseModel<List<MineItemDO>> fetchMineItems(final Context context) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{context}, this, redirectPatch, false, 886)) {
            return (BaseModel) PatchProxy.accessDispatch(new Object[]{context}, this, redirectPatch, false, 886);
        } else {
            BaseModel<List<MineItemDO>> result = null;
            try {
                if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                    HttpHelper helper = new HttpHelper();
                    // Uses a fresh HttpHelper instead of the controller's getHttpHelper.
                    HttpResult httpResult = new EcoUserHttpHelper(context).fetchUserData(helper, context);
                    if (httpResult.isSuccess()) {
                        String jsonResult = (String) httpResult.getResult();
                        if (!StringUtils.isEmpty(jsonResult)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<MineItemDO.MineItemDOJson>() {
                            }.getType();
                            MineItemDO.MineItemDOJson json = gson.fromJson(jsonResult, type);
                            if (result == null) {
                                result = new BaseModel<List<MineItemDO>>();
                            }
                            // Records the HTTP status code in the model before the status is
                            // checked.
                            result.code = httpResult.getStatusCode();
                            if (httpResult.getStatusCode() == 200) {
                                // A body that parses to null yields a model with code 200 but null
                                // data.
                                if (json == null) {
                                    return result;
                                }
                                List<MineItemDO> all = new ArrayList<>();
                                // Each array slot is one group, and its index becomes the group
                                // number. A null group is skipped, but its index is still used up.
                                int length = json.ucenter_item.length;
                                for (int groupType = 0; groupType < length; groupType++) {
                                    List<MineItemDO> items = json.ucenter_item[groupType];
                                    if (items == null) {
                                        continue;
                                    }
                                    for (int j = 0; j < items.size(); j++) {
                                        MineItemDO mineItemDO = items.get(j);
                                        // For example, groups [[A, B], null, [C]] flatten to A and
                                        // B with groupType "0", then C with groupType "2". A and C
                                        // get showEmpty true because each is first in its group.
                                        mineItemDO.groupType = String.valueOf(groupType);
                                        // 每组第一项标记
                                        if (j == 0) {
                                            mineItemDO.showEmpty = true;
                                        }
                                        all.add(mineItemDO);
                                    }
                                }
                                result.data = all;
                            } else {
                                // Any status other than 200 makes the method return null.
                                result.code = httpResult.getErrorCode();
                                result.msg = httpResult.getErrorMessage();
                                result = null;
                            }
                        }
                    }
                }
                // Any exception leaves result as it stood at the time and returns it.
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * @param context
     * @desc: 保存用户信息到File(以日期命名, 一天更新一次)
     */
    public void saveMineCache(Context context, BaseModel baseModel) {
        // The file name appends today's formatted date to CACHE_FILE_NAME. Each day therefore
        // writes a new file, and a save on the same day overwrites the earlier one.
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{context, baseModel}, this, redirectPatch, false, 887)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, baseModel}, this, redirectPatch, false, 887);
        } else {
            try {
                if (baseModel != null) {
                    FileUtils.saveObject(context, baseModel, CACHE_FILE_NAME + CalendarUtil.formatDate(Calendar.getInstance()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public BaseModel loadMineCache(Context context) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{context}, this, redirectPatch, false, 888)) {
            return (BaseModel) PatchProxy.accessDispatch(new Object[]{context}, this, redirectPatch, false, 888);
        } else {
            try {
                // Reads only today's file, so a cache saved on an earlier day is never found.
                // Returns null if the file is missing or the read fails.
                return (BaseModel) FileUtils.readObject(context, CACHE_FILE_NAME + CalendarUtil.formatDate(Calendar.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * @desc: 请求新版本Event
     */
    public static class RequestUpdateVersionEvent {
        /**
         * When success is false, version is null.
         */
        public boolean    success;

        public VersionDO version;

        public RequestUpdateVersionEvent(boolean success, VersionDO version) {
            this.success = success;
            this.version = version;
        }
    }

    /**
     * A non-static inner class, so each instance is tied to a MineController. type is TYPE_VERSION
     * when posted by checkNewVersion and TYPE_COIN when posted by checkNewCoin.
     */
    public class MineDotMsgEvent {
        public static final int TYPE_COIN    = 0;
        public static final int TYPE_MESSAGE = 1;
        public static final int TYPE_VERSION = 2;
        public HttpResult result;
        public int          type;

        public MineDotMsgEvent(int type, HttpResult result) {
            this.result = result;
            this.type = type;
        }
    }

    /**
     * Prefix for the daily cache file; the date is appended to it.
     */
    public static final String CACHE_FILE_NAME = "cache_my_setting_file";

    /**
     * While this is null, every method in the class runs its own body.
     */
    public static ChangeQuickRedirect redirectPatch;
}
