package com.oblatia.youzijie.message;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.message.app.IMsgProcessorGetter;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.data.MsgModel;
import com.oblatia.message.push.MsgProcessor;
import com.velmefen.seeyou.message.processor.NotificationProcessorOnlyJump;
import com.velmefen.seeyou.message.processor.PushMsgProcessor;
import com.velmefen.seeyou.message.processor.PushMsgProcessorNoNotice;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.youzijie.common.push.FeedBackPromotionEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Chooses how an incoming push is handled by leap type and then by notify type; a null result
 * means no processor runs.
 */
@Singleton
public class MsgProcessorGetter implements IMsgProcessorGetter {
    @Inject
    MsgProcessorGetter() {
    }

    @Override
    public MsgProcessor getProcessor(Context context, PushMsgModel pushMsgModel) {
        MsgProcessor processor = null;
        // Parsed once and read in the leap type 3 branch and the default branch, so data must be
        // valid JSON for those types.
        BaseNotifyDO baseNotifyDO = JSON.parseObject(pushMsgModel.data, BaseNotifyDO.class);

        // Leap type 2 never reads baseNotifyDO, so a null parse result does not matter there.
        if (pushMsgModel.getLeapType() == 2) {
            processor = new NotificationProcessorOnlyJump(pushMsgModel); // 无通知，跳转到应用
        } else if (pushMsgModel.getLeapType() == 3) {
            // Type 28 under leap type 3 only posts a FeedBackPromotionEvent and returns null, so
            // no processor handles it.
            if (baseNotifyDO.getType() == 28) {
                EventBus.getDefault().post(new FeedBackPromotionEvent());
                return null;
            }
            processor = new PushMsgProcessorNoNotice(pushMsgModel); // 静默 无通知
        } else {
            MsgModel msgModel = MsgModel.create(pushMsgModel.data);

            if (baseNotifyDO.getType() == 3) {
                processor = new PushMsgProcessor(pushMsgModel);// 全局通知
            } else if (baseNotifyDO.getType() == 1 || baseNotifyDO.getType() == 2) {
                // For types 1 and 2 a notification appears only when the topic is not on the user's
                // blocked list; otherwise processor stays null and the push is dropped.
                boolean bExist = CommunityCacheManager.getInstance().isTopicBlocked(context, msgModel.message.topic_id);
                if (!bExist)
                    processor = new PushMsgProcessor(pushMsgModel);// 全局通知
            } else {
                processor = new PushMsgProcessorNoNotice(pushMsgModel);
            }
        }

        return processor;
    }
}
