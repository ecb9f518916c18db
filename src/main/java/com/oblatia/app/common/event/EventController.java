package com.oblatia.app.common.event;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.http.host.APIBase;
import com.oblatia.framework.ui.base.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the tap on a pushed message (a row of the message boxes) to the server: the message's
 * type, topic, forum and sn, every value sent as a string, as the push-click report of the app's
 * notify settings does. The request runs on a background task; a failure is only logged.
 */
public class EventController {

    private static final String TAG = "EventController";

    /** The push-click report on the user host of the app's host configuration; POST. */
    static final APIBase PUSH_CLICK = new APIBase("SERVER_USER", "/push_click", 1);

    private static EventController instance;

    public static synchronized EventController getInstance() {
        if (instance == null) {
            instance = new EventController();
        }
        return instance;
    }

    private EventController() {
    }

    /** The fields of the report; title and content go out only when given. */
    static Map<String, String> pushClickParams(int type, int topicId, int forumId, String title, String content, String sn) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "" + type);
        params.put("topic_id", "" + topicId);
        params.put("forum_id", "" + forumId);
        params.put("sn", sn == null ? "" : sn);
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        return params;
    }

    public void handlePushStatistics(final Context context, int type, int topicId, int forumId,
                                     String title, String content, String sn) {
        final Map<String, String> params = pushClickParams(type, topicId, forumId, title, content, sn);
        ThreadUtil.addTaskForBackgroundNetwork(context, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    return new PushStatisticsManager(context).requestWithoutParse(new HttpHelper(),
                            PUSH_CLICK.getUrl(), PUSH_CLICK.getMethod(), new RequestParams(params));
                } catch (Exception e) {
                    LogUtils.e(TAG, "push click report failed: " + e.getMessage());
                    return null;
                }
            }

            @Override
            public void onFinish(Object result) {
            }
        });
    }

    /** The request with the common protocol headers of the given context. */
    private static class PushStatisticsManager extends VelmefenManager {
        private final Context context;
        private final HttpProtocolHelper protocolHelper;

        PushStatisticsManager(Context context) {
            this.context = context;
            this.protocolHelper = new HttpProtocolHelper(context);
        }

        @Override
        public HttpBizProtocol getHttpBizProtocol() {
            return CommonProtocolHelper.createProtocol(context, protocolHelper.getProtocolParams());
        }
    }
}
