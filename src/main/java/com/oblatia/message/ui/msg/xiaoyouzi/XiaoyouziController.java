/*
 * Loads the Xiaoyouzi message type from the local message database on a background task and
 * delivers the list as a XiaoyouziResultEvent over EventBus, and handles taps on these messages.
 * loadUnreadMessages serves the first screen: it falls back to every stored message of the type
 * when none are unread, posts the sorted list with loadMore false, then posts UpdateMessageRead
 * for the type. loadMoreMessages serves history pages: it keeps only messages older than a given
 * date and posts them with loadMore true. handleMessageClick routes a tapped message by its
 * uri_type to login, profile, record, mine, reminder, settings or web pages, and sends anything
 * else through the generic push handling with statistics.
 */
package com.oblatia.message.ui.msg.xiaoyouzi;

import android.content.Context;
import android.os.Handler;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.event.EventController;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.otherstatistics.StatisticsModel;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.event.FinishXiaoyouziActivityEvent;
import com.oblatia.message.event.UpdateMessageRead;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.ui.msg.youma.API;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.util.SortUtil;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class XiaoyouziController extends SeeyouController {
    private static final String TAG = "XiaoyouziController";
    private static XiaoyouziController instance;
    private XiaoyouziManager manager = new XiaoyouziManager(BeanManager.getInstance().getContext());

    /**
     * Builds the controller on the first call and returns that same instance on every later call.
     */
    public static XiaoyouziController getInstance() {
        if (instance == null) {
            instance = new XiaoyouziController();
        }
        return instance;
    }

    /**
     * 获取小柚子未读消息，第一次进入加载
     */
    public void loadUnreadMessages(Context ctx) {
        // The query runs inside a ThreadUtil task, and results leave only through EventBus because
        // onFinish is empty.
        ThreadUtil.addTaskMsg(ctx, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                List<MessageDO> messages = MessageController.getInstance().getMessageDBManager().getMessageListByTypeUnread(MessageController.getInstance().getCurrentUserId(), MsgType.TYPE_XIAOYOUZI);
                List<MessageAdapterModel> listResult = null;
                // With no unread rows, the full list of this type is shown instead, so a returning
                // user still sees past messages.
                if (messages == null || messages.size() == 0) {
                    messages = MessageController.getInstance().getMessageDBManager().getMessageListByType(MessageController.getInstance().getCurrentUserId(), MsgType.TYPE_XIAOYOUZI);
                }
                if (messages != null && messages.size() > 0) {
                    listResult = new ArrayList<MessageAdapterModel>();
                    for (MessageDO msg : messages) {
                        listResult.add(new MessageAdapterModel(msg));
                    }
                    SortUtil.sortByTime(listResult, true);
                    // The false flag marks this as a first-screen result rather than a history
                    // page.
                    EventBus.getDefault().post(new XiaoyouziResultEvent(listResult, false));
                    // 清除所有未读
                    EventBus.getDefault().post(new UpdateMessageRead(MsgType.TYPE_XIAOYOUZI));
                } else {
                    // Even with no messages at all a null-list event is posted, so a listener
                    // waiting on the first load always gets a reply.
                    EventBus.getDefault().post(new XiaoyouziResultEvent(null, false));
                }
                return null;
            }

            @Override
            public void onFinish(Object obj) {
            }
        });
    }

    /**
     * 加载更多所有消息，历史记录
     */
    public void loadMoreMessages(Context ctx, final String updated_date) {
        ThreadUtil.addTaskMsg(ctx, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // Every call reads the whole stored list of this type and filters it in memory.
                List<MessageDO> messages = MessageController.getInstance().getMessageDBManager().getMessageListByType(MessageController.getInstance().getCurrentUserId(), MsgType.TYPE_XIAOYOUZI);
                List<MessageAdapterModel> listResult = null;
                if (messages != null && messages.size() > 0) {
                    listResult = new ArrayList<MessageAdapterModel>();
                    for (MessageDO msg : messages) {
                        listResult.add(new MessageAdapterModel(msg));
                    }
                    SortUtil.sortByTime(listResult, true);
                    // Drops each message whose time is at or after the parsed updated_date, so
                    // only strictly older ones remain. For example, with a cutoff T, a message at
                    // T is removed and one at T minus 1 ms is kept.
                    for (Iterator<MessageAdapterModel> iterator = listResult.iterator(); iterator.hasNext(); ) {
                        MessageAdapterModel msg = iterator.next();
                        // CalendarUtil.parseTimeMillis(updated_date) is evaluated again on every pass of the
                        // loop, so hoisting it out would change nothing in the result.
                        if (msg.getCalendar().getTimeInMillis() >= CalendarUtil.parseTimeMillis(updated_date)) {
                            iterator.remove();
                        }
                    }
                    LogUtils.d(TAG, "loadMoreYouma listResult.size():" + listResult.size());
                    // The true flag marks the list as a history page for the listener to add to
                    // what it already shows.
                    EventBus.getDefault().post(new XiaoyouziResultEvent(listResult, true));
                } else {
                    LogUtils.d(TAG, "loadMoreYouma no data");
                    EventBus.getDefault().post(new XiaoyouziResultEvent(null, true));
                }
                return null;
            }

            @Override
            public void onFinish(Object obj) {
            }
        });
    }

    /**
     * Chooses the action from uri_type. Any exception thrown on any branch, including a null
     * model, is caught by the outer try and only printed.
     */
    public void handleMessageClick(final Context ctx, MessageAdapterModel messageAdapterModel, final boolean isFinish) {
        try {
            switch (messageAdapterModel.getUri_type()) {
                // Type 0, like 50 and 52 below, is a deliberate no-op.
                case 0:
                    return;
                case 1:
                    // Only a logged-out user is sent to the login route; a logged-in user just
                    // gets a toast.
                    if (!MessageController.getInstance().isLogin()) {
                        QuavolixDilutions.getInstance().handleUri("oblatia:///login");
                    } else {
                        ToastUtils.showToast(ctx, "你已经登录了哦~");
                    }
                    return;
                case 2:
                    QuavolixDilutions.getInstance().handleUri("oblatia:///user/info");
                    return;
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 15:
                case 19:
                    // new Handler() binds to the calling thread's Looper, so this branch must run
                    // on a thread with one. The post runs the finish event and navigation after
                    // the current message completes.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isFinish) {
                                    EventBus.getDefault().post(new FinishXiaoyouziActivityEvent());
                                }
                                JSONObject objMW = new JSONObject();
                                objMW.put("bJumpCalendar", true);
                                // The params value is the Base64 of the JSON text
                                // {"bJumpCalendar":true}, encoded from the platform default
                                // charset bytes.
                                String url = "oblatia:///record?params=" + new String(Base64Str.encode(objMW.toString().getBytes()));
                                QuavolixDilutions.getInstance().handleUri(url);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    });
                    return;
                // Opens the Xiaoyouzi activity URL in a web view that takes its title from the
                // page; the break leaves the switch the same way the other cases return.
                case 100001:
                    WebViewActivity.enterActivity(ctx, WebViewParams.newBuilder().
                            withUrl(API.XIAOYOUZI_ACTIVITY.getUrl()).
                            withTitle("").
                            withUseWebTitle(true).
                            withIgnoreNight(false).
                            withRefresh(false).build());
                    break;
                case 6:
                case 16:
                    // Closes the Xiaoyouzi screen and returns to the main screen before the mine
                    // route is requested.
                    EventBus.getDefault().post(new FinishXiaoyouziActivityEvent());
                    MessageController.getInstance().handleBackToMain(ctx.getApplicationContext());
                    // The 500 ms delay places the mine route with {"bJumpToMy":true} after the
                    // back-to-main navigation has been started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("bJumpToMy", true);
                                String url = "oblatia:///mine?params=" + new String(Base64Str.encode(obj.toString().getBytes()));
                                QuavolixDilutions.getInstance().handleUri(url);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }, 500);
                    return;
                case 17:
                    MessageController.getInstance().gotoModeSetting(ctx.getApplicationContext());
                    return;
                case 18:
                    try {
                        // Logs the click event first, then opens the notification-setting page
                        // with its fixed title and flags. Failures here are caught separately so
                        // they are only printed.
                        AnalysisClickAgent.onEvent(ctx, "djyywxtx");
                        OppoMsgSetTipAvtivity.enterActivity(ctx, API.NOTIFY_SETTING.getUrl(), "柚柚温馨提醒", true, true, false, true, true);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    return;
                case 50:
                case 52:
                    return;
                case 51:
                    QuavolixDilutions.getInstance().handleUri("oblatia:///reminder");
                    return;
                default:
                    // Any other type goes through the generic path: push statistics with code 31
                    // and the message's topic, forum and sn, the MessageController click handling,
                    // then the source stack swaps "001" for "016" before the click is reported to
                    // the server.
                    EventController.getInstance().handlePushStatistics(ctx.getApplicationContext(), 31, messageAdapterModel.getTopic_id(), messageAdapterModel.getForum_id(), "", "",
                            messageAdapterModel.getMessageDO().getSn());
                    MessageController.getInstance().handleMessageClick(ctx.getApplicationContext(), messageAdapterModel);
                    AppStatisticsController.getInstance().popModelBySourceId("001");
                    AppStatisticsController.getInstance().addModel(new StatisticsModel("016"));
                    AppStatisticsController.getInstance().sendStatisticsToServer(
                            ctx,
                            messageAdapterModel.getUri_type(),
                            "001001",
                            -1,
                            messageAdapterModel.getPublisherId(),
                            messageAdapterModel.getAttr_text(),
                            messageAdapterModel.getAttr_id()
                    );
                    return;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
