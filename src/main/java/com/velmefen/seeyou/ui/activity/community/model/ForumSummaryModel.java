/*
 * Carries the summary of one forum as shown in forum lists. It is built in one of three ways:
 * field by field through the small constructors, copied from a BlockModel, or parsed from a
 * JSONObject. Both copying constructors assign fields in a fixed order inside a single try block.
 * An exception therefore stops the copy partway and leaves every later field at its declared
 * default. Identity rests on id alone, since equals and hashCode both use only that field, so
 * collections treat two summaries with the same id as one forum.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子轻数据，一般显示在圈子列表中的圈子，一般就显示一些摘要，点击后进去的不一样
 *
 */
public class ForumSummaryModel implements Serializable {
    /**
     * Fixed so that instances serialized before a change to the fields can still be read back;
     * changing this value makes those stored forms unreadable.
     */
    static final long serialVersionUID = 6693445548309156174L;

    /**
     * 属性字段
     */
    public int id; //圈子id
    public String name = "";//圈子名字
    public String icon2;//圈子图标，url地址
    public String introduction = "";//圈子描述
    public String newest_topic_title = "";//最新一篇帖子标题
    public int newest_topic_id;//最新一篇帖子id
    /**
     * Each new instance starts with a random count from 0 to 999. Only the JSONObject constructor
     * overwrites it, so a model built with new ForumSummaryModel("a", 1) shows an arbitrary value
     * in that range.
     */
    public int total_updates = new Random().nextInt(1000);  //meta.updates 更新过的主题数量，更新时间为最新帖子的时间
    public boolean is_joined = false;                //加入标记是否使用默认未加入
    public boolean superscript = false;           //圈子标记
    public boolean is_default  = false; //默认显示在顶部，用户不能退出
    public boolean is_recommended = false;
    public boolean is_checkin = false;  //是否可以打卡
    public boolean has_checkin = false; //是否支持打卡
    public boolean has_expert = false;  //是否有专家
    public boolean is_help_expert = false;  //是否有专家
    public boolean is_falls = false;  //是否采用瀑布流显示
    public boolean is_aitao = false;  //是否是爱淘圈子
    public int category_id = 0;
    public boolean is_new = false;  //是否有新内容
    public String order_by = "reviewed_date_desc";  //此圈子是按哪种类型排序的
    public int limit_image = 3;  //此圈子发布帖子时最大上传图片数量，默认3
    public boolean must_tag = false;  //此圈子限制发帖必须发表话题
    public boolean join_reply = false;  //加入此圈子时默认开启了回复通知
    public boolean join_praise = false;  //加入此圈子时默认开启了赞通知
    public boolean reply_image = false;  //该圈子回复是否可以上传图片
    public boolean is_same_city = false;        //是否加入了选择圈子
    public boolean is_show_image = false; //频道不需要显示图片
    public boolean is_bind_phone = false; //发帖是否要验证绑定手机号
    public boolean is_open_mood = false; //是否是心情基地,心情基地黑名单的圈子 此属性为true
    public boolean is_open_share = true; //开启社区分享微信朋友圈权限

    public String quanType = "";//是否是圈子，默认是  （只有有值的时候才能说明是圈子，空时为热点）

    /**
     * Maps the JSON key "switch", which is a Java keyword and can't be a field name, onto this
     * field for fastjson; the JSONObject constructor reads the same key by hand.
     */
    @JSONField(name = "switch")
    public int open_cache;//是否有缓存 接口返回:0 不缓存，1 缓存

    /**
     * Defaults to true, so a model not built from JSON counts as meeting the level requirement.
     */
    public boolean is_upto_level = true; //加入此圈子，会员等级是否够高

    public boolean is_unable_quit;        //禁止退出圈子
    public int limit_publish_rate;
    public boolean is_anonymous;//是否支持在本圈子进行匿名互动
    public int anonymous_level;//匿名互动的用户等级
    public boolean open_pregnancy_album;

    public boolean isForMe = false;//圈子的未加入实体类
    public boolean is_fixed = false;//是否是置顶的圈子

    // 链接跳转类型：0=圈子跳转；1=app页面跳转；不同跳转类型对应的跳转值为：
    //1、圈子跳转对应为圈子id
    //2、app页面跳转对应为地址，此情况走协议跳转，如：meiyouapp://{path}?key1=value1&key2=value2，path根据懒加载足迹定义进行，后续k、v变量根据跳转页面的初始化参数决定，初始化参数可为空
    public int link_type;
    public String link_value;

    /**
     * The lists start empty so the JSON parser can append to them directly. The BlockModel
     * constructor replaces them with the block's own list references, so both objects then share
     * those lists.
     */
    public List<RankModel> expert = new ArrayList<>();
    public int expert_show_type;//专家显示样式，0:缩略样式；1:单独列表样式
    public List<RankModel> help_ranking_list = new ArrayList<>();
    public List<CommunityBannerModel> special_topic = new ArrayList<>();

    /**
     * Leaves every field at its declared default, including the random total_updates.
     */
    public ForumSummaryModel() {
    }

    /**
     * Sets only name and id; all other fields keep their defaults.
     */
    public ForumSummaryModel(String name, int id) {
        super();
        this.name = name;
        this.id = id;
    }

    public ForumSummaryModel(int id, String icon2, String name, String introduction) {
        super();
        this.id = id;
        this.icon2 = icon2;
        this.name = name;
        this.introduction = introduction;
    }

    /**
     * Copies the block's fields in order. If converting id fails, nothing else is copied and the
     * object keeps its defaults apart from the ones already set.
     */
    public ForumSummaryModel(BlockModel model) {
        try {
            // Runs first, so a bad id aborts the whole copy.
            this.id = Integer.valueOf(model.id);
            this.name = model.name;
            this.introduction = model.introduction;
            this.newest_topic_title = model.introduction;
            this.icon2 = model.icon2;
            this.is_joined = model.is_joined;
            this.is_default = model.bDefault;
            this.is_recommended = model.bRecommand;
            this.superscript = model.bSuperscript;
            // The block's cache value goes into open_cache, the same field that JSON fills from
            // "switch".
            this.open_cache = model.bOpenCache;
            this.is_checkin = model.bCheckIn;
            this.has_checkin = model.bSupportCheckIn;
            this.has_expert = model.has_expert;
            this.is_help_expert = model.is_help_expert;
            this.is_falls = model.bWaterFall;
            this.is_aitao = model.bITaoMode;
            this.order_by = model.order_by;
            this.limit_image = model.limit_image;
            this.must_tag = model.must_tag;
            this.join_praise = model.join_praise;
            this.join_reply = model.join_reply;
            this.reply_image = model.bReplyImage;
            this.is_upto_level = model.bIsUpToLevel;
            this.limit_publish_rate = model.limitPublishRate;
            this.newest_topic_id = model.newest_topic_id;
            this.special_topic = model.specialTopicModels;
            this.expert = model.expert;
            this.help_ranking_list = model.help_ranking_list;
            this.is_unable_quit = model.is_unable_quit;
            this.is_anonymous = model.is_anonymous;
            this.anonymous_level = model.anonymous_level;
            this.open_pregnancy_album = model.open_pregnancy_album;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every scalar field first and then the three arrays. Any JSONException ends parsing at
     * that point, and the fields after it keep their declared defaults.
     */
    public ForumSummaryModel(JSONObject object) {
        try {
            this.id = StringUtils.getInt(object, "id");
            // Unlike the declared "" default, name becomes null when the key is absent, and so
            // does introduction below; callers must null-check both.
            this.name = object.has("name") ? object.getString("name") : null;
            this.icon2 = StringUtils.getString(object, "icon2");
            this.introduction = object.has("introduction") ? object.getString("introduction") : null;
            // Replaces the random starting value with the server's count.
            this.total_updates = StringUtils.getInt(object, "total_updates");
            this.is_new = StringUtils.getBoolean(object, "is_new");
            this.newest_topic_title = StringUtils.getString(object, "newest_topic_title");
            this.newest_topic_id = StringUtils.getInt(object, "newest_topic_id");
            this.is_joined = StringUtils.getBoolean(object, "is_joined");
            this.is_open_mood = StringUtils.getBoolean(object, "is_open_mood");//圈子是否是心情基地 ，基地黑名单的圈子此属性为true
            this.is_open_share = StringUtils.getBoolean(object, "is_open_share");//圈子是否开启分享
            // Debug trace of the join and share flags just read, under the class's own tag.
            LogUtils.d("ForumSummaryModel", "加入参数为：" + this.is_joined + "-->is_open_share:" + this.is_open_share);
            this.is_default = StringUtils.getBoolean(object, "is_default");
            this.is_recommended = StringUtils.getBoolean(object, "is_recommended");
            this.superscript = StringUtils.getBoolean(object, "superscript");
            // The cache flag comes from the key "switch", where 0 means no cache and 1 means
            // cache.
            this.open_cache = StringUtils.getInt(object, "switch");
            this.is_checkin = StringUtils.getBoolean(object, "is_checkin");
            this.is_fixed = StringUtils.getBoolean(object, "is_fixed");
            this.has_checkin = StringUtils.getBoolean(object, "has_checkin");
            this.has_expert = StringUtils.getBoolean(object, "has_expert");
            this.is_help_expert = StringUtils.getBoolean(object, "is_help_expert");
            this.is_falls = StringUtils.getBoolean(object, "is_falls");
            this.is_aitao = StringUtils.getBoolean(object, "is_aitao");

            this.order_by = StringUtils.getString(object, "order_by");
            this.limit_image = StringUtils.getInt(object, "limit_image");
            this.must_tag = StringUtils.getBoolean(object, "must_tag");
            this.join_reply = StringUtils.getBoolean(object, "join_reply");
            this.join_praise = StringUtils.getBoolean(object, "join_praise");
            this.reply_image = StringUtils.getBoolean(object, "reply_image");
            this.is_same_city = StringUtils.getBoolean(object, "is_same_city");
            this.is_show_image = StringUtils.getBoolean(object, "is_show_image");
            this.is_bind_phone = StringUtils.getBoolean(object, "is_bind_phone");
            this.is_upto_level = StringUtils.getBoolean(object, "is_upto_level");
            this.limit_publish_rate = StringUtils.getInt(object, "limit_publish_rate");
            this.link_type = StringUtils.getInt(object, "link_type");
            this.link_value = StringUtils.getString(object, "link_value");
            this.category_id = StringUtils.getInt(object, "category_id");
            this.expert_show_type = StringUtils.getInt(object, "expert_show_type");
            this.is_unable_quit = StringUtils.getBoolean(object, "is_unable_quit");
            this.is_anonymous = StringUtils.getBoolean(object, "is_anonymous");
            this.anonymous_level = StringUtils.getInt(object, "anonymous_level");
            this.open_pregnancy_album = StringUtils.getBoolean(object, "open_pregnancy_album");

            // Each array element becomes one RankModel appended to the list. An element that isn't
            // an object throws, which leaves this list partly filled and the later arrays unread.
            if (object.has("expert")) {//专家列表
                JSONArray jsonArray = object.getJSONArray("expert");
                for (int i = 0; i < jsonArray.length(); i++) {
                    RankModel rankModel = new RankModel(jsonArray.getJSONObject(i));
                    expert.add(rankModel);
                }
            }
            // Parsed the same way as the expert list, into the initially empty help_ranking_list.
            if (object.has("help_ranking_list")) {//求助排行榜排行榜
                JSONArray jsonArray = object.getJSONArray("help_ranking_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    RankModel rankModel = new RankModel(jsonArray.getJSONObject(i));
                    help_ranking_list.add(rankModel);
                }
            }

            // Must come after is_joined is read, because each banner is built with the forum's
            // join flag.
            if (object.has("special_topic")) {//圈子下轮播
                JSONArray jsonArray = object.getJSONArray("special_topic");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A banner created for a joined forum receives true here. If the order were
                    // reversed, every banner would get the default false instead.
                    CommunityBannerModel communityBannerModel = new CommunityBannerModel(jsonArray.getJSONObject(i), is_joined);
                    special_topic.add(communityBannerModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 用于群组对比
    @Override
    public boolean equals(Object o) {
        // Two summaries with the same id are equal even when their names or flags differ, and
        // subclass instances compare the same way.
        if (o instanceof ForumSummaryModel) {
            return ((ForumSummaryModel) o).id == this.id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a forum with id 42 hashes to 42, so a HashSet keeps only one model
        // per id.
        return id;
    }
}
