/*
 * Loads the messages of one channel from local storage and handles taps on them. It is one shared
 * instance, created on first use. Both loads run as local tasks and post FuliEvent results to
 * EventBus rather than returning them; FuliActivity subscribes to these. A first load prefers
 * unread messages and a load-more takes all messages of the type older than a cutoff. Every loaded
 * message is marked read before the event is posted.
 */
package com.oblatia.message.ui.msg.fuli;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.event.EventController;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.event.UpdateMessageRead;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 线下业务(福利)处理Controller类
 *
 */
public class FuliController extends SeeyouController {
    private static final String TAG = "FuliController";
    private FuliManager manager;
    private static FuliController instance;

    public static FuliController getInstance() {
        // Built on the first call and reused afterwards.
        if (instance == null) {
            instance = new FuliController();
        }
        return instance;
    }

    public FuliController() {
        manager = new FuliManager(BeanManager.getInstance().getContext());
    }

    /**
     * 首次加载消息
     *
     * @param msgType:消息频道 type
     */
    public void loadData(final int msgType) {
        // The work runs inside the Runnable given to submitLocalTask, and the caller only learns
        // the result from the posted events.
        submitLocalTask("loadDatas", new Runnable() {
            @Override
            public void run() {
                //没有未读时,按类型读取全部
                List<MessageDO> messageDOs = MessageController.getInstance().getMessageManager().getMessageListByTypeUnread(MessageController.getInstance().getCurrentUserId(), msgType);
                // Unread messages of the type come first. If there are none, every message of that
                // type is loaded instead.
                if (messageDOs == null || messageDOs.size() == 0) {
                    messageDOs = MessageController.getInstance().getMessageManager().getMessageListByType(MessageController.getInstance().getCurrentUserId(), msgType);
                }
                if (messageDOs != null && messageDOs.size() > 0) {
                    List<MessageAdapterModel> listResult = new ArrayList<MessageAdapterModel>();
                    for (MessageDO messageDO : messageDOs) {
                        MessageAdapterModel model = new MessageAdapterModel(messageDO);
                        listResult.add(model);
                    }
                    // Messages are marked read before the list is posted. UpdateMessageRead
                    // follows FuliEvent.
                    MessageController.getInstance().markMessagesRead(listResult);
                    //发送EventBus事件
                    EventBus.getDefault().post(new FuliEvent(listResult, false));
                    EventBus.getDefault().post(new UpdateMessageRead(msgType));
                } else {
                    // A null list tells the screen there were no messages at all.
                    EventBus.getDefault().post(new FuliEvent(null, false));
                }
            }
        });

    }

    /**
     * 加载更多消息
     *
     * @param updated_date
     */
    public void loadMoreData(final int msgType, final String updated_date) {
        submitLocalTask("loadMoreDatas", new Runnable() {
            @Override
            public void run() {
                //开始从本地读取
                List<MessageDO> messageDOs = MessageController.getInstance().getMessageManager().getMessageListByType(MessageController.getInstance().getCurrentUserId(), msgType);
                //转成结果队列
                if (messageDOs != null && messageDOs.size() > 0) {
                    List<MessageAdapterModel> listResult = new ArrayList<MessageAdapterModel>();
                    for (MessageDO messageDO : messageDOs) {
                        MessageAdapterModel model = new MessageAdapterModel(messageDO);
                        listResult.add(model);
                    }
                    // The whole list is marked read before filtering, including messages the
                    // screen already shows.
                    MessageController.getInstance().markMessagesRead(listResult);
                    //过滤已经加载到列表的消息
                    for (Iterator<MessageAdapterModel> iter = listResult.iterator(); iter.hasNext(); ) {
                        Calendar calendar = iter.next().getCalendar();
                        // Messages at or after the cutoff are dropped. With a cutoff of 10:00,
                        // messages at 9:00, 10:00 and 11:00 leave only the 9:00 one.
                        if (calendar.getTimeInMillis() >= CalendarUtil.parseTimeMillis(updated_date)) {
                            iter.remove();
                        }
                    }
                    LogUtils.debug(TAG, "loadMoreYouma listResult.size():" + listResult.size());
                    //发送EventBus事件
                    EventBus.getDefault().post(new FuliEvent(listResult, true));
                } else {
                    LogUtils.debug(TAG, "loadMoreYouma no data");
                    EventBus.getDefault().post(new FuliEvent(null, true));
                }
            }
        });
    }

    /**
     * 点击消息时的处理
     *
     * @param context
     * @param mAdapterModel
     * @return
     */
    public boolean openMessage(Context context, MessageAdapterModel mAdapterModel) {
        if(mAdapterModel==null){
            return false;
        }
        try {
            // Push statistics are sent only when the message has a non-empty sn.
            if (!StringUtils.isEmpty(mAdapterModel.getMessageDO().getSn())) {
                EventController.getInstance().handlePushStatistics(context, mAdapterModel.getMessageDO().getType(), mAdapterModel.getTopic_id(), mAdapterModel.getForum_id(), "", "", mAdapterModel.getMessageDO().getSn());
            }
            // Returns whatever handleMessageClick returns. A null model or any exception gives
            // false.
            return MessageController.getInstance().handleMessageClick(context, mAdapterModel);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

}
