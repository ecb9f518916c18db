/*
 * Shows a floating overlay for an incoming message and turns a tap on it, or on the "去看看" button
 * of the alert dialog, into navigation that fits the message. showFloatLayer and showAlertDialog
 * both end in handleMessageClick. That method clears the cached message notifications and records
 * analytics events. It then dispatches on the message's push type or type to a route URI run by
 * QuavolixDilutions, or to the Intent built by MessageController. Every branch except the fallback
 * first calls markMessageRead. That method marks the single message read on an IO task and, only
 * when that reports true, syncs the model and posts an UpdateMessageEvent. One shared instance is
 * reached through getInstance.
 */
package com.oblatia.message.notifycation;

import android.content.Context;
import android.content.Intent;

import com.oblatia.app.common.dialog_activity.XiuAlertDialogActivity;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.FloatViewUtil;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.event.UpdateMessageEvent;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.util.TagFormatUtil;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * <p/>
 * 弹出浮层
 */
public class FloatLayerController {

    private static final String TAG = "FloatLayerController";

    private FloatLayerController instance;

    //静态内部类，用于生成单例
    private static class Holder {
        /**
         * The JVM initialises Holder only on the first getInstance call, and class initialisation
         * runs once, so every caller gets the same lazily created controller.
         */
        static FloatLayerController instance = new FloatLayerController();
    }

    public static FloatLayerController getInstance() {
        return Holder.instance;
    }

    /**
     * 弹出浮窗
     */
    public void showFloatLayer(final Context context, final MessageAdapterModel model, boolean isManmual) {

        // A null model shows nothing and records nothing.
        if (model == null) {
            return;
        }

        try {

            // The overlay appears only when the message is flagged as a float message or the
            // caller forces it with isManmual; otherwise the call has no effect.
            if (model.is_float() || isManmual) {

                // Passing the application context means the overlay does not keep the caller's
                // context alive after that context goes away.
                FloatViewUtil.getInstance().showFloatView(context.getApplicationContext(), new FloatViewUtil.OnFloatViewListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onClick() {

                        // The click handler ignores the captured context and uses BeanManager's
                        // context for both the event and the dispatch.
                        AnalysisClickAgent.trackEventSimple(BeanManager.getInstance().getContext(), "xxfcdj");

                        //处理事件
                        handleMessageClick(BeanManager.getInstance().getContext(), model);

                    }

                    @Override
                    public String getTitle() {
                       return null;
                    }

                    @Override
                    public boolean isPersistent() {
                        return false;
                    }

                    @Override
                    public String getText() {
                        // The text is the message content run through TagFormatUtil.stripAllTags.
                        // The display event is recorded on every getText call, so its count
                        // follows how often FloatViewUtil asks for the text.
                        String text = TagFormatUtil.stripAllTags(model.getContent());

                        AnalysisClickAgent.trackEventSimple(BeanManager.getInstance().getContext(), "xxfccx");
                        return text;
                    }
                });
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * 处理消息点击事件
     */
    private void handleMessageClick(Context context, MessageAdapterModel adapterModel) {

        // Everything below runs inside one try block. An exception, such as a JSONException from
        // json.put or a null getMessageDO(), is printed, and the steps after it are skipped.
        try {

            if (adapterModel == null) {
                return;
            }

            //消息清零
            NotifycationController.getInstance().clearMessageNotifications();

            // This event is recorded for every non-null click, before the type dispatch.
            EventsUtils.getInstance().trackEvent(context.getApplicationContext(), "xx-ckxx", -323, "小柚子提示");


            // This first branch tests getPushType(), while the later branches test getType(); both
            // are compared with MsgType constants.
            if (adapterModel.getMessageDO().getPushType() == MsgType.TYPE_TOPIC || adapterModel.getMessageDO().getPushType() == MsgType.TYPE_COMMENT) {

                if (adapterModel.getMessageDO().getPushType() == MsgType.TYPE_TOPIC) {
                    EventsUtils.getInstance().trackEvent(context, "xx-ckxx", -323, MessageController.getInstance().getCommunityName2() + "回复");
                }
                //统计
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("来源", "消息");
                AnalysisClickAgent.postEvent(context, "ckzt", data);

                EventsUtils.getInstance().trackEvent(context, "xx-ttqhf", -334, null);

                AnalysisClickAgent.trackEventSimple(context, "xx-hftz");

                markMessageRead(context, adapterModel);

                MessageController.getInstance().notifyReplyCount(true);

                // A non-empty push URI from the model wins. Otherwise a route is built from a
                // one-key JSON object holding the topic id, serialised, Base64-encoded with
                // Base64Str and appended after "params=".
                if (!StringUtils.isEmpty(adapterModel.getUri_push())) {
                    QuavolixDilutions.getInstance().run(adapterModel.getUri_push());
                } else {
                    // New messages open the topic reply route with the key "topicid"; older ones
                    // open the topic route with the key "topicID". The keys differ in case and
                    // must match what each route reads.
                    if (adapterModel.isMesssageNew()) {
                        JSONObject json = new JSONObject();
                        json.put("topicid", adapterModel.getTopic_id());
                        String uri = "oblatia:///circles/group/topicreply?params=" + new String(Base64Str.encode(json.toString().getBytes()));
                        QuavolixDilutions.getInstance().run(uri);
                    } else {
                        JSONObject json = new JSONObject();
                        json.put("topicID", adapterModel.getTopic_id());
                        String uri = "oblatia:///circles/group/topic?params=" + new String(Base64Str.encode(json.toString().getBytes()));
                        QuavolixDilutions.getInstance().run(uri);
                    }
                }

            } else if (adapterModel.getMessageDO().getType() == MsgType.TYPE_MY_FOLLOW_TOPIC) {
                markMessageRead(context, adapterModel);
                String uri = "oblatia:///myfollowtopic";
                QuavolixDilutions.getInstance().run(uri);
            } else if (adapterModel.getMessageDO().getType() == MsgType.TYPE_ZAN_COMMUNITY) {
                markMessageRead(context, adapterModel);
                String uri = "oblatia:///mypraise";
                QuavolixDilutions.getInstance().run(uri);
            } else if (adapterModel.getMessageDO().getType() == MsgType.TYPE_NEWS_REPLY) { //资讯评论

                // The extra event is recorded only when the update count is above zero, for
                // example 3, and not at 0.
                if (adapterModel.getMessageDO().getUpdates() > 0)
                    AnalysisClickAgent.trackEventSimple(context, "xx-xzxpl");

                markMessageRead(context, adapterModel);

                // The comment detail route receives the review id under "reviewId" and the
                // sub-review id to jump to under "gotoId".
                JSONObject json = new JSONObject();
                json.put("reviewId", adapterModel.getReview_id());
                json.put("gotoId", adapterModel.getSub_review_id());
                String uri = "oblatia:///news/comment/detail?params=" + new String(Base64Str.encode(json.toString().getBytes()));
                QuavolixDilutions.getInstance().run(uri);

            } else {

                // The fallback does not mark the message read; it starts the Intent from
                // getNotifyIntent2 only when that Intent is not null.
                LogUtils.debug(TAG, "消息类型为0,跳过了所有过滤");

                Intent intent = MessageController.getInstance().getNotifyIntent2(adapterModel);

                if (intent != null) {
                    context.startActivity(intent);
                }

            }

        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * 更改未读信息状态
     */
    private void markMessageRead(final Context context, final MessageAdapterModel adapterModel) {

        // markMessagesRead takes a list, so the single model is wrapped in a new one-element list.
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                List<MessageAdapterModel> models = new ArrayList<MessageAdapterModel>();
                models.add(adapterModel);
                return MessageController.getInstance().markMessagesRead(models);
            }

            @Override
            public void onFinish(Object o) {
                // The result of onExcute is cast to Boolean. The list item is refreshed and the
                // EventBus event is posted only on true.
                if ((Boolean) o) {
                    //刷新该列表项
                    MessageController.getInstance().syncMessage(adapterModel);
                    EventBus.getDefault().post(new UpdateMessageEvent(adapterModel));
                }
            }
        });

    }

    /**
     * 弹出对话框
     */
    public void showAlertDialog(final MessageAdapterModel messageModel) {

        // The dialog shows the tag-stripped content. Confirming runs the same handleMessageClick
        // path as tapping the overlay; cancelling does nothing.
        String message = TagFormatUtil.stripAllTags(messageModel.getContent());

        XiuAlertDialogActivity.showDialog(BeanManager.getInstance().getContext(), null, message, "去看看",
                "我知道了",
                new XiuAlertDialog.onDialogClickListener() {

                    @Override
                    public void onOk() {

                        //处理事件
                        handleMessageClick(BeanManager.getInstance().getContext(), messageModel);
                    }

                    @Override
                    public void onCancle() {
                    }
                });
    }
}
