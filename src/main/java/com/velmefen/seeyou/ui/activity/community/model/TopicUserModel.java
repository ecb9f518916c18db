/*
 * Describes a community user as sent by the server: identity, avatar images, badges, medals, VIP
 * and expert markers, and follow state. Helper methods turn loosely typed fields into ints or
 * booleans and test optional icons and texts for presence, so display code can decide what to
 * show.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.velmefen.seeyou.community.model.PageModelType;
import com.oblatia.period.base.model.BaseModel;
import com.oblatia.sdk.core.IntUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicUserModel extends BaseModel implements Serializable {
    public String id = "0";
    public String screen_name = "";//用户昵称
    public String strUserImageUrl;
    public String avatar;// 大图
    public String icon;// 小图，用户返回
    public boolean is_daren;//是否达人
    public int score_level = 0;//等级
    public String expert_name;// 认证（秘书）
    public String expert_icon;// icon
    public String master_icon;// 头像右下角达人icon
    public String learn_master_icon;// 上榜达人icon
    public String admin_icon;// 管理员icon
    /**
     * Starts as an empty object, so getUserAvatar reaches the medium url unless something later
     * sets this field to null.
     */
    public TopicAvatarModel user_avatar = new TopicAvatarModel();
    public boolean is_owner;
    public String daren_icon;// 个人主页右上角达人icon
    public List<MedalModel> medal_list;// 勋章
    public int avatar_type;// 1:普通头像   2:lottie头像
    public boolean is_official;//是否官方锦囊
    public String baby_info;//宝宝出生时间描述 eg:三岁二周
    public String mp_expert_user;//是否认证用户，用来判断是否显示认证头像的
    /**
     * Typed as Object; the helpers below read it either as a Boolean or through its string form.
     */
    public Object is_mp_vip;//是否认证的vip，来判断要不要加Ｖ
    public String mp_expert_user_icon;//认证头像
    public String mp_user_icon;//Ｖ icon
    public String mp_vip_intro;
    public String new_expert_icon;// 头像右下角达人icon
    public ArrayList<BadgeModel> badges;//标志
    public int rank = -1;//用户排名,有值才显示
    public String timeliness_text;//消息展示  当天则为几:几 .非当天为几月.当年不展示年
    public int timeliness_type;
    public int is_followed;// 0：没关注 1：互相关注 2：粉丝

    public int info_show_type;// 个性签名显示规则（0,1分别为田字格和英文形式出生宝宝时间、时间描述）
    public AvatarFrameModel avatar_pendant = new AvatarFrameModel();    //装饰图
    public int error;
    public int user_type;

    public boolean is_topic_author;// 是否话题主持人

    public String circle_main_icon;//圈子头像右上角icon
    public int circle_main_status;//圈子头像右上角icon显示样式  ==0 展示头像右上角icon   ==1 替换成ymVip字段

    public String qa_user_icon;  // 问答认证标识icon链接
    public boolean is_ask_follow;// 是否展示关注达人行为     0隐藏/1展示

    public int ymVip;//VIP icon的id
    public String vip_description;//	vip 描述信息(优化)

    /**
     * is_vip（int） 0不是vip 1是vip
     * <p>
     * 用户-头像旁边的-vip标识
     */
    public int is_vip;

    public PageModelType pageModelType;
    /**
     * Counts as empty only when id is "0" and screen_name is empty per StringUtils; id must not be
     * null, since equals is called on it.
     */
    public boolean isEmpty() {
        return this.id.equals("0") && StringUtils.isEmpty(screen_name);
    }

    public int getId2Int() {
        return IntUtils.toInt(id);
    }

    /**
     * Returns 0 for null or for a value whose string form is "null" or "NULL"; anything else, such
     * as the number 1, is turned into the text "1" and passed to IntUtils.toInt.
     */
    public int getIsMpVip2Int() {
        if (is_mp_vip == null || "null".equals(is_mp_vip + "") || "NULL".equals(is_mp_vip + "")) {
            return 0;
        } else {
            return IntUtils.toInt(is_mp_vip + "");
        }
    }

    /**
     * Gives true only for a Boolean true; a number 1 or the string "true" gives false, so use the
     * helper that matches how the field was sent.
     */
    public boolean getIsMpVip2Boolean() {
        if (is_mp_vip instanceof Boolean) {
            return (Boolean)is_mp_vip;
        } else {
            return false;
        }
    }

    public boolean hasNewExpertIcon() {
        return !StringUtils.isEmpty(new_expert_icon);
    }

    public boolean hasMpUserIcon() {
        return !StringUtils.isEmpty(mp_user_icon);
    }

    public boolean hasMpExpertUserIcon() {
        return !StringUtils.isEmpty(mp_expert_user_icon);
    }

    public boolean hasMpVipIntro() {
        return !StringUtils.isEmpty(mp_vip_intro);
    }

    public boolean hasBabyInfo() {
        return !StringUtils.isEmpty(baby_info);
    }

    /**
     * Excluded from fastjson reading and writing, so this getter is not treated as a property; it
     * returns "" when user_avatar is null, or else its medium url.
     */
    @JSONField(deserialize = false,serialize = false)
    public String getUserAvatar() {
        if (user_avatar == null) {
            return "";
        }
        return user_avatar.medium;
    }

    public static class MedalModel implements Serializable {
        public String icon;
        public String name;
        //1 背景+icon+标题 (大图)        样式1，陈个人资料页展示
        //2 背景+标题 (小图)             样式2，陈列表头像上面展示
        public int style;

    }
}
