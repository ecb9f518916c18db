package com.oblatia.ecobase.manager;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息盒子--设置管理类
 *
 **/
public class EcoMessageSettingsManager {
    String className = getClass().getSimpleName();

    private static class InstanceHolder {
        final static EcoMessageSettingsManager instance = new EcoMessageSettingsManager();
    }

    public static EcoMessageSettingsManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 查询子账号状态
     */
    public void getSubAccountsSettings(final CommomCallBack callBack) {

        HashMap<String, Object> map = new HashMap<>();
        // Fixed key, shared with requestSubAccountsSettings.
        map.put("sub_account_key", "10040");
        map.put("callback", new CommomCallBack() {
            @Override
            public void onResult(Object o) {
                try {
                    // Only String replies reach the caller; any other type, or null, is ignored,
                    // so the caller may never be called back.
                    if (o instanceof String) {
                        String sysMsgConfig = (String) o;
                        if (callBack != null) {
                            callBack.onResult(sysMsgConfig);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        QuavolixDilutions.getInstance().handle("oblatia:///get/subAccountsSettings", null, map);
    }

    /**
     * 开启/关闭子账号状态
     */
    public void requestSubAccountsSettings(String switchKey, final int showInterval, final CommomCallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sub_account_key", "10040");
        map.put("show_interval", showInterval);
        map.put("switch_key", switchKey);
        map.put("callback", new CommomCallBack() {
            @Override
            public void onResult(Object o) {
                try {
                    if (o instanceof String) {
                        // When ConfigManager reports debug mode, the raw reply is shown as a toast
                        // before parsing.
                        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "金豆弹窗返回值：\n" + (String) o);
                        }
                        JSONObject jsonObject = new JSONObject((String) o);
                        // optInt gives 0 when "code" is missing or not numeric, so that case looks
                        // the same to the caller as a real 0.
                        int code = jsonObject.optInt("code");
                        if (callBack != null) {
                            callBack.onResult(code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        // A reply that is not valid JSON is reported by passing the JSONException
                        // itself, so the callback's Object may be an Integer or an exception.
                        callBack.onResult(e);
                    }
                } catch (Exception e) {
                    // Other exceptions, including any thrown by the caller's callback, are only
                    // printed.
                    e.printStackTrace();
                }
            }
        });
        QuavolixDilutions.getInstance().handle("oblatia:///request/subAccountsSettings", null, map);
    }

}
