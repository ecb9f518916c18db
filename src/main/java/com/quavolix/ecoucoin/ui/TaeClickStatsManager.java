/*
 * Sends click, banner, item, event and action statistics to the server. Each public report method
 * hands an anonymous task to ThreadUtil.runTask. That task checks connectivity, builds a fresh
 * EcoHttpManager and HttpHelper, and passes the given url and data on, so a report made while
 * offline is dropped rather than queued. buildParam turns a numeric type and an id into the single
 * query pair that the banner and item reports send. Failures are caught and printed inside the
 * task, so callers get no result or error back, and onFinish does nothing.
 */
package com.quavolix.ecoucoin.ui;

import android.content.Context;
import android.os.Handler;

import com.quavolix.ecoucoin.http.EcoHttpManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TaeClickStatsManager {

    static TaeClickStatsManager instance;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static TaeClickStatsManager getInstance() {
        if (instance == null) {
            instance = new TaeClickStatsManager();
        }
        return instance;
    }

    public void reportClick(final Context context, final String url) {
        // onExcute always returns null, so the empty onFinish has nothing to use.
        ThreadUtil.runTask(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    // With no connection the send is skipped entirely, and nothing is retried
                    // later.
                    if (NetWorkStatusUtil.isConnected(context)) {
                        new EcoHttpManager(context).sendClickStats(new HttpHelper(), context, url);
                    }
                } catch (Exception e) {
                    // Any failure, including one from the HTTP call, is only printed, so the task
                    // still returns normally.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object model) {
            }
        });
    }

    public void reportBannerClick(final Context context, final String url, final int bannerId, final int type, final String id) {
        ThreadUtil.runTask(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isConnected(context)) {
                        StringBuffer params = new StringBuffer();
                        // For bannerId 3, type 73 and id "5", this builds
                        // banner_id=3&brand_area_id=5. For a type that buildParam does not know,
                        // the string ends with a bare & (banner_id=3&).
                        params.append("banner_id=" + bannerId + "&" + buildParam(type, id));
                        new EcoHttpManager(context).sendClickStatsWithParams(new HttpHelper(), context, url, params.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object model) {
            }
        });
    }

    /**
     * 根据类型拼接对应的 id 参数，未知类型返回空串
     */
    private String buildParam(int type, String id) {
        // This empty default is what every type not listed below returns.
        String param = "";
        // Each parameter name is reached by two or three type codes; for example, type 65, 77 or
        // 10008 with id "9" all give item_id=9. The id is appended as is, with no URL encoding.
        switch (type) {
            case 65:
            case 77:
            case 10008:
                param = "item_id=" + id;
                break;
            case 73:
            case 10007:
                param = "brand_area_id=" + id;
                break;
            case 74:
            case 20001:
                param = "activity_id=" + id;
                break;
            case 75:
            case 20002:
                param = "category_id=" + id;
                break;
            case 78:
            case 20003:
                param = "subject_id=" + id;
                break;
        }
        return param;
    }

    public void reportItemClick(final Context context, final String url, final int type, final String id) {
        ThreadUtil.runTask(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isConnected(context)) {
                        StringBuffer params = new StringBuffer();
                        // Unlike the banner report, no banner_id is added, so an unknown type
                        // sends an empty parameter string.
                        params.append(buildParam(type, id));
                        new EcoHttpManager(context).sendClickStatsWithParams(new HttpHelper(), context, url, params.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object model) {
            }
        });
    }

    HashMap<String, Integer> counts;

    public void reportEvent(final Context context, final String url, final String data) {
        ThreadUtil.runTask(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isConnected(context)) {
                        // The data string is forwarded unchanged to sendEventStats.
                        new EcoHttpManager(context).sendEventStats(new HttpHelper(), context, url, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object model) {
            }
        });
    }

    /**
     * Writes each map entry as a JSON field with its integer value, e.g. {"a":2}, and an empty map
     * gives {}. If put throws, the loop stops and the fields added so far are still returned.
     */
    private String toJson(Map<String, Integer> counts) {
        JSONObject json = new JSONObject();
        try {
            Set<String> keys = counts.keySet();
            for (String key : keys) {
                json.put(key, counts.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private Handler handler = new Handler();

    public void reportAction(final Context context, final String url, final String data) {
        ThreadUtil.runTask(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isConnected(context)) {
                        // Same flow as reportEvent, but the data goes to sendActionStats instead.
                        new EcoHttpManager(context).sendActionStats(new HttpHelper(), context, url, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object model) {
            }
        });
    }

}
