package com.oblatia.youzijie.qiyu;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.protocol.ProtocolWebBaseImp;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import org.json.JSONObject;

/**
 * The customer-service (Qiyu) routes: /qiyu/chat opens a session with the Qiyu SDK, asked from the
 * given page (url, title, extra) for a staff group or person (0 for any); /qiyu/unread/get tells
 * the calling page how many customer-service messages are unread ({"count": n}).
 */
public class QiyuProtocol extends ProtocolWebBaseImp {

    public void handleQiyuChat(String title, String sourceUrl, String sourceTitle, String sourceExtra, int groupId, int staffId) {
        ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, sourceExtra);
        source.groupId = groupId;
        source.staffId = staffId;
        Activity activity = getCurrentActivity();
        Context context = activity != null ? activity : QuavolixFramework.getContext();
        Unicorn.openServiceActivity(context, title, source);
    }

    public void handleGetQiyuUnreadCount() {
        try {
            String count = new JSONObject().put("count", Unicorn.getUnreadCount()).toString();
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/qiyu/unread/get", count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
