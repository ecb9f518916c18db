/*
 * A serializable chat message: public fields hold the wire data (text, sender and recipient ids,
 * image url and size, media type) and local display state. The string constructor fills a subset
 * of the fields from a received JSON payload. getSendJsonString writes the outgoing payload with
 * the same wire keys, from_id and to_id. The image block is nested as a JSON string, and fields
 * not named in the JSON keep their declared defaults.
 */
package com.oblatia.framework.biz.push.socket.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatModel implements Serializable {
    public String content = "";
    public String url = "";
    public String msg_from = "";
    public String from_name = "";
    public String from_avatar = "";
    public int msg_status;
    /**
     * Defaults to 1, but the JSON constructor overwrites it with whatever StringUtils.getInt
     * returns for "media_type".
     */
    public int media_type = 1;
    public String sn = "";
    public String msg_to = "";
    public String msg_time = "";
    /**
     * 营销消息
     */
    public String promotion = "";

    public String block_version;

    /**
     * 消息id
     */
    public int msg_id;
    public String to_name;
    public String to_avatar;
    public int rowid;
    public int width;
    public int height;

    /**
     * 以下是本地数据
     */
    public String session_id = "";
    public int unread = 0; // 1 未读 0 已读
    public int isSend;// 0 正发送 1 发送成功 2 发送失败
    /**
     * 标记图片发送进度
     */
    public int imageSendProgress = 0;
    /**
     * 是否是假消息【内容提示信息】
     */
    public int isfake = 0;//1是假消息 0不是

    public boolean isGif = false; // 是否为gif动画图
    public String image_local_url;
    /**
     * 图片数据存储文件
     */
    public String image_file_name;
    /**
     * 是否显示时间
     */
    public boolean isShowTime = false;
    /**
     * 是否仅仅显示提示
     */
    public boolean isOnlyShowHint = false;
    /**
     * 最近一次显示时间
     */
    public long lastShowTime;

    public ChatModel() {

    }

    /**
     * Parsing runs top to bottom, so a failure keeps the fields set before it and the defaults
     * after it. For example, a malformed "image" string still leaves content, media_type, the ids
     * and from_name filled, while url stays "" and width and height stay 0. Exceptions are only
     * printed. "from_id" and "to_id" map to msg_from and msg_to. promotion is read from "msg" only
     * when that key exists, so otherwise it keeps "".
     */
    public ChatModel(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            content = StringUtils.getString(jsonObject, "content");
            if (jsonObject.has("msg")) {
                promotion = StringUtils.getString(jsonObject, "msg");
            }
            media_type = StringUtils.getInt(jsonObject, "media_type");
            msg_from = StringUtils.getString(jsonObject, "from_id");
            msg_to = StringUtils.getString(jsonObject, "to_id");
            from_name = StringUtils.getString(jsonObject, "from_name");
            String imageJson = StringUtils.getString(jsonObject, "image");
            // The image arrives as a string that holds JSON, so it is parsed a second time. An
            // empty image string leaves url, width and height untouched.
            if (!StringUtils.isEmpty(imageJson)) {
                JSONObject image = new JSONObject(imageJson);
                url = StringUtils.getString(image, "url");
                width = StringUtils.getInt(image, "width");
                height = StringUtils.getInt(image, "height");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * content is written only when non-empty, and the image block only when url is non-empty. The
     * ids, from_name and media_type are written every time. If serialization throws, "" is
     * returned.
     */
    public String getSendJsonString() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (!StringUtils.isEmpty(content)) {
                jsonObject.put("content", content);
            }
            if (!StringUtils.isEmpty(url)) {
                JSONObject image = new JSONObject();
                image.put("url", url);
                image.put("width", width);
                image.put("height", height);
                // The image object is stored as its string form to match the constructor, which
                // reads "image" with getString and parses it again.
                jsonObject.put("image", image.toString());
            }
            jsonObject.put("from_id", msg_from);
            jsonObject.put("to_id", msg_to);
            jsonObject.put("from_name", from_name);
            jsonObject.put("media_type", media_type);
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;

    }

    @Override
    public String toString() {
        return "ChatModel:" + "id:" + msg_id + ";" + "session_id:" + session_id + ";"
                + "status:" + msg_status + ";" + "msg_to:" + msg_to + ";" + "from_name:" + from_name + ";"
                + "msg_from:" + msg_from + ";" + "msg_time:" + msg_time + ";" + "content" + content + ";" + "media_type:" + media_type + ";"
                + "promotion" + promotion + ";" + "url:" + url + ";" + "isSend:" + isSend + ";" + "sn:" + sn + ";"
                + "to_name:" + to_name + ";" + "to_avatar:" + to_avatar + ";" + "from_avatar:" + from_avatar + ";"
                + "imageSendProgress:" + imageSendProgress + ";" + "isfake:" + isfake;
    }
}
