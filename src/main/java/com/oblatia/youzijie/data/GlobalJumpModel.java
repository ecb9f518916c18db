/*
 * Describes one in-app jump target, such as a topic, forum, URL, user, skin or keyword search,
 * chosen by an integer type. It is filled either from a query-style URI string or from a
 * Base64-encoded JSON push message. Both parsing constructors end with handleFixAttrIdAndAttrText,
 * so the generic attr_id or attr_text fills the type-specific field when that field is unset.
 * Other fields hold notification, statistics and share data that callers set directly. Each
 * parsing constructor catches any Exception and prints it, so bad input leaves a partly filled
 * object instead of throwing.
 */
package com.oblatia.youzijie.data;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GlobalJumpModel implements Serializable {

    private static final String TAG = "GlobalJumpModel";
    /**
     * -1 means no type; handleFixAttrIdAndAttrText has no case for it, so nothing gets copied.
     */
    public int type = -1; //协议中类型
    public int forum_id;//讨论组id
    public int topic_id;//专题id
    public int user_id;
    public int skin_id;
    public int id;
    public String keyword;
    public String title;
    public String push_title;
    public String content;
    public String push_content;
    public String url;
    public String attr_text;
    public int msgType;
    public int attr_id;
    public String jumpPageCode = "";
    /**
     * 是否需要定向到页面上
     */
    public boolean bNeedToMainUI = true;

    public boolean isPrePath = false;
    public PageLoadStatistics pageLoad;

    public String pageCode = "";

    public String messageId;
    public String mOriginDataBase64;
    public String from_id;
    public String from_name;
    public String uri;
    public String source = "";
    public boolean bFromNotify = false;
    public boolean bFromYouma = false;
    public boolean bSendCountToServer = false;
    public boolean bInAddCircle;
    public String send_count_to_server_id;
	public String share_url;
	public String share_title;
	public String share_content;
	public String share_picture;
	public int is_cool;
	public String mSkinFrom;

	/**
	 * Copies attr_id or attr_text into the field the current type uses, but only when that field
	 * is non-positive or empty, so explicit values win. For example, type 1 with topic_id 0 and
	 * attr_id 42 ends with topic_id 42. Types without a case are left untouched.
	 */
	public void handleFixAttrIdAndAttrText() {
        switch (type) {
            case 1:
                if (topic_id <= 0) {
                    topic_id = attr_id;
                }
                break;
            case 2:
                if (forum_id <= 0) {
                    forum_id = attr_id;
                }
                break;
            case 3:
            case 4:
                if (StringUtils.isEmpty(url)) {
                    url = attr_text;
                }
                break;
            // Keyword and attr_text are synced both ways: an empty keyword takes attr_text, and
            // then a non-empty keyword overwrites attr_text.
            case 37:
                if (StringUtils.isEmpty(keyword)) {
                    keyword = attr_text;
                }
                if (!StringUtils.isEmpty(keyword)){
                    attr_text = keyword;
                }
                break;
            case 30:
                if (user_id <= 0) {
                    user_id = attr_id;
                }
                break;
            case 33:
                if (skin_id <= 0){
                    skin_id = attr_id;
                }
                break;
        }

    }

    public GlobalJumpModel() {
    }


    public GlobalJumpModel(int type) {
        this.type = type;
    }

    /**
     * Each of the &url=, &attr_text= and &keyword= markers takes the whole rest of the string as
     * its value, so that value may contain further & or = characters. Each one is cut off before
     * the remaining parameters are read.
     */
    public GlobalJumpModel(String uriString) {
        super();
        try {
            String url = "";
            String attr_text = "";
            String mstr = "";
            if (uriString != null && uriString.contains("&url=")) {
                int i = uriString.indexOf("&url=");
                url = uriString.substring(i+5, uriString.length());
                uriString = uriString.substring(0, i);
                LogUtils.debug("", "after uri string special :" + url);
            }
            if (uriString != null && uriString.contains("&attr_text=")) {
                int i = uriString.indexOf("&attr_text=");
                attr_text = uriString.substring(i+11, uriString.length());
                if (attr_text!=null && attr_text.contains("http://")){
                    uriString = uriString.substring(0, i);
                    url = attr_text;
                }
                LogUtils.debug(TAG, "after uri attr_text string special :" + url);
            }

            // 处理附带的keyword
            if (uriString != null && uriString.contains("&keyword=")) {
                int i = uriString.indexOf("&keyword=");
                mstr = uriString.substring(i + 9, uriString.length());
                if (mstr!=null) {
                    // The keyword value is Base64 text. Its decoded bytes become a String in the
                    // platform default charset.
                    mstr = new String(Base64Str.decodeBytes(mstr.getBytes("utf-8")));
                    uriString = uriString.substring(0, i);
                }
                LogUtils.debug(TAG, "after uri attr_text string keyword :" + mstr);
            }

            this.topic_id = StringUtils.parseInt(StringUtil.getUrlParam(uriString, "topic_id"));
            this.forum_id = StringUtils.parseInt(StringUtil.getUrlParam(uriString, "forum_id"));
            // The push_type parameter supplies the jump type.
            this.type = StringUtils.parseInt(StringUtil.getUrlParam(uriString, "push_type"));
            this.url = StringUtil.getUrlParam(uriString, "url");
            // A url parameter still present in the trimmed string wins; otherwise the value cut
            // from the tail is used.
            if (StringUtils.isEmpty(this.url)){
                this.url = url;
            }
            this.attr_id = StringUtils.parseInt(StringUtil.getUrlParam(uriString, "attr_id"));
            this.skin_id = StringUtils.parseInt((StringUtil.getUrlParam(uriString, "skin_id")));
            this.user_id = StringUtils.parseInt(StringUtil.getUrlParam(uriString, "user_id"));
            this.id = StringUtils.parseInt(StringUtil.getUrlParam(uriString, "id"));
            // attr_text comes from the decoded keyword first, then from the attr_text parameter,
            // then from the tail url.
            if (!StringUtils.isEmpty(mstr)){
                this.attr_text = mstr;
            }
            else{
                this.attr_text = StringUtil.getUrlParam(uriString, "attr_text");
                if (StringUtils.isEmpty(this.attr_text)){
                    this.attr_text = url;
                }
            }

            // Runs last because it reads type, attr_id and attr_text, which are all set above.
            handleFixAttrIdAndAttrText();
            LogUtils.debug(TAG, "type:" + this.type + "-->attr_id:" + this.attr_id + "-->attr_text:" + this.attr_text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * messageOriginData is Base64 of a JSON object. Its top-level type becomes msgType, and its
     * nested message object supplies the jump fields.
     */
    public GlobalJumpModel(String messageOriginData, String messageId, String from_id, String from_name, boolean bFromNotify, boolean bInAddCircle, boolean bSendCountToServer, String source) {
        super();
        try {
            String mmOriginData = new String(Base64Str.decode(messageOriginData));
            JSONObject jsonPeople = new JSONObject(mmOriginData);
            JSONObject jsonMessage = jsonPeople.optJSONObject("message");
            this.msgType = jsonPeople.optInt("type");
            // If "message" is absent, jsonMessage is null and this line throws. The exception is
            // caught below, leaving only msgType set.
            this.type = jsonMessage.optInt("uri_type");
            this.forum_id = jsonMessage.optInt("forum_id");
            this.topic_id = jsonMessage.optInt("topic_id");
            this.user_id = jsonMessage.optInt("user_id");
            this.skin_id = jsonMessage.optInt("skin_id");
            this.keyword = jsonMessage.optString("keyword");
            this.url = jsonMessage.optString("url");
            // Both id and attr_id are read from the same "attr_id" key.
            this.id = jsonMessage.optInt("attr_id");
            this.attr_text = jsonMessage.optString("attr_text");
            this.attr_id = jsonMessage.optInt("attr_id");
            this.push_title = jsonMessage.optString("push_title");
            this.push_content = jsonMessage.optString("push_content");
            this.title = jsonMessage.optString("title");
            this.content = jsonMessage.optString("content");
            this.messageId = messageId;
            // Keeps the still-encoded input so the original message can be recovered later.
            this.mOriginDataBase64 = messageOriginData;
            this.from_id = from_id;
            this.from_name = from_name;
            this.uri = jsonMessage.optString("uri");
            this.bFromNotify = bFromNotify;
            this.bInAddCircle = bInAddCircle;
            this.bSendCountToServer = bSendCountToServer;
            this.source = source;
            handleFixAttrIdAndAttrText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
