/*
 * Turns message-center items into navigation. jump starts the target screen at once, and
 * createJumpIntent returns an intent for a notification. Both go through buildJumpIntent, which
 * fills a GlobalJumpModel from the message and lets GlobalJumpManager resolve the intent. jump
 * first copies the message's uri_type into push_type, while createJumpIntent uses push_type as the
 * caller left it. openDefault and jumpWithParams skip the model and open fixed screens.
 */
package com.oblatia.youzijie.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.message.app.IMsgJumpListener;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.youzijie.data.GlobalJumpModel;
import com.oblatia.youzijie.manager.GlobalJumpManager;
import com.oblatia.youzijie.ui.setting.SetActivity;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MsgJumpListener implements IMsgJumpListener {
    @Inject
    MsgJumpListener() {
    }

    @Override
    public void jump(Activity context, MsgModel msg) {
        if (msg != null) {
            // buildJumpIntent reads the jump type from push_type, so it must be set before that
            // call.
            msg.push_type = msg.message.uri_type;
            Intent intent = buildJumpIntent(context, msg, false);
            // GlobalJumpManager may yield no intent for a type; then nothing is started.
            if (intent != null)
                context.startActivity(intent);
        }
    }

    @Override
    public Intent createJumpIntent(Context context, MsgModel msg) {
        return buildJumpIntent(context, msg, true);
    }

    /**
     * A null msg gives a null intent. bFromNotify is stored on the model and also decides whether
     * the notification statistic is sent.
     */
    public Intent buildJumpIntent(Context context, MsgModel msg, boolean bFromNotify) {
        if (msg == null)
            return null;

        GlobalJumpModel jumpModel = new GlobalJumpModel();
        jumpModel.type = msg.push_type;
        jumpModel.forum_id = msg.message.forum_id;
        jumpModel.topic_id = msg.message.topic_id;
        jumpModel.bInAddCircle = false;
        jumpModel.attr_text = msg.message.attr_text;
        jumpModel.attr_id = msg.message.attr_id;
        jumpModel.bFromNotify = bFromNotify;
        jumpModel.bInAddCircle = false;
        jumpModel.bSendCountToServer = true;
        jumpModel.source = "message";
        jumpModel.url = msg.message.url;
        jumpModel.handleFixAttrIdAndAttrText();// 统计项属性的兼容处理
        Intent mIntent = GlobalJumpManager.getInstance().getJumpIntent(context, jumpModel, null);
        // This is sent for every notification build, even when mIntent is null.
        if (bFromNotify) {
            AppStatisticsController.getInstance().sendStatistics(context, "020", "");
        }
        return mIntent;
    }

    @Override
    public void openDefault(Context context) {
        // The default target is the settings screen, SetActivity.
        Helper.startActivity(context, SetActivity.class);
    }

    /**
     * The message list passes the topic and the replied review first (type, fId): the topic opens at
     * that review, as from a message (bAd); topicId, postId and attrText are not used here.
     */
    @Override
    public void jumpWithParams(Context context, int type, int fId, int topicId, int postId, String attrText, boolean bAd) {
        TopicDetailActivity.enterActivity(context, type, fId, bAd);
    }
}
