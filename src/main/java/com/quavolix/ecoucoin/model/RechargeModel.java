/*
 * Sends three recharge requests through DataManager, each as an anonymous LoadDataSource that
 * supplies a parameter map, a method value and a POST flag, and passes the LoadCallBack straight
 * through for the result. Each public load method first checks the static redirectTarget: when it
 * is set and PatchProxy.isSupport accepts the call, PatchProxy handles it and the normal body is
 * skipped. getData and saveData forward to getRecharge and saveRecharge.
 */
package com.quavolix.ecoucoin.model;

import android.content.Context;

import com.quavolix.ecoucoin.entitys.ReChargeDo;
import com.quavolix.ecoucoin.http.EcoHttpConfigures;
import com.quavolix.ecoucoin.model.abs.IRechargeModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.data.LoadDataSource;

import java.util.Map;
import java.util.TreeMap;

/**
 * MVC
 * <p/>
 * 充值
 */
public class RechargeModel implements IRechargeModel {
    /**
     * Static and shared by all instances; while it is null, the three load methods always run
     * their own bodies.
     */
    public static ChangeQuickRedirect redirectTarget;

    @Override
    public void loadRecharge(final String order_sn, LoadCallBack<String> listener) {
        // The argument array is built twice, once for the support check and once for the dispatch,
        // with the same values in the same order.
        if (redirectTarget != null && PatchProxy.isSupport(new Object[]{order_sn, listener}, this, redirectTarget, false, 468)) {
            PatchProxy.accessDispatchVoid(new Object[]{order_sn, listener}, this, redirectTarget, false, 468);
        } else {
            // The anonymous source captures order_sn, which is why the parameter is final; the map
            // is built inside getParamsMap, whenever DataManager calls it.
            DataManager.get().loadData(new LoadDataSource() {
                // Each anonymous source declares its own static hook, separate from the outer
                // redirectTarget, and getParamsMap checks this inner one.
                public static ChangeQuickRedirect redirectTarget;

                @Override
                public Map<String, String> getParamsMap() {
                    if (redirectTarget != null && PatchProxy.isSupport(new Object[0], this, redirectTarget, false, 465)) {
                        return (Map<String, String>) PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, 465);
                    } else {
                        // A new single-entry TreeMap on every call; a null order_sn is stored as a
                        // null value, which TreeMap permits.
                        Map<String, String> params = new TreeMap<String, String>();
                        params.put("order_sn", order_sn);
                        return params;
                    }
                }

                @Override
                public String getMethod() {
                    return EcoHttpConfigures.t;
                }

                @Override
                public boolean isPost() {
                    // Not POST, unlike loadRechargeByPhone.
                    return false;
                }
            }, listener);
        }
    }

    @Override
    public void loadRechargeByParams(final Map<String, String> params, LoadCallBack<String> listener) {
        if (redirectTarget != null && PatchProxy.isSupport(new Object[]{params, listener}, this, redirectTarget, false, 467)) {
            PatchProxy.accessDispatchVoid(new Object[]{params, listener}, this, redirectTarget, false, 467);
        } else {
            DataManager.get().loadData(new LoadDataSource() {
                public static ChangeQuickRedirect redirectTarget;

                @Override
                public Map<String, String> getParamsMap() {
                    // Hands back the caller's own map object, not a copy, so any change the caller
                    // makes before DataManager reads it shows up here.
                    return params;
                }

                @Override
                public String getMethod() {
                    return EcoHttpConfigures.s;
                }

                @Override
                public boolean isPost() {
                    return false;
                }
            }, listener);
        }
    }

    @Override
    public void loadRechargeByPhone(final String phone, final String data, LoadCallBack<String> listener) {
        if (redirectTarget != null && PatchProxy.isSupport(new Object[]{phone, data, listener}, this, redirectTarget, false, 469)) {
            PatchProxy.accessDispatchVoid(new Object[]{phone, data, listener}, this, redirectTarget, false, 469);
        } else {
            DataManager.get().loadData(new LoadDataSource() {
                public static ChangeQuickRedirect redirectTarget;

                @Override
                public Map<String, String> getParamsMap() {
                    if (redirectTarget != null && PatchProxy.isSupport(new Object[0], this, redirectTarget, false, 466)) {
                        return (Map<String, String>) PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, 466);
                    } else {
                        // A sorted two-entry map, so iteration yields the data key before
                        // order_sn.
                        Map<String, String> params = new TreeMap<String, String>();
                        params.put("order_sn", phone);
                        params.put("data", data);
                        return params;
                    }
                }

                @Override
                public String getMethod() {
                    return EcoHttpConfigures.u;
                }

                @Override
                public boolean isPost() {
                    // The only one of the three sources that asks for POST.
                    return true;
                }
            }, listener);
        }
    }

    @Override
    public Object getData(Context applicationContext) {
        // Returns whatever getRecharge returns, which in this class is null for any context.
        return getRecharge(applicationContext);
    }

    @Override
    public boolean saveData(Context applicationContext, Object data, String userId) {
        // The cast throws ClassCastException when data is some other type; a null data passes the
        // cast.
        return saveRecharge(applicationContext, (ReChargeDo) data, userId);
    }

    public ReChargeDo getRecharge(Context applicationContext) {
        return null;
    }

    public boolean saveRecharge(Context applicationContext, ReChargeDo recharge, String uid) {
        return false;
    }

    @Override
    public String saveFileName() {
        return null;
    }
}
