/*
 * Registered as CommunityModuleExtraStub, it answers community-module queries from local data. The
 * watermark flag and reading position come from DataSaveHelper, and the user rank and
 * phone-binding need come from their controllers. The unread-message count is computed on a
 * background task, and getAge and getPregnancyDays return 0.
 */
package com.oblatia.youzijie.protocol;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.listener.OnMsgCountListener;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.youzijie.controller.BindPhoneController;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.oblatia.youzijie.utils.DataSaveHelper;

import java.util.List;

/**
 * 社区扩展内容管理类
 */
@Protocol("CommunityModuleExtraStub")
public class CommunityModuleExtraStub {


    /**
     * 社区是否显示上传水印
     *
     * @return
     */
    public boolean isOpenPublishWatermark() {
        return DataSaveHelper.getInstance(QuavolixFramework.getContext()).isPublishWatermark();
    }

    /**
     * 设置社区是否显示上传水印
     */
    public void setOpenPublishWatermark(boolean isOpen) {
        DataSaveHelper.getInstance(QuavolixFramework.getContext()).setPublishWatermark(isOpen);
    }

    /**
     * 宝宝月龄
     *
     * @return
     */
    public int getAge() {

        return 0;
    }

    /**
     * 孕周天数
     *
     * @return
     */
    public int getPregnancyDays() {
        int pregnancyDay = 0;
        return pregnancyDay;
    }

    /**
     * 获取读书列表当前页码
     *
     * @return
     */
    public int getSeeyouCurrentPosition() {
        int positon = DataSaveHelper.getInstance(QuavolixFramework.getContext()).getReadedIndex();
        return positon;
    }

    /**
     * 获取用户等级
     *
     * @param context
     * @return
     */
    public int getUserLevel(Context context) {
        int level = AccountHelper.getInstance(context).getUserRank();
        return level;
    }

    /**
     * 是否需要绑定手机
     */
    public boolean isNeedBindPhone(Activity activity) {
        // Decides through BindPhoneController.shouldBindPhone with the activity, which is a
        // different check from the shouldPromptBinding call used after login.
        return BindPhoneController.getInstance().shouldBindPhone(activity);
    }

    /**
     * The community's message count: the current user's unread notices in the message store,
     * counted off the main thread.
     */
    public void getMsgCount(Context context, int sourceType, final OnMsgCountListener onMsgCountListener) {
        // The task is submitted under the name query-msg, and the listener is called on that
        // task's thread, so UI work inside it needs to be moved to the main thread.
        TaskManager.getInstance().submit("query-msg", new Runnable() {
            public void run() {
                int msgCount = 0;
                // The user id is read from AccountManager when the task runs, not when getMsgCount
                // is called.
                List<BaseNotifyDO> baseNotifyDOList = new MsgManager().getByUserId(AccountManager.getInstance().getUserId());
                if (baseNotifyDOList != null) {
                    for (BaseNotifyDO mBaseNotifyDO : baseNotifyDOList) {
                        // Only notices whose read flag is false are counted, and a null list gives
                        // 0.
                        if (!mBaseNotifyDO.getIs_read()) {
                            msgCount++;
                        }
                    }
                }
                // The listener must be non-null. The boolean reports whether the count is
                // positive, so 3 unread notices give (3, true) and none give (0, false).
                onMsgCountListener.onMsgCount(msgCount, msgCount > 0);
            }
        });
    }
}
