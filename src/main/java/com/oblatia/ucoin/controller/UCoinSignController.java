/*
 * Loads and updates the user's check-in state and reports it over the default EventBus.
 * refreshSignInfo picks either a network fetch or the local cache. The network path caches the
 * server's check_data, and on failure it falls back to the cache, so a CheckDataEvent is posted
 * either way, with a null model when nothing is cached. fetchSignInInfo requests the sign-in
 * detail, merges its values into the cached state and posts a UCoinSignEvent. All paths share one
 * file-store entry that holds the state as JSON, plus a separate entry that holds the date of the
 * last recorded sign-in.
 */
package com.oblatia.ucoin.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.ecobase.data.CheckDataModel;
import com.oblatia.ucoin.data.SignModel;
import com.oblatia.ucoin.data.UCoinSignInModel;
import com.oblatia.ecobase.event.CheckDataEvent;
import com.oblatia.ecobase.event.UCoinSignEvent;
import com.oblatia.ucoin.manager.UCoinSignManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UCoinSignController extends VelmefenController {

    private static UCoinSignController instance;
    /**
     * Key of the file-store entry holding the cached CheckDataModel JSON; every read and write of
     * cached state in this class goes through it.
     */
    private final String cacheKey = "UCoinSignInInfo";

    public static synchronized UCoinSignController getInstance() {
        if (instance == null) {
            synchronized (UCoinSignController.class) {
                if (instance == null) {
                    instance = new UCoinSignController();
                }
            }
        }
        return instance;
    }

    public void fetchSignInInfo() {
        submitTask("getUCoinSignInInfo", new HttpRunnable() {
            @Override
            public void run() {
                // A missing or non-success answer leaves result null, which skips the cache update
                // but still reaches the event post below.
                HttpResult<UCoinSignInModel> userMommyModelHttpResult = UCoinSignManager.getInstance().checkInDetail(getHttpHelper());
                UCoinSignInModel result = null;
                if (userMommyModelHttpResult != null && userMommyModelHttpResult.isSuccess()) {
                    result = userMommyModelHttpResult.getResult();
                }
                if (result != null) {
                    // Today's date is recorded only when the call succeeded.
                    markSignedToday();
                    String cacheData = FileStoreProxy.getValue(cacheKey);
                    // The merge only edits an existing cache; with nothing cached yet nothing is
                    // written here, and the state is first stored by requestSignInfo.
                    if (!StringUtils.isEmpty(cacheData)) {
                        CheckDataModel checkDataModel = JSON.parseObject(cacheData, CheckDataModel.class);
                        // Seven values come from the answer, while user_id and today_check keep
                        // their cached values.
                        checkDataModel.setContinuous(result.getContinuous());
                        checkDataModel.setReal_continuous(result.getReal_continuous());
                        checkDataModel.setTotal_currency(result.getTotal_currency());
                        checkDataModel.setContinuous_check(result.getContinuous_check());
                        checkDataModel.setNormal_check_coin(result.getNormal_check_coin());
                        checkDataModel.setEarn_coin(result.getEarn_coin());
                        checkDataModel.setExtra_coin(result.getExtra_coin());
                        FileStoreProxy.setValue(cacheKey, JSON.toJSONString(checkDataModel));
                    }
                }
                // Posted even when result is null, so subscribers see a failure as a null model.
                EventBus.getDefault().post(new UCoinSignEvent(result));
            }
        });
    }

    public void refreshSignInfo(Context context) {
        // Without a network the server is not tried and the cached state is posted instead.
        if (NetWorkStatusUtil.isNetworkAvailable(context)) {
            requestSignInfo();
        } else {
            loadSignInfoFromLocal();
        }
    }


    public void requestSignInfo() {
        submitTask("requestUCoinSignInInfo", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<SignModel> signDataModel = UCoinSignManager.getInstance().getCheckInData(getHttpHelper());
                SignModel result = null;
                if (signDataModel != null && signDataModel.isSuccess()) {
                    result = signDataModel.getResult();
                }
                if (result != null) {
                    CheckDataModel checkDataModel = result.getCheck_data();
                    // Today's date is stored only when the server reports today as checked; the
                    // cache write and the event happen regardless.
                    if (checkDataModel.getToday_check()) {
                        markSignedToday();
                    }
                    FileStoreProxy.setValue(cacheKey, JSON.toJSONString(checkDataModel));
                    EventBus.getDefault().post(new CheckDataEvent(checkDataModel));
                } else {
                    // On failure the cached state is posted instead, so subscribers still get a
                    // CheckDataEvent.
                    loadSignInfoFromLocal();
                }
            }
        });
    }

    public void loadSignInfoFromLocal() {
        submitTask("requestUCoinSignInInfoFromLocal", new Runnable() {
            @Override
            public void run() {
                String checkData = FileStoreProxy.getValue(cacheKey);
                CheckDataModel checkDataModel = null;
                // An empty or missing cache gives a null model, which is still posted.
                if (!StringUtils.isEmpty(checkData)) {
                    checkDataModel = JSON.parseObject(checkData, CheckDataModel.class);
                }
                EventBus.getDefault().post(new CheckDataEvent(checkDataModel));
            }
        });
    }

    /**
     * 标记用户今天已签到
     */
    public void markSignedToday() {
        // Stores today's date as a four-digit year, month and day joined by hyphens, in the
        // device's default time zone, overwriting any earlier date.
        FileStoreProxy.setValue("isUserSign", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
    }

}
