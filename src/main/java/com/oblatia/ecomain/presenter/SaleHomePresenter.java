/*
 * Drives the home sale page: channel type tabs, the top market module, notices, the flow coupon
 * and the coin display in the top-right corner. Channel types and the market each read a cache
 * first and go to the network when online. For channel types, a network failure can fall back to
 * cache and a cache miss can reach the network, with flags stopping the two paths from calling
 * each other in a loop. The market is stored in a file whose name carries the current date, and
 * each non-null network result overwrites it. The youpinFirst flag, set from outside, is sent with
 * each data request.
 */
package com.oblatia.ecomain.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.manager.EcoUcoinSignManager;
import com.oblatia.ecobase.model.SaleChannelCommomDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.listener.CommonListCallback;
import com.oblatia.ecobase.model.SaleChannelTypeDoJson;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoConfigUtil;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.FlowCouponModel;
import com.oblatia.ecomain.model.SaleHomeMarketModel;
import com.oblatia.ecomain.presenter.view.ISaleHomeView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Callback;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MVP - P
 */
public class SaleHomePresenter extends AbsPresenter<ISaleHomeView> {
    /**
     * Prefix of the home market cache file. The current date as formatted by CalendarUtil is
     * appended on both write and read, so a file is found only while formatDate returns the same
     * string as when it was written.
     */
    private static final String cacheKeyPrefix = "Api_Channel_Common";
    private SaleChannelDataManager dataManager;
    /**
     * Passed to the channel types, common modules, flow coupon and home market requests; each
     * request uses the value held when it is built.
     */
    private boolean youpinFirst;

    public SaleHomePresenter(ISaleHomeView v) {
        super(v);
        dataManager = new SaleChannelDataManager(getContext());
    }
    /**
     * Only logs what it receives.
     */
    CommomCallBack commonCallBack = new CommomCallBack() {
        @Override
        public void onResult(Object o) {
            Log.i("SaleHomePresenter", "commomCallBack  onResult:  o = " + o);
        }
    };

    /**
     * A cached market is shown only if present; a missing cache leaves the view untouched, and
     * when online the network reload supplies the market.
     */
    private void handleHomeTopMarket(SaleHomeMarketModel cachedMarket) {
        if (cachedMarket != null) {
            getView().updateHomeTopMarket(cachedMarket);
        }
        if (NetWorkStatusUtils.isNetworkConnected(getContext())) {
            reloadHomeMarket();
        }
    }

    /**
     * A cache hit hides the loading view and shows the types. A miss on a refresh while online
     * fetches from the network with ifNeedPostLoadCache false, so a network failure goes to the
     * view instead of back to the cache; the caller's ifNeedPostLoadCache value is passed on as
     * ifNeedPostModifyType. Any other miss shows the loading view.
     */
    private void handleChannelTypes(boolean isRefresh, boolean ifNeedPostLoadCache, List data) {
        if (data != null) {
            getView().updateLoadding(false, false);
            getView().updateChannelTypeList(data);
        } else if (NetWorkStatusUtils.isNetworkConnected(getContext()) && isRefresh) {
            loadChannelTypes(false, ifNeedPostLoadCache);
        } else if (data == null) {
            getView().updateLoadding(true, false);
        }
    }

    private void cacheHomeMarket(SaleHomeMarketModel inntData) {
        try {
            // Serialization or file errors are printed and swallowed, so a failed write leaves
            // only the network copy shown.
            DataManager.putAndSaveFile(cacheKeyPrefix + CalendarUtil.formatDate(Calendar.getInstance()),
                    JSON.toJSONString(inntData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotifications(SaleChannelCommomDo saleChannelCommomDo) {
        if (saleChannelCommomDo != null) {
            getView().updataNotify(saleChannelCommomDo.notify_list);
        }
        // Runs on success and failure alike, so the dialog countdown advances even when no notices
        // load.
        DialogManger.getInstance().countDown("--notify one dialog");
    }

    public void loadCachedHomeMarket(CommonCallback<SaleHomeMarketModel> callback) {
        DataManager.loadCacheFile(cacheKeyPrefix + CalendarUtil.formatDate(Calendar.getInstance()), callback, SaleHomeMarketModel.class);
    }

    public void openClassifyList(Activity activity) {
        // Analytics errors are logged and do not stop the navigation below.
        try {
            Map<String, String> eventPram = new HashMap<>();
            eventPram.put(EcoStringUtils.getStringRes(R.string.event_tag_from), EcoStringUtils.getStringRes(R.string.event_tag_pomelo_street));
            MobclickAgent.onEvent(getContext(), "zxtm-zsjfl", eventPram);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        EcoUriHelper.handleUri(activity.getApplicationContext(), "oblatia:///sale/classifyList");
    }

    @Deprecated
    public void openYoubiRedirect(Activity activity){
        // An empty home URL falls back to the saved youbi redirect. The tracked URL follows the
        // same choice, so the exposure event names the target that is actually opened.
        String homeRedirectUrl = EcoSPHepler.getShareInstance().getString4("home_youbi_redirect_url");
        if (TextUtils.isEmpty(homeRedirectUrl)) {
            HomeGaUtils.trackExposureInternal(null, 12, 2,"homepage_module",null,EcoSPHepler.getShareInstance().getString4("youbi_redirect_url"));
            EcoActivityCtrl.getInstance().openSavedRedirectCopy(QuavolixFramework.getContext());
        } else {
            HomeGaUtils.trackExposureInternal(null, 12, 2,"homepage_module",null,homeRedirectUrl);
            EcoUriHelper.handleUri(QuavolixFramework.getContext(), homeRedirectUrl);
        }
    }

    //首页加载公告
    public void loadCommonNotify() {
        // A failure still goes through showNotifications with null, so the countdown advances, and
        // then calls handleLoadFail.
        dataManager.reloadCommonModules(youpinFirst,1, new ReLoadCallBack<SaleChannelCommomDo>() {
            @Override
            public void loadSuccess(String requestUrl, SaleChannelCommomDo saleChannelCommomDo) {
                showNotifications(saleChannelCommomDo);
            }

            @Override
            public Class<SaleChannelCommomDo> getDataClass() {
                return SaleChannelCommomDo.class;
            }

            @Override
            public void loadFail(int code, String msg) {
                showNotifications(null);
                handleLoadFail();
            }
        });
    }

    public void loadFlowCoupon() {
        dataManager.reloadFlowCoupon(youpinFirst, new ReLoadCallBack<FlowCouponModel>() {
            @Override
            public void loadSuccess(String requestUrl, FlowCouponModel flowCouponModel) {
                // Passes whatever the server returned, null included; failures leave the view
                // unchanged.
                getView().updateFlowCoupon(flowCouponModel);
            }

            @Override
            public Class<FlowCouponModel> getDataClass() {
                return FlowCouponModel.class;
            }

            @Override
            public void loadFail(int code, String msg) {

            }
        });
    }

    public void loadCachedHomeMarketAndRender() {
        loadCachedHomeMarket(new CommonCallback<SaleHomeMarketModel>() {
            @Override
            public void onResult(SaleHomeMarketModel cachedMarket) {
                handleHomeTopMarket(cachedMarket);
            }
        });
    }

    public void reloadHomeMarket() {
        // A GET request with is_youpin_first set to 1 or 0. Success writes the model to the dated
        // cache only when it is non-null but always passes it to the view. Failure passes null,
        // replacing any market shown earlier from cache.
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.channelCommonUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> params = new HashMap<>();
                params.put("is_youpin_first", youpinFirst ? 1 : 0);
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, new ReLoadCallBack<SaleHomeMarketModel>() {
            @Override
            public void loadSuccess(String requestUrl, SaleHomeMarketModel saleHomeMarketModel) {
                if (saleHomeMarketModel != null) {
                    cacheHomeMarket(saleHomeMarketModel);
                }
                getView().updateHomeTopMarket(saleHomeMarketModel);
            }

            @Override
            public Class<SaleHomeMarketModel> getDataClass() {
                return SaleHomeMarketModel.class;
            }

            @Override
            public void loadFail(int code, String msg) {
                getView().updateHomeTopMarket(null);
            }
        });
    }

    public void loadChannelTypesCache(final boolean isRefresh, final boolean ifNeedPostLoadCache) {
        dataManager.loadChannelTypeCache(new CommonListCallback<SaleChannelTypeDo>() {
            @Override
            public void onResult(List<SaleChannelTypeDo> options) {
                handleChannelTypes(isRefresh, ifNeedPostLoadCache, options);
            }
        });
    }

    /**
     * ifNeedPostLoadCache chooses the failure path. With ifNeedPostModifyType set and the home
     * page channel list switch on, the list is trimmed to its first entry before it is cached and
     * shown; for example, [A, B, C] becomes [A].
     */
    public void loadChannelTypes(final boolean ifNeedPostLoadCache, final boolean ifNeedPostModifyType) {
        dataManager.reloadChannelTypes(youpinFirst, new PageLoadCallBack<SaleChannelTypeDoJson>() {
            @Override
            public Class<SaleChannelTypeDoJson> getDataClass() {
                return SaleChannelTypeDoJson.class;
            }

            @Override
            public void loadSuccess(String requestUrl, SaleChannelTypeDoJson saleChannelTypeDoJson) {
                if (saleChannelTypeDoJson != null) {
                    if(ifNeedPostModifyType && EcoConfigUtil.isHomePageChannelListSwitchOn()) {
                        List<SaleChannelTypeDo> list = saleChannelTypeDoJson.channel_list;
                        if (list != null && list.size() > 0) {
                            List<SaleChannelTypeDo> data = new ArrayList<>(saleChannelTypeDoJson.channel_list);
                            saleChannelTypeDoJson.channel_list = new ArrayList<>();
                            saleChannelTypeDoJson.channel_list.add(data.get(0));
                        }
                    }
                    // The list, possibly trimmed, is cached even when it is null or empty. A null
                    // or empty list is reported as load status 2 instead of success, and the view
                    // still receives it.
                    dataManager.saveChannelTypeCache(getContext(), saleChannelTypeDoJson.channel_list);
                    List<SaleChannelTypeDo> list = saleChannelTypeDoJson.channel_list;
                    if (list == null || list.size() == 0) {
                        setLoadStatus(2);
                        reportLoadInfo();
                    } else {
                        super.loadSuccess(requestUrl, saleChannelTypeDoJson);
                    }
                    getView().updateChannelTypeList(saleChannelTypeDoJson.channel_list);
                } else {
                    // A null body goes through this callback's own loadFail, so it gets the same
                    // reporting and cache fallback as a network failure.
                    loadFail(-1, getContext().getResources().getString(R.string.load_fail));
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                super.loadFail(code, msg);
                LogUtils.log(SaleHomePresenter.class.getSimpleName(),"loadFail: code = " + code + "  msg = " + msg);
                // The cache fallback passes isRefresh as false, so a cache miss there shows the
                // loading view instead of starting another network request.
                if (ifNeedPostLoadCache) {
                    loadChannelTypesCache(false, ifNeedPostModifyType);
                } else {
                    getView().loadFail(code, msg);
                }
            }

            @Override
            public String getPageName() {
                return "SaleHomeFragment";
            }
        });
    }

    /**
     * 更新购物币
     *
     */
    public void refreshTopRightCoin(boolean isLogin) {
        getView().updateTopRightCoin(isLogin, -1);
    }

    public void refreshCoinSignDefault(boolean isLogin) {
        refreshCoinSign(isLogin, false);
    }

    /**
     * 购物币模块相关，加载购物币数据
     */
    public void refreshCoinSign(boolean isLogin, boolean withoutTask) {
        // When logged in, it checks the coin number and refreshes the top-right view once the
        // today-check callback fires. When logged out, it updates the view at once with the
        // logged-out flag. Both paths pass -1 as the second argument.
        if (isLogin) {
            EcoUcoinSignManager.getInstance().checkUconNumber2(null);
            EcoUcoinSignManager.getInstance().queryTodayCheckForced(new Callback() {
                @Override
                public Object call(Object... args) {
                    getView().updateTopRightCoin(true, -1);
                    return null;
                }
            }, withoutTask);
        } else {
            getView().updateTopRightCoin(false, -1);
        }
    }

    public void setYoupinFirst(boolean youpinFirst) {
        this.youpinFirst = youpinFirst;
    }
}
