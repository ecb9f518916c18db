/*
 * Drives the sign-in success page: it checks the user in, loads an ad for one ad position, and
 * claims coin rewards for watched videos. loadAd fetches the position config through ThreadUtil
 * and then takes one of three routes: it asks EcoAdManager for an SDK ad (type "1"), builds a
 * SignAdView for types SignAdView.isOtherAD accepts, or reports success with a null view and empty
 * strings to mean "no ad". sign reads EcoUcoinSignManager's daily flag before calling the server,
 * and the server reply (or the already-signed error) is what sets that flag. One lazily created
 * EcoUcoinSignModel serves both check-in and earn requests.
 */
package com.oblatia.ecobase.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.AdPositionConfigModel;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.data.SignSuccessModelV2;
import com.oblatia.ecobase.data.WatchVideoCompleteModel;
import com.oblatia.ecobase.event.SignSuccessEvent;
import com.oblatia.ecobase.http.EcoHttpModelHelper;
import com.oblatia.ecobase.listener.OnAdShowListener;
import com.oblatia.ecobase.listener.OnLoadAdListener;
import com.oblatia.ecobase.listener.OnLoadAdViewListener;
import com.oblatia.ecobase.listener.OnSignSuccessListener;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.EcoUcoinSignModel;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.view.SignAdView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 签到成功（页面），点击视频或者点击广告页 管理类
 *
 */
public class NewSignSuccessManager {

    /**
     * Position used by loadAd; other positions must call loadAdConfig directly.
     */
    private static final int AD_POSITION_ID = 3;//广告位id
    /**
     * Server error code for "already checked in today"; requestSign sets the local daily flag for
     * it but still reports onFail.
     */
    private static final int ALREADY_SIGNED_CODE = 610006;

    private EcoUcoinSignModel signModel;//签到的model
    private Activity activity;
    private int adWidth;//广告的宽度
    private OnAdShowListener adShowListener;

    public NewSignSuccessManager(Activity activity) {
        this.activity = activity;
        // Pixel width read once from resources and passed to both the SDK ad and SignAdView, so
        // both kinds of ad are laid out at the same width.
        adWidth = activity.getResources().getDimensionPixelOffset(R.dimen.dp_value_298);
    }

    /**
     * 获取广告展示的监听器
     *
     * @return
     */
    public OnAdShowListener getAdShowListener() {
        return adShowListener;
    }

    /**
     * 用户是否当天消耗过
     *
     * @return
     */
    private boolean isConsumedToday() {
        // The key includes the user id, so each account on the device keeps its own consume day.
        String key = "new_sign_success_consume_day_" + EcoUserManager.getInstance().getUserId();
        String value = EcoSPHepler.getInstance().getString(key);
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            // The stored text is parsed back and compared by calendar day with now, so a value
            // saved on any earlier day gives false.
            Calendar calendar = CalendarUtil.parseCalendar(value);
            return CalendarUtil.isSameDay(calendar, Calendar.getInstance());
        }
    }

    /**
     * 记录消耗时间
     *
     * @param calendar
     */
    private void saveConsumeDay(Calendar calendar) {
        // The formatted text must be readable by CalendarUtil.parseCalendar in isConsumedToday,
        // and the key must be built exactly as it is there.
        String value = CalendarUtil.formatCalendar(calendar);
        String key = "new_sign_success_consume_day_" + EcoUserManager.getInstance().getUserId();
        EcoSPHepler.getInstance().putString(key, value);
    }

    /**
     * 获取签到的model
     *
     * @return
     */
    public EcoUcoinSignModel getSignModel() {
        // Created on first use and then shared by requestSign and earnCoin.
        if (signModel == null) {
            signModel = new EcoUcoinSignModel();
        }
        return signModel;
    }

    /**
     * 请求广告数据
     */
    public void loadAdConfig(final int ad_position_id, final OnLoadAdListener adListener) {
        // onExcute performs the config fetch, and its return value is handed to onFinish, where
        // all of the branching on the result happens.
        ThreadUtil.addTask(QuavolixFramework.getContext(), false, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                return EcoHttpModelHelper.fetchAdPositionConfig(QuavolixFramework.getContext(), ad_position_id);
            }

            @Override
            public void onFinish(Object data) {
                BaseModel<AdPositionConfigModel> result = null;
                // A null result from a failed fetch leaves hasAd false. An ad also needs status
                // true, non-null data and is_show true.
                boolean hasAd = false;
                if (data != null) {
                    result = (BaseModel<AdPositionConfigModel>) data;
                    if (result.data != null && result.status && result.data.is_show) {
                        hasAd = true;
                    } else {
                        hasAd = false;
                    }
                }

                if (hasAd) {
                    String ad_type = result.data.ad_type;
                    // Type "1" goes to the ad SDK. For example, a type that SignAdView.isOtherAD
                    // rejects still reaches onLoadSuccess, but with a null view.
                    if ("1".equals(ad_type)) {
                        loadSdkAd(adWidth, adListener);
                    } else if (SignAdView.isOtherAD(ad_type)) {
                        AdPositionConfigModel.MaterialData material_data = result.data.material_data;
                        new SignAdView(activity).setAdData(adWidth, material_data, adListener);
                    } else {
                        // adListener is called here without a null check, so callers of
                        // loadAdConfig must pass a non-null listener.
                        adListener.onLoadSuccess(null, "", "", "");//如果是其他则进行处理
                    }
                } else {
                    adListener.onLoadSuccess(null, "", "", "");//开关或者其他等问题，广告不显示
                }
            }
        });
    }

    /**
     * 请求广告数据
     */
    public void loadAd(OnLoadAdListener adListener) {
        loadAdConfig(AD_POSITION_ID, adListener);
    }

    /**
     * 请求广告数据(请求广告数据)
     */
    public void loadSdkAd(int width, final OnLoadAdListener adListener) {
        EcoAdManager.getInstance().loadAd(activity, width, new OnLoadAdViewListener() {
            @Override
            public void onLoadSuccess(View adView, String adImgUrl, OnAdShowListener adShowListener) {
                // Each successful SDK load replaces the stored listener that getAdShowListener
                // returns.
                setAdShowListener(adShowListener);//保存广告展示的监听器
                adListener.onLoadSuccess(adView, adImgUrl, "", "");//请求数据成功，有广告
            }

            @Override
            public void onLoadFail(String adImgUrl, boolean isShowAd) {
                if (adListener != null) {
                    // The "1" values are fixed, and isShowAd is passed through unchanged from the
                    // ad manager.
                    adListener.onLoadFail(adImgUrl, "1", "1", "1", isShowAd, "");//无广告
                }
            }
        });
    }

    /**
     * 签到
     *
     * @param signListener
     */
    public void sign(final OnSignSuccessListener signListener) {
        // Once the daily flag is set, later calls on the same day get onFail at once, with no
        // network request.
        if (!EcoUcoinSignManager.getInstance().isCheckedToday()) {
            requestSign(signListener);
        } else {
            signListener.onFail();//当天已签到，无需再次签到
        }
    }

    /**
     * 请求签到
     *
     * @param signListener
     */
    private void requestSign(final OnSignSuccessListener signListener) {
        getSignModel().ucoinCheckIn_V2(new ReLoadCallBack<SignSuccessModelV2>() {
            @Override
            public Class<SignSuccessModelV2> getDataClass() {
                return SignSuccessModelV2.class;
            }

            @Override
            public void loadSuccess(String tag, SignSuccessModelV2 serverData) {
                EcoUcoinSignManager.getInstance().saveTodayCheck(true, -1);//网络返回成功的 状态下，才设置
                // The flag is saved before the listener and the event run, so any code they
                // trigger that calls sign again sees today as done.
                signListener.onSuccess(serverData);
                com.oblatia.ecobase.event.SignSuccessEvent event = new com.oblatia.ecobase.event.SignSuccessEvent("");//签到成功
                // Posts on the default EventBus so subscribers outside this page learn of the
                // check-in.
                EventBus.getDefault().post(event);
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                // The flag is set for this code so later sign calls stop reaching the server; the
                // listener still gets onFail.
                if (errorCode == ALREADY_SIGNED_CODE) {
                    EcoUcoinSignManager.getInstance().saveTodayCheck(true, -1);//已签到时同样设置
                }
                signListener.onFail();
            }
        });
    }

    /**
     * 请求点击视频/广告，获得眼珠子
     *
     * @param videoIds
     * @param earnCallback
     */
    public void earnCoin(String videoIds, final LoadEarnCodeCallback earnCallback) {
        Map<String, Object> map = new HashMap<>();
        // The ids go to the server as one string under "video_ids"; the caller chooses its format.
        map.put("video_ids", videoIds);
        getSignModel().earnCoin(map, new ReLoadCallBack<WatchVideoCompleteModel>() {
            @Override
            public Class<WatchVideoCompleteModel> getDataClass() {
                return WatchVideoCompleteModel.class;
            }

            @Override
            public void loadSuccess(String tag, WatchVideoCompleteModel serverData) {
                // A success with null data calls neither onSuccess nor onFail on the callback.
                if (earnCallback != null && serverData != null) {
                    earnCallback.onSuccess(serverData);//请求成功
                }
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                if (earnCallback != null) {
                    earnCallback.onFail(errorMsg);//点击视频失败
                }
            }
        });
    }

    /**
     * 保存广告展示的监听器
     *
     * @param listener
     */
    public void setAdShowListener(OnAdShowListener listener) {
        adShowListener = listener;
    }

    /**
     * Receives the result of earnCoin; onFail gets the server's error message.
     */
    public interface LoadEarnCodeCallback {

        void onFail(String msg);//请求失败

        void onSuccess(WatchVideoCompleteModel data);//请求成功
    }
}
