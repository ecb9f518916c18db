/*
 * Sends click and statistics reports to a server without returning anything to the caller. Each
 * report method queues a task with ThreadUtil.addTaskIoMsg, and that task checks connectivity with
 * NetWorkStatusUtil. Only when the device is connected does the task call the matching
 * EcoHttpManager method with a new HttpHelper. Any exception inside the task is printed and
 * dropped, and onFinish is empty, so callers never learn whether a report was sent. reportBanner
 * and reportWithType build their query text through buildParam, which turns a numeric type into
 * the name of an id parameter.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.os.Handler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaeClickStatsManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Handler handler = new Handler();
    HashMap<String, Integer> clickCounts;
    static TaeClickStatsManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static TaeClickStatsManager getInstance() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 2821)) {
            return (TaeClickStatsManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 2821);
        }
        if (instance == null) {
            instance = new TaeClickStatsManager();
        }
        return instance;
    }

    public void reportClick(Context context, String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url}, this, changeQuickRedirect, false, 2822)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, url}, this, changeQuickRedirect, false, 2822);
            return;
        }
        // The network work happens in onExcute, which ThreadUtil invokes. It returns null, so the
        // empty onFinish receives nothing to act on.
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {

            public Object onExcute() {
                try {
                    // Without a connection the report is skipped: it is neither retried nor stored
                    // for later.
                    if (NetWorkStatusUtil.isConnected(context)) {
                        EcoHttpManager.getInstance().reportClick(new HttpHelper(), context, url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public void onFinish(Object paramObject) {

            }
        });

    }

    /**
     * Banner上报点击
     *
     * @param context
     * @param url
     * @param bannerId
     * @param type
     * @param tab
     */
    public void reportBanner(Context context, String url, int bannerId, int type, String tab) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url, new Integer(bannerId), new Integer(type), tab}, this, changeQuickRedirect, false, 2823)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, url, new Integer(bannerId), new Integer(type), tab}, this, changeQuickRedirect, false, 2823);
            return;
        }
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {

            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isConnected(context)) {
                        StringBuffer ret = new StringBuffer("");
                        // Example: bannerId 12, type 73 and tab "5" give
                        // "banner_id=12&brand_area_id=5". For a type that buildParam does not map,
                        // the result is "banner_id=12&", ending in a bare ampersand.
                        ret.append("banner_id=" + bannerId + "&" + buildParam(type, tab));

                        EcoHttpManager.getInstance().reportStats(new HttpHelper(), context, url, ret.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public void onFinish(Object paramObject) {

            }
        });

    }

    /**
     * Chooses the parameter name from type. 65, 77 and 10008 give item_id; 73 and 10007 give
     * brand_area_id; 74 and 20001 give activity_id; 75 and 20002 give category_id; 78 and 20003
     * give subject_id. Any other type returns the empty string. tab is appended exactly as given,
     * so a null tab becomes the text "null" through string concatenation.
     */
    private String buildParam(int type, String tab) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type), tab}, this, changeQuickRedirect, false, 2824)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(type), tab}, this, changeQuickRedirect, false, 2824);
        }
        String params = "";
        switch (type) {
            case 65:
            case 77:
            case 10008:
                params = "item_id=" + tab;
                break;
            case 73:
            case 10007:
                params = "brand_area_id=" + tab;
                break;
            case 74:
            case 20001:
                params = "activity_id=" + tab;
                break;
            case 75:
            case 20002:
                params = "category_id=" + tab;
                break;
            case 78:
            case 20003:
                params = "subject_id=" + tab;
                break;

        }
        return params;
    }

    /**
     * Works like reportBanner but without the banner_id prefix. For example, type 74 with id "9"
     * sends "activity_id=9", while an unmapped type sends an empty parameter string.
     */
    public void reportWithType(Context context, String url, int type, String id) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url, new Integer(type), id}, this, changeQuickRedirect, false, 2825)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, url, new Integer(type), id}, this, changeQuickRedirect, false, 2825);
            return;
        }
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {

            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isConnected(context)) {
                        StringBuffer ret = new StringBuffer("");
                        ret.append(buildParam(type, id));
                        EcoHttpManager.getInstance().reportStats(new HttpHelper(), context, url, ret.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public void onFinish(Object paramObject) {

            }
        });

    }

    /**
     * Forwards params unchanged to EcoHttpManager.reportWithParams; here the caller builds the
     * whole parameter string, not buildParam.
     */
    public void reportWithParams(Context context, String url, String params) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url, params}, this, changeQuickRedirect, false, 2826)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, url, params}, this, changeQuickRedirect, false, 2826);
            return;
        }
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {

            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isConnected(context)) {
                        EcoHttpManager.getInstance().reportWithParams(new HttpHelper(), context, url, params);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public void onFinish(Object paramObject) {

            }
        });

    }

    /**
     * Forwards data unchanged to EcoHttpManager.reportWithData, with the same connectivity check
     * and exception handling as the other report methods.
     */
    public void reportWithData(Context context, String url, String data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url, data}, this, changeQuickRedirect, false, 2827)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, url, data}, this, changeQuickRedirect, false, 2827);
            return;
        }
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {

            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isConnected(context)) {
                        EcoHttpManager.getInstance().reportWithData(new HttpHelper(), context, url, data);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public void onFinish(Object paramObject) {

            }
        });

    }

    /**
     * Copies each map entry into a JSONObject and returns its text. A null value makes put remove
     * that key instead of storing it, and a null key makes put throw. That JSONException is
     * printed, and the object as built up to that point is returned.
     */
    private String toJson(Map<String, Integer> map) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{map}, this, changeQuickRedirect, false, 2828)) {
            return (String) PatchProxy.accessDispatch(new Object[]{map}, this, changeQuickRedirect, false, 2828);
        }
        JSONObject jsonObj = new JSONObject();
        try {
            for (String key : map.keySet())
                jsonObj.put(key, map.get(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

}
