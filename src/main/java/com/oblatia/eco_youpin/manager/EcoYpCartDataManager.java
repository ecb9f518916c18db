/*
 * Keeps the cart item count for the signed-in user. The count is cached in shared preferences
 * under a per-user key, refreshed from the server through EcoYounPinDetailDataManager, and handed
 * to callers either from the cache or fresh. The single instance registers with the default
 * EventBus. On each login it submits an auth token, then refreshes the count, then posts
 * CartUpdateEvent.
 */
package com.oblatia.eco_youpin.manager;

import android.text.TextUtils;

import com.oblatia.eco_youpin.model.CartHandleModel;
import com.oblatia.eco_youpin.ui.detail.mvp.EcoYounPinDetailDataManager;
import com.oblatia.eco_youpin_base.event.CartUpdateEvent;
import com.oblatia.eco_youpin_base.http.requesback.RequestCallBack;
import com.oblatia.eco_youpin_base.listener.CommonCallBack;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.ui.biz.BizHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EcoYpCartDataManager {

    private static final String CART_COUNT_KEY = "youpin_cart_count";
    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Instance {
        private static EcoYpCartDataManager instance = new EcoYpCartDataManager();
    }
    public static EcoYpCartDataManager getInstance() {
        return Instance.instance;
    }

    /**
     * Because registration happens here, login events reach this manager only after something has
     * called getInstance.
     */
    private EcoYpCartDataManager() {
        registerEventBus();
    }

    private List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private EcoYounPinDetailDataManager detailDataManager = new EcoYounPinDetailDataManager(QuavolixFramework.getContext());

    /**
     * The key ends with the current user id, so each account has its own cached count; for an id
     * of 42 the key is youpin_cart_count42. When nothing is stored, the result is 0.
     */
    private int loadCartCount() {
        String key = CART_COUNT_KEY + EcoUserManager.getInstance().getRealUserId2();
        return EcoSPHepler.getShareInstance().getInt2(key, 0);
    }

    private void registerEventBus() {
        // The isRegistered check avoids the exception EventBus throws when the same object is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void saveCartCount(int count) {
        String key = CART_COUNT_KEY + EcoUserManager.getInstance().getRealUserId2();
        EcoSPHepler.getShareInstance().putInt2(key, count);
    }

    /**
     * 获取购物车中商品数量
     *
     * @param callback
     */
    public void fetchCartCount(final CommonCallBack<CartHandleModel.CartCountModel> callback) {
        HashMap<String, Object> requestParams = new HashMap<>();
        // On success the count is written to the cache before the callback runs, and the callback
        // gets code 200. On failure the cache is untouched and the server's code and message are
        // passed on. A null callback is allowed.
        detailDataManager.loadCartCount(requestParams, new RequestCallBack<CartHandleModel.CartCountModel>() {
            @Override
            public void loadSuccess(String path, CartHandleModel.CartCountModel cartCountModel) {
                saveCartCount(cartCountModel.cart_count);
                if (callback != null) {
                    callback.call(true, cartCountModel, 200, null);
                }
            }

            @Override
            public Class<CartHandleModel.CartCountModel> getDataClass() {
                return CartHandleModel.CartCountModel.class;
            }

            @Override
            public void loadFail(int errCode, String message) {
                if (callback != null) {
                    callback.call(false, null, errCode, message);
                }
            }
        });
    }

    /**
     * 获取虚拟token并提交给购物车接口
     * @param callback
     */
    public void fetchAuthToken(final CommonCallBack<String> callback) {
        String token = BizHelper.getInstance().getVirtualToken();
        // The virtual token is used first, and the user token only as a fallback. With neither,
        // the method returns without sending a request and without calling the callback, so
        // anything chained on that callback does not run.
        if (TextUtils.isEmpty(token)) {
            token = EcoUserManager.getInstance().getToken();
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Map requestParams = new HashMap();
        requestParams.put("authv", "VDS " + token);
        detailDataManager.submitForm(requestParams, new RequestCallBack<String>() {
            @Override
            public void loadSuccess(String path, String cartCountModel) {
                if (callback != null) {
                    callback.call(true, cartCountModel, 200, null);
                }
            }

            @Override
            public Class<String> getDataClass() {
                return String.class;
            }

            @Override
            public void loadFail(int errCode, String message) {
                if (callback != null) {
                    callback.call(false, null, errCode, message);
                }
            }
        });
    }

    public void queryCartCount(Callback callback) {
        queryCartCountWithRefresh(callback, false);
    }

    public void queryCartCountWithRefresh(Callback callback, boolean refresh) {
        // A null callback ends the call before the login check, so no refresh happens either. A
        // logged-out user gets -1.
        if (callback == null) {
            return;
        }
        if (!EcoUserManager.getInstance().isLogin2()) {
            callback.call(-1);
            return;
        }
        // The cached count is read before the request, so a failed refresh can still report the
        // value cached at call time. With 3 cached and the server returning 5, the callback gets 5
        // and the cache becomes 5; if the request fails, the callback gets 3.
        final int cartCount = loadCartCount();
        if (refresh) {
            fetchCartCount(new CommonCallBack<CartHandleModel.CartCountModel>() {
                @Override
                public void call(boolean success, CartHandleModel.CartCountModel model, int code, String desc) {
                    if (success) {
                        saveCartCount(model.cart_count);
                        callback.call(model.cart_count);
                    } else {
                        callback.call(cartCount);
                    }
                }
            });
        } else {
            callback.call(cartCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EcoUserLoginEvent event) {
        // Acts only on login events. The refresh runs after the token submit whether that submit
        // succeeded or failed, and the update event is posted whatever count is delivered,
        // including -1.
        if (event != null && event.isLogin()) {
            getInstance().fetchAuthToken(new CommonCallBack<String>() {
                @Override
                public void call(boolean success, String model, int code, String desc) {
                    getInstance().queryCartCountWithRefresh(new Callback() {
                        @Override
                        public Object call(Object... params) {
                            // 通知刷新购物车数量
                            CartUpdateEvent event = new CartUpdateEvent();
                            EventBus.getDefault().post(event);
                            return null;
                        }
                    }, true);
                }
            });
        }
    }

}
