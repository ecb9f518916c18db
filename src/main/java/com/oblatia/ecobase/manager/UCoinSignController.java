/*
 * Keeps the coin sign-in state in FileStoreProxy under the key "UCoinSignInInfo", refreshes it
 * from UCoinSignManager on background tasks and broadcasts it through EventBus. checkSignState
 * picks the path. Online, it runs requestSignInInfo, which stores the server's CheckDataModel,
 * posts a CheckDataEvent and falls back to loadSignInInfoFromLocal on failure. Offline, it goes
 * straight to the local load. syncSignInInfo and cacheSignInInfo only merge counters from a
 * UCoinSignInModel into a CheckDataModel that is already cached, so they write nothing until a
 * full fetch has seeded the cache. Separately, saveTodaySignDate stamps the current date under
 * "isUserSign" whenever a sign-in is seen.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.CheckDataModel;
import com.oblatia.ecobase.data.SignModel;
import com.oblatia.ucoin.data.UCoinSignInModel;
import com.oblatia.ecobase.event.CheckDataEvent;
import com.oblatia.ecobase.event.UCoinSignEvent;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UCoinSignController extends VelmefenController {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Holds the same store key that the tasks below read and write as a literal.
     */
    private final String cacheKey;
    private static UCoinSignController instance;

    public UCoinSignController() {
        this.cacheKey = "UCoinSignInInfo";
    }

    /**
     * Creates the one instance on first call; the method is synchronized, so the inner lock only
     * repeats the check.
     */
    public static synchronized UCoinSignController getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1038, new Class[0], UCoinSignController.class);
        if (patchProxyResult.isSupported) {
            return (UCoinSignController) patchProxyResult.result;
        }
        if (instance == null) {
            synchronized (UCoinSignController.class) {
                if (instance == null) {
                    instance = new UCoinSignController();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the latest sign-in result, merges it into the cached check data and always posts a
     * UCoinSignEvent. That event carries null when the request failed, so subscribers must accept
     * a null model.
     */
    public void syncSignInInfo() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1039, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        submitNetworkTask("getUCoinSignInInfo", new HttpRunnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1045, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                HttpResult<UCoinSignInModel> httpResult = UCoinSignManager.getInstance().fetchSignInInfo();
                UCoinSignInModel uCoinSignInModel;
                // A null HttpResult and an unsuccessful one are treated alike, leaving the model
                // null.
                if (httpResult != null && httpResult.isSuccess()) {
                    uCoinSignInModel = httpResult.getResult();
                } else {
                    uCoinSignInModel = null;
                }
                if (uCoinSignInModel != null) {
                    // The date stamp is written before the merge, so it is saved even when no
                    // cached check data exists.
                    UCoinSignController.this.saveTodaySignDate();
                    String cached = FileStoreProxy.getValue("UCoinSignInInfo");
                    // With no cached CheckDataModel there is nothing to merge into, and the fresh
                    // counters are not stored; only requestSignInInfo writes a complete record.
                    if (!StringUtils.isEmpty(cached)) {
                        CheckDataModel checkDataModel = JSON.parseObject(cached, CheckDataModel.class);
                        // Only these seven counters are copied; other cached fields, including
                        // today_check, keep their stored values.
                        checkDataModel.setContinuous(uCoinSignInModel.getContinuous());
                        checkDataModel.setReal_continuous(uCoinSignInModel.getReal_continuous());
                        checkDataModel.setTotal_currency(uCoinSignInModel.getTotal_currency());
                        checkDataModel.setContinuous_check(uCoinSignInModel.getContinuous_check());
                        checkDataModel.setNormal_check_coin(uCoinSignInModel.getNormal_check_coin());
                        checkDataModel.setEarn_coin(uCoinSignInModel.getEarn_coin());
                        checkDataModel.setExtra_coin(uCoinSignInModel.getExtra_coin());
                        FileStoreProxy.setValue("UCoinSignInInfo", JSON.toJSONString(checkDataModel));
                    }
                }
                EventBus.getDefault().post(new UCoinSignEvent(uCoinSignInModel));
            }
        });
    }

    /**
     * Chooses between the server and the cache; both paths end, when they have data, in a
     * CheckDataEvent on EventBus.
     */
    public void checkSignState(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 1040, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if (NetWorkStatusUtils.isNetworkAvailable(context)) {
            requestSignInInfo();
        } else {
            loadSignInInfoFromLocal();
        }
    }

    public void requestSignInInfo() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1041, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        submitNetworkTask("requestUCoinSignInInfo", new HttpRunnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1046, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                HttpResult<SignModel> httpResult = UCoinSignManager.getInstance().fetchSignData();
                SignModel signModel;
                if (httpResult != null && httpResult.isSuccess()) {
                    signModel = httpResult.getResult();
                } else {
                    signModel = null;
                }
                if (signModel != null) {
                    CheckDataModel checkData = signModel.getCheck_data();
                    // Today's date is stamped only when the server reports today's check-in as
                    // done.
                    if (checkData.getToday_check()) {
                        UCoinSignController.this.saveTodaySignDate();
                    }
                    // The whole CheckDataModel replaces the cached record before the event is
                    // posted, so a later local load sees the same data.
                    FileStoreProxy.setValue("UCoinSignInInfo", JSON.toJSONString(checkData));
                    EventBus.getDefault().post(new CheckDataEvent(checkData));
                } else {
                    // On any failed fetch the cached copy is posted instead, so subscribers still
                    // get a CheckDataEvent if a cache exists.
                    UCoinSignController.this.loadSignInInfoFromLocal();
                }
            }
        });
    }

    public void loadSignInInfoFromLocal() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1042, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        submitLocalTask("requestUCoinSignInInfoFromLocal", new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1047, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                String cached = FileStoreProxy.getValue("UCoinSignInInfo");
                // An empty or absent cache posts nothing, so offline callers receive no event at
                // all in that case.
                if (!StringUtils.isEmpty(cached)) {
                    CheckDataModel checkDataModel = JSON.parseObject(cached, CheckDataModel.class);
                    EventBus.getDefault().post(new CheckDataEvent(checkDataModel));
                }
            }
        });
    }

    /**
     * Reads the public fields of the sign-in model.
     */
    public void cacheSignInInfo(final UCoinSignInModel uCoinSignInModel) {
        if (PatchProxy.proxy(new Object[]{uCoinSignInModel}, this, patchRedirect, false, 1043, new Class[]{UCoinSignInModel.class}, Void.TYPE).isSupported) {
            return;
        }
        submitLocalTask("saveUCoinToLocalCache", new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1048, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // A null model does nothing: no date stamp and no cache write.
                if (uCoinSignInModel != null) {
                    UCoinSignController.this.saveTodaySignDate();
                    String cached = FileStoreProxy.getValue("UCoinSignInInfo");
                    if (!StringUtils.isEmpty(cached)) {
                        CheckDataModel checkDataModel = JSON.parseObject(cached, CheckDataModel.class);
                        checkDataModel.setContinuous(uCoinSignInModel.getContinuous());
                        checkDataModel.setReal_continuous(uCoinSignInModel.getReal_continuous());
                        checkDataModel.setTotal_currency(uCoinSignInModel.getTotal_currency());
                        // Unlike syncSignInInfo, this path treats the given model as a completed
                        // sign-in and forces today_check to true in the cache.
                        checkDataModel.setToday_check(true);
                        checkDataModel.setContinuous_check(uCoinSignInModel.getContinuous_check());
                        checkDataModel.setNormal_check_coin(uCoinSignInModel.getNormal_check_coin());
                        checkDataModel.setEarn_coin(uCoinSignInModel.getEarn_coin());
                        checkDataModel.setExtra_coin(uCoinSignInModel.getExtra_coin());
                        FileStoreProxy.setValue("UCoinSignInInfo", JSON.toJSONString(checkDataModel));
                    }
                }
            }
        });
    }

    public void saveTodaySignDate() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1044, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Stores the current date as zero-padded year-month-day text in the device's default time
        // zone. A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from
        // being shared between the background tasks that call this.
        FileStoreProxy.setValue("isUserSign", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
    }
}
