/*
 * Lets UI code read and update a content item's reaction state through one contract. The invoke
 * methods act as getters and the change methods as setters, kept separate for emoji reactions and
 * plain likes.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.util.List;

public interface ICommunityAttitude {
    boolean invokeAttitude();// 是否点赞表情

    boolean invokePraise();// boolean是否赞

    int invokeAttitudeCount();// 表情统计

    int invokePraiseCount();// 赞的统计

    List<AttitudeModel> invokeAttitudeData();// 所有表情数据

    void changeAttitude(int attitudeId);// 改变表情

    void changePraise(boolean is_attitude);// 改变赞

    void changeAttitudeCount(int count);// 设置表情统计变化

    void changePraiseCount(int count);// 设置赞的统计变化

    void changeAttitudeId(int attitudeId);// 设置点赞的表情ID

    void changeAttitudeImage(String attitudeImg);// 设置点赞的表情图片
}
