/*
 * Holds one chat message as public mutable fields that serve both display state and wire formats.
 * The string constructor fills the fields from a JSON payload. getSendJsonString writes a smaller
 * outgoing payload, and getOrignalJson rebuilds the full envelope with the message fields nested
 * as a JSON string under "data". Parse and build errors are printed and swallowed, so callers get
 * a partly filled model or an empty string, never an exception.
 */
package com.oblatia.pushsdk.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionModel;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatModel extends BaseBizMsgModel implements Serializable {
    /**
     * When the parsed user_type equals this value, the constructor sets chat_type to
     * BRAND_CHAT_TYPE; any other user_type leaves chat_type at 0.
     */
    public final static int BRAND_USER_TYPE = 1;//user_type 为 1 时为品牌官方用户
    public final static int BRAND_CHAT_TYPE = 1;//品牌官方用户对应的 chat_type
    public String content = "";
    public String url = "";
    public String content_image;
    public String content_uri;
    public int user_type;
    public int chat_type = 0;
    public int width;
    public int height;
    public String msg_from = "";
    public String from_name = "";
    public String to_name;
    public String to_avatar;
    public String from_avatar = "";
    public String image_file_name;
    public String title;


    public int msg_id;
    public int msg_status;
    public int media_type = 1;
    public String sn = "";
    public String msg_to = "";
    public String msg_time = "";
    public int rowid;
    public String promotion = "";
    public String session_id = "";
    public String block_version;
    public int unread = 0;
    // 是否发送过
    public int isSend;
    // 用于上传图片，显示的地址
    public String image_local_url;
    public int imageSendProgress = 0;
    public int isfake = 0; //2:公共消息
    public ExpressionModel expressionModel;//已经解析好的表情对象
    public boolean isGif = false;
    public long lastShowTime;
    public boolean isShowTime = false;
    public boolean isOnlyShowHint = false; //时间下面是否只显示文字

    public ChatModel() {
    }

    // 从 JSON 字符串解析
    public ChatModel(String response) {
        // Fields are assigned in order, so if parsing fails part way, for example on a malformed
        // image string, earlier fields keep their parsed values and later ones keep their
        // defaults.
        try {
            JSONObject json = new JSONObject(response);
            content = StringUtil.getString(json, "content");

            // "msg" takes precedence over "promotion"; when neither key exists, promotion keeps
            // its empty-string default.
            if (json.has("msg")) {
                promotion = StringUtil.getString(json, "msg");
            } else if (json.has("promotion")) {
                promotion = StringUtil.getString(json, "promotion");
            }
            media_type = StringUtil.getInt(json, "media_type");
            // The wire keys from_id and to_id map onto the fields msg_from and msg_to.
            msg_from = StringUtil.getString(json, "from_id");
            from_name = StringUtil.getString(json, "from_name");
            to_name = StringUtil.getString(json, "to_name");
            msg_to = StringUtil.getString(json, "to_id");
            title = StringUtil.getString(json, "title");
            user_type = StringUtil.getInt(json, "user_type");
            content_image = StringUtil.getString(json, "content_image");
            content_uri = StringUtil.getString(json, "content_uri");
            if (user_type == BRAND_USER_TYPE) {
                chat_type = BRAND_CHAT_TYPE;
            }
            // The image is a JSON object encoded as a string, such as
            // {"url":"u","width":100,"height":80}, so it is parsed a second time to fill url,
            // width and height.
            String imageStr = StringUtil.getString(json, "image");
            if (!StringUtil.isEmpty(imageStr)) {
                JSONObject imageJson = new JSONObject(imageStr);
                url = StringUtil.getString(imageJson, "url");
                width = StringUtil.getInt(imageJson, "width");
                height = StringUtil.getInt(imageJson, "height");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Builds the outgoing payload. content and image are added only when non-empty, while from_id,
     * to_id, from_name and media_type are written unconditionally. Any error returns an empty
     * string.
     */
    public String getSendJsonString() {
        try {
            JSONObject json = new JSONObject();
            if (!StringUtil.isEmpty(content)) {
                json.put("content", content);
            }
            if (!StringUtil.isEmpty(url)) {
                JSONObject imageJson = new JSONObject();
                imageJson.put("url", url);
                imageJson.put("width", width);
                imageJson.put("height", height);
                // The image is stored as a string, not a nested object, matching how the
                // constructor reads the "image" key back.
                json.put("image", imageJson.toString());
            }
            json.put("from_id", msg_from);
            json.put("to_id", msg_to);
            json.put("from_name", from_name);
            json.put("media_type", media_type);
            return json.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return "";
    }

    /**
     * 返回原始消息格式的数据
     *
     * @return String
     */
    public String getOrignalJson() {
        // The envelope holds from, id, sn, status, time and to at top level, plus the message
        // fields serialized into one string under "data", the shape that PeerModel reads back as
        // original data and payload.
        try {
            JSONObject json = new JSONObject();
            JSONObject dataJson = new JSONObject();
            dataJson.put("content", content);
            dataJson.put("from_id", msg_from);
            dataJson.put("to_id", msg_to);
            dataJson.put("from_name", from_name);
            // to_name, title, content_image and content_uri may be null; org.json's put with a
            // null value stores no mapping, so those keys are then absent from data.
            dataJson.put("to_name", to_name);
            dataJson.put("media_type", media_type);
            dataJson.put("title", title);
            dataJson.put("user_type", user_type);
            dataJson.put("chat_type", chat_type);
            dataJson.put("content_image", content_image);
            dataJson.put("content_uri", content_uri);

            json.put("data", dataJson.toString());
            json.put("from", msg_from);
            json.put("id", msg_id);
            json.put("sn", sn);
            json.put("status", msg_status);
            json.put("time", msg_time);
            json.put("to", msg_to);
            return json.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return "";
    }

    @Override
    public String toString() {
        // Formats only the identity, routing, content and sending-state fields for logging; title,
        // image size, user and chat types are not included.
        return "ChatModel:id:" + msg_id
                + ";session_id:" + session_id
                + ";status:" + msg_status
                + ";msg_to:" + msg_to
                + ";from_name:" + from_name
                + ";msg_from:" + msg_from
                + ";msg_time:" + this.msg_time
                + ";content"
                + content
                + ";media_type:" + media_type
                + ";promotion"
                + promotion
                + ";url:"
                + url + ";isSend:"
                + isSend + ";sn:"
                + sn + ";to_name:"
                + to_name + ";to_avatar:"
                + to_avatar + ";from_avatar:"
                + from_avatar + ";imageSendProgress:"
                + imageSendProgress + ";isfake:"
                + isfake;
    }

}
