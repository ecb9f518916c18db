/*
 * Builds a ChatModel for a message from a public service account. The envelope JSON supplies the
 * service id and time. Its public_service_data string, when parseable, supplies the content,
 * recipient cid, a fallback service id and the service name. When that data is empty or not JSON,
 * the raw text becomes the content and the cid argument becomes the recipient.
 */
package com.oblatia.pushsdk.model;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.pushsdk.util.JSONUtil;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

/***
 * 公众号私信
 */
public class PeerPublicModel extends BaseBizMsgModel {
    public ChatModel chatModel;
    public long cid;
    public int service_id;
    public String content;
    public String service_name;

    public PeerPublicModel(String orignialdata, String data, long cid) {
        super(orignialdata, data);
        try {
            JSONObject obj = new JSONObject(orignialdata);
            // Envelope service id; if it converts to 0, the service_id inside the service data is
            // used instead.
            service_id = JSONUtil.toInt(obj.optString("public_service"));

            chatModel = new ChatModel();
            chatModel.sn = getMsgSn();
            chatModel.msg_status = getStatus();
            chatModel.msg_time = obj.optString("time");
            chatModel.msg_from = "" + service_id;
            // Marks the chat as a public message (isfake 2), set before any branch so every path
            // below keeps it.
            chatModel.isfake = 2;
            String servicedata = obj.optString("public_service_data");

            if (!TextUtils.isEmpty(servicedata)) {
                try {
                    JSONObject serviceObj = new JSONObject(servicedata);
                    content = serviceObj.optString("content");
                    // optInt returns 0 when cid is missing, so this.cid becomes 0 rather than the
                    // constructor argument.
                    this.cid = serviceObj.optInt("cid");
                    if (service_id == 0) {
                        service_id = serviceObj.optInt("service_id");
                    }
                    service_name = serviceObj.optString("service_name");

                    chatModel.content = content;
                    chatModel.msg_from = "" + service_id;
                    chatModel.from_name = service_name;
                    chatModel.msg_to = "" + this.cid;
                    chatModel.session_id = JSONUtil.buildSessionId(chatModel.msg_from, chatModel.msg_to);
                    chatModel.from_avatar = "avatar_" + chatModel.msg_from;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    LogUtils.info("不合法的返回，说明是不支持该关键字");
                    chatModel.content = servicedata;
                    chatModel.session_id = JSONUtil.buildSessionId(chatModel.msg_from, String.valueOf(cid));
                    chatModel.from_avatar = "avatar_" + chatModel.msg_from;
                    this.cid = cid;
                    chatModel.msg_to = "" + this.cid;
                }
            } else {
                // Empty service data gives empty content. With envelope service 7 and cid argument
                // 99, the session is buildSessionId("7", "99") and msg_to is "99".
                LogUtils.info("返回空，说明是不支持该关键字");
                chatModel.content = "";
                chatModel.session_id = JSONUtil.buildSessionId(chatModel.msg_from, String.valueOf(cid));
                chatModel.from_avatar = "avatar_" + chatModel.msg_from;
                this.cid = cid;
                chatModel.msg_to = "" + this.cid;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
