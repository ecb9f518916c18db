/*
 * Carries one ad record as a Serializable set of public fields, most mirrored by plain getters and
 * setters with no checks or conversion. Instances come from four places: the no-argument
 * constructor, the id-only constructor, the getADSdkModel factory (which fills position, source,
 * forum_id and ads), or the copy constructor. The copy constructor copies field references rather
 * than cloning lists or nested objects. images, ads and columnId carry annotations from the
 * database package, and UserModel is an inner class holding an id, avatar and screen_name.
 */
package com.quavolix.adsdk.model;

import com.oblatia.sdk.common.database.annotation.Id;
import com.oblatia.sdk.common.database.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ADModel implements Serializable {
    /**
     * Java serialization compares this value on read, so changing it makes previously serialized
     * ADModel data fail to load with InvalidClassException. Being package-private does not stop
     * serialization from using it.
     */
    static final long serialVersionUID = 362541548309156170L;
    public String id;
    public String planid;
    public int position;
    public int stay_seconds;
    public boolean is_full_screen; // 用于判断时候是自定义广告
    /**
     * Starts as an empty list, so a freshly constructed model never returns null here. setImages,
     * direct assignment or the copy constructor can still store null or a list shared with another
     * object.
     */
    @Transient
    public List<String> images = new ArrayList<String>();
    public String title;// 标题
    public String sub_title;
    public UserModel user;
    /**
     * Boxed Integer, so unlike the int fields it is null until set, and unboxing it without a
     * check throws NullPointerException.
     */
    public Integer ordinal; // 广告方案号
    public String recommed_icon; // icon字段(icon广告或推荐)
    public boolean is_disappeared;
    public int image_style; // 图片类型(0:不是多图 1:一般多图 2:前端框架不相同的多图)
    public String content; // 广告内容字段如titent
    public int type; // 资源类型(0:话题 1:明星 2:活动 3:tag
    public int forum_id; // 频道id
    public int topic_id;// 话题id
    public String attr_id;
    public String attr_text;
    public String extraparam; // 点击事件参数
    public String iconpos;// 用于判断广告图标上下左右
    public int has_shut_action; // 是否需要滚动阅读（0:否 1:是）
    public String jsshow;// 滚动js
    public String namespace;// js命名空间
    public int trigger_action;// 1:调用点击接口 0:不调用点击接口
    public int trigger_type;// 事件类型（触发类型 1:回调数据 2:跳转
    public String btn_name;// 左侧按钮名字
    public int show_times;// 曝光次数
    public String lastIds;// 去重标准
    /**
     * Empty by default like images. getADSdkModel stores the caller's list as-is, so later changes
     * to that list show through this model.
     */
    @Transient
    public List<AdsModel> ads = new ArrayList<AdsModel>();
    public String source;
    public String image;// 缩略图
    public String price; // 模板两栏用到的价格
    public boolean isnotad;
    public int is_share;// 广告是否可以分享
    public int iswake;// 是否可以唤醒1:请求已唤醒 其他以默认 (用于开屏广告)
    public int expires; // 广告是否过期，1为过期，忽略就不过期
    public int login_out_time; // 广告设置访问后再来，到底能开屏广告的时间间隔（toast不会处理）
    public String click_tracking_url; // 点击回调地址
    public String impr_tracking_url; // 动作回调地址
    public int action_sub;// 1:开启内部广告 0:不开启广告 默认是关闭的
    public String request_time;// 展示时间
    @Id(column = "columnId")
    public int columnId = 0; // 对应数据库列
    public String imageUrlList;
    public ADFloatModel float_img; // 大图
    public String cancel_btn; // 是否显示关闭按钮 (string) - 1:需要;其他为不需要
    public String download_url;
    public String mini_img;
    public boolean isSkipFilter;
    public int content_type; //广告类型 1：视频，视频后台做了去dsp去coffee获取了视频信息。2:自定义广告；3：预留给php 判断浮层ab,4:js点赞模板下载失败提示，5：JS浮层；6：外部的文章点击广告（视频）；7：外部的文章点击广告（图片）；8：外部的文章点击广告（自定义）。10:当天中奖广告（换成现金、贴纸、红包） 11：fragment广告
    public int times_type; // 是否需要展示一次和多次，0：一次，1：多次
    /**
     * Defaults to false and has no accessor; a copy made by ADModel(ADModel) always starts false.
     */
    public boolean bSendToServer = false;

    public ADModel() {
    }

    /**
     * Shallow copy: images, ads, user and float_img are shared with the source, so editing a list
     * through either model changes both. Fields not assigned here keep their defaults in the copy:
     * is_share and times_type (0), click_tracking_url, impr_tracking_url, imageUrlList and
     * mini_img (null), columnId (0) and bSendToServer (false). A null argument throws
     * NullPointerException on the first read.
     */
    public ADModel(ADModel adsdkModel) {
        id = adsdkModel.id;
        planid = adsdkModel.planid;
        position = adsdkModel.position;
        stay_seconds = adsdkModel.stay_seconds;
        is_disappeared = adsdkModel.is_disappeared;
        is_full_screen = adsdkModel.is_full_screen;
        images = adsdkModel.images;
        title = adsdkModel.title;
        sub_title = adsdkModel.sub_title;
        user = adsdkModel.user;
        ordinal = adsdkModel.ordinal;
        recommed_icon = adsdkModel.recommed_icon;
        image_style = adsdkModel.image_style;
        content = adsdkModel.content;
        type = adsdkModel.type;
        forum_id = adsdkModel.forum_id;
        topic_id = adsdkModel.topic_id;
        attr_id = adsdkModel.attr_id;
        attr_text = adsdkModel.attr_text;
        extraparam = adsdkModel.extraparam;
        has_shut_action = adsdkModel.has_shut_action;
        jsshow = adsdkModel.jsshow;
        namespace = adsdkModel.namespace;
        trigger_action = adsdkModel.trigger_action;
        trigger_type = adsdkModel.trigger_type;
        btn_name = adsdkModel.btn_name;
        show_times = adsdkModel.show_times;
        lastIds = adsdkModel.lastIds;
        iconpos = adsdkModel.iconpos;
        ads = adsdkModel.ads;
        source = adsdkModel.source;
        image = adsdkModel.image;
        price = adsdkModel.price;
        isnotad = adsdkModel.isnotad;
        login_out_time = adsdkModel.login_out_time;
        expires = adsdkModel.expires;
        request_time = adsdkModel.request_time;
        iswake = adsdkModel.iswake;
        content_type = adsdkModel.content_type;
        action_sub = adsdkModel.action_sub;
        float_img = adsdkModel.float_img;
        cancel_btn = adsdkModel.cancel_btn;
        download_url = adsdkModel.download_url;
        isSkipFilter = adsdkModel.isSkipFilter;
        content_type = adsdkModel.content_type;

    }

    /**
     * Sets only id; every other field keeps its default, including the two empty lists.
     */
    public ADModel(String id) {
        this.id = id;
    }

    /**
     * Fills just these four fields. For example, getADSdkModel(3, "feed", 12, list) gives position
     * 3, source "feed", forum_id 12 and ads pointing at the same list object (null allowed);
     * everything else keeps its default.
     */
    public static ADModel getADSdkModel(int position, String source,
                                        int forum_id, List<AdsModel> ads) {
        ADModel model = new ADModel();
        model.position = position;
        model.source = source;
        model.ads = ads;
        model.forum_id = forum_id;
        return model;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStay_seconds() {
        return stay_seconds;
    }

    public void setStay_seconds(int stay_seconds) {
        this.stay_seconds = stay_seconds;
    }

    public boolean getIs_full_screen() {
        return is_full_screen;
    }

    public void setIs_full_screen(boolean is_full_screen) {
        this.is_full_screen = is_full_screen;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Stores the reference as given; null is accepted, and getImages then returns null.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * Returns the boxed value unchanged, null included.
     */
    public Integer getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public String getRecommed_icon() {
        return recommed_icon;
    }

    public void setRecommed_icon(String recommed_icon) {
        this.recommed_icon = recommed_icon;
    }

    public boolean getIs_disappeared() {
        return is_disappeared;
    }

    public void setIs_disappeared(boolean is_disappeared) {
        this.is_disappeared = is_disappeared;
    }

    public int getImage_style() {
        return image_style;
    }

    public void setImage_style(int image_style) {
        this.image_style = image_style;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getForum_id() {
        return forum_id;
    }

    public void setForum_id(int forum_id) {
        this.forum_id = forum_id;
    }

    public String getAttr_id() {
        return attr_id;
    }

    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }

    public String getAttr_text() {
        return attr_text;
    }

    public void setAttr_text(String attr_text) {
        this.attr_text = attr_text;
    }

    public String getExtraparam() {
        return extraparam;
    }

    public void setExtraparam(String extraparam) {
        this.extraparam = extraparam;
    }

    public String getIconpos() {
        return iconpos;
    }

    public void setIconpos(String iconpos) {
        this.iconpos = iconpos;
    }

    public int getHas_shut_action() {
        return has_shut_action;
    }

    public void setHas_shut_action(int has_shut_action) {
        this.has_shut_action = has_shut_action;
    }

    public String getJsshow() {
        return jsshow;
    }

    public void setJsshow(String jsshow) {
        this.jsshow = jsshow;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public int getTrigger_action() {
        return trigger_action;
    }

    public void setTrigger_action(int trigger_action) {
        this.trigger_action = trigger_action;
    }

    public int getTrigger_type() {
        return trigger_type;
    }

    public void setTrigger_type(int trigger_type) {
        this.trigger_type = trigger_type;
    }

    public String getBtn_name() {
        return btn_name;
    }

    public void setBtn_name(String btn_name) {
        this.btn_name = btn_name;
    }

    public int getShow_times() {
        return show_times;
    }

    public void setShow_times(int show_times) {
        this.show_times = show_times;
    }

    public String getLastIds() {
        return lastIds;
    }

    public void setLastIds(String lastIds) {
        this.lastIds = lastIds;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean getIsnotad() {
        return isnotad;
    }

    public void setIsnotad(boolean isnotad) {
        this.isnotad = isnotad;
    }

    /**
     * Reads 0 on a model made by the copy constructor, which does not carry is_share.
     */
    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public int getIswake() {
        return iswake;
    }

    public void setIswake(int iswake) {
        this.iswake = iswake;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    /**
     * The copy constructor does not carry this field, so on a copied model it returns null until
     * set.
     */
    public String getClick_tracking_url() {
        return click_tracking_url;
    }

    public void setClick_tracking_url(String click_tracking_url) {
        this.click_tracking_url = click_tracking_url;
    }

    /**
     * Likewise null on a copy made with ADModel(ADModel).
     */
    public String getImpr_tracking_url() {
        return impr_tracking_url;
    }

    public void setImpr_tracking_url(String impr_tracking_url) {
        this.impr_tracking_url = impr_tracking_url;
    }

    public String getRequest_time() {
        return request_time;
    }

    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }

    public int getLogin_out_time() {
        return login_out_time;
    }

    public void setLogin_out_time(int login_out_time) {
        this.login_out_time = login_out_time;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    /**
     * Returns the live list, not a copy, so additions by the caller change this model and any copy
     * sharing it.
     */
    public List<AdsModel> getAds() {
        return ads;
    }

    public void setAds(List<AdsModel> ads) {
        this.ads = ads;
    }

    /**
     * 0 on any freshly constructed or copied model until set.
     */
    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(String imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public ADFloatModel getFloat_img() {
        return float_img;
    }

    public void setFloat_img(ADFloatModel float_img) {
        this.float_img = float_img;
    }

    public String getCancel_btn() {
        return cancel_btn;
    }

    public void setCancel_btn(String cancel_btn) {
        this.cancel_btn = cancel_btn;
    }

    /**
     * Non-static inner class: each instance holds a hidden reference to an enclosing ADModel, so
     * it must be created as outerModel.new UserModel(), and serializing it also serializes that
     * ADModel.
     */
    public class UserModel implements Serializable {
        public static final long serialVersionUID = 1245232155307L;
        public int id;
        public String avatar;
        public String screen_name; // 用户名
    }

    /**
     * Null on a copy, since ADModel(ADModel) skips mini_img.
     */
    public String getMini_img() {
        return mini_img;
    }

    public void setMini_img(String mini_img) {
        this.mini_img = mini_img;
    }

    /**
     * 0 on a copy, since the copy constructor skips times_type.
     */
    public int getTimes_type() {
        return times_type;
    }

    public void setTimes_type(int times_type) {
        this.times_type = times_type;
    }

}
