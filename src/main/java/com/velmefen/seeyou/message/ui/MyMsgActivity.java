/*
 * Message list screen. onCreate sets the layout, title bar and views, then asks MyMsgController
 * for the list, and the answer comes back as a GetMyMsgEvent on the main thread through the
 * EventBus registration made in the base class. msgList is the same list the adapter shows, so
 * each change to it is followed by notifyDataSetChanged. Taps arrive through MsgActionListener: an
 * item tap marks the message read and opens a topic or the notify screen, and an item action asks
 * the controller to delete, whose DeleteMsgEvent then removes the row. A MsgCountChangeEvent
 * reloads the list, and each resume recomputes the top prompt banner from the controller's
 * settings.
 */
package com.velmefen.seeyou.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.MsgActionListener;
import com.velmefen.seeyou.message.app.MsgJumpDispatcher;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.velmefen.seeyou.message.app.MyMsgController;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.event.MsgCountChangeEvent;
import com.velmefen.seeyou.message.util.EventUtils;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MyMsgActivity extends MsgBaseActivity implements MsgActionListener {

    private LoadingView loadingView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private MyMsgAdapter adapter;
    private TextView rightTextView;

    /**
     * Filled by MyMsgActivity$$InjectAdapter during the base onCreate, so it can only be used
     * after super.onCreate returns.
     */
    @Inject
    MyMsgController myMsgController;

    private LinearLayout topPromotionLayout;
    private TextView topPromotionText;

    /**
     * This instance is handed to the adapter, so it must be cleared and refilled, never
     * reassigned.
     */
    private List<MsgModel> msgList = new ArrayList<>();

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MyMsgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_community_msg);
        initTitleBar();
        initViews();
        // Must follow initViews because it uses loadingView; the list stays empty until
        // GetMyMsgEvent arrives.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume so the banner follows settings changed on other screens.
        refreshPromotion();
    }

    private void initViews() {
        topPromotionLayout = (LinearLayout) findViewById(R.id.linearTopPromotion);
        topPromotionLayout.setVisibility(View.GONE);
        topPromotionText = (TextView) findViewById(R.id.tvTopPromotion);
        topPromotionText.setTextColor(getResources().getColor(R.color.black_b));
        topPromotionText.setText("");

        loadingView = (LoadingView) findViewById(R.id.loadingView);

        pullListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
        listView = pullListView.getRefreshableView();
        // Pull to refresh is off; reloads come from MsgCountChangeEvent instead.
        pullListView.setPullToRefreshEnabled(false);
        adapter = new MyMsgAdapter(this, msgList, pullListView, this);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        loadingView.setStatus(111101);
        myMsgController.postMsgList();
    }

    /**
     * Picks one loading status when there is no network and another, with the my_msg_notice text,
     * when connected.
     */
    private void showEmptyState() {
        if (!NetWorkStatusUtil.isConnected(this)) {
            loadingView.setStatus(30300001);
        } else {
            loadingView.setStatusWithMessage(20200001, R.string.my_msg_notice);
        }
        pullListView.setVisibility(View.VISIBLE);
    }

    /**
     * Banner rules, in order: badge on hides it; with badge off, auto-login on shows the
     * open_disturb_promotion prompt, whose tap enables the badge. With badge and auto-login both
     * off, remind on or vibrate on hides it; otherwise the close_disturb_promotion prompt is
     * shown, whose tap enables vibrate. For example, all four off shows the vibrate prompt. Any
     * exception leaves the banner as it was.
     */
    private void refreshPromotion() {
        try {
            boolean isBadgeEnabled = myMsgController.isBadgeEnabled();
            // Read once here; the tap handlers do not re-read it.
            boolean isVibrateEnabled = myMsgController.isVibrateEnabled();
            if (isBadgeEnabled) {
                topPromotionLayout.setVisibility(View.GONE);
            } else {
                // Auto-login is only consulted when the badge is off.
                boolean isAutoLoginEnabled = myMsgController.isAutoLoginEnabled();
                if (!isBadgeEnabled) {
                    if (isAutoLoginEnabled) {
                        topPromotionLayout.setVisibility(View.VISIBLE);
                        topPromotionText.setText(getResources().getString(R.string.open_disturb_promotion));
                        topPromotionLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MsgJumpDispatcher.getInstance().openDefault(MyMsgActivity.this);
                                // The setting is turned on at tap time, but the banner stays
                                // visible for 1000 ms before the delayed runnable hides it on the
                                // UI thread.
                                myMsgController.setBadgeEnabled(true);
                                // hide the prompt after a short delay
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                topPromotionLayout.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }, 1000L);
                            }
                        });
                    } else {
                        // Remind on wins over vibrate and hides the banner.
                        boolean isRemindEnabled = myMsgController.isRemindEnabled();
                        if (isRemindEnabled) {
                            topPromotionLayout.setVisibility(View.GONE);
                        } else {
                            // Vibrate already on hides the prompt; otherwise it offers enabling vibrate.
                            if (isVibrateEnabled) {
                                topPromotionLayout.setVisibility(View.GONE);
                            } else {
                                topPromotionLayout.setVisibility(View.VISIBLE);
                                topPromotionText.setText(getResources().getString(R.string.close_disturb_promotion));
                                topPromotionLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MsgJumpDispatcher.getInstance().openDefault(MyMsgActivity.this);
                                        // Only vibrate is turned on here; the banner is hidden
                                        // after the same 1000 ms delay.
                                        myMsgController.setVibrateEnabled(true);
                                        // hide the prompt after a short delay
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        topPromotionLayout.setVisibility(View.GONE);
                                                    }
                                                });

                                            }
                                        }, 1000L);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    if (isAutoLoginEnabled) {
                        topPromotionLayout.setVisibility(View.GONE);
                    } else {
                        boolean isRemindEnabled = myMsgController.isRemindEnabled();
                        if (isRemindEnabled) {
                            topPromotionLayout.setVisibility(View.GONE);
                        } else {

                            if (isVibrateEnabled) {
                                topPromotionLayout.setVisibility(View.GONE);
                            } else {
                                topPromotionLayout.setVisibility(View.VISIBLE);
                                topPromotionText.setText(getResources().getString(R.string.close_disturb_promotion));
                                topPromotionLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MsgJumpDispatcher.getInstance().openDefault(MyMsgActivity.this);
                                        myMsgController.setVibrateEnabled(true);
                                        // hide the prompt after a short delay
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        topPromotionLayout.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }, 1000L);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initTitleBar() {
        titleBarCommon.setTitle(R.string.message);
        titleBarCommon.setRightTextViewString(getString(R.string.ignore_unread));
        titleBarCommon.setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event, then marks every loaded message read.
                MobclickAgent.onEvent(getApplicationContext(), "xx-hlwd");
                markAllAsRead();
            }
        });
        // Kept so the unread button can be shown or hidden when a list arrives.
        rightTextView = titleBarCommon.getRightTextView();
    }

    /**
     * Deletion goes through the controller; the row is removed only when its DeleteMsgEvent comes
     * back.
     */
    @Override
    public void onItemAction(int tag, MsgModel msgModel) {
        myMsgController.deleteMsg(tag, msgModel);
    }

    @Override
    public void onViewAction(View v, int position, MsgModel msgModel) {
    }

    @Override
    public void onItemViewAction(int position, MsgModel msgModel, View convertView) {
        // A tap on a row opens the message.
        onMsgClicked(msgModel);
    }

    @Override
    public void onAction() {
    }


    /**
     * position must still match msgList; an out-of-range index is caught and only logged, and no
     * toast is shown.
     */
    private void removeItem(int position) {
        try {
            msgList.remove(position);
            adapter.notifyDataSetChanged();
            ToastUtils.show(this, "删除成功");
            // Removing the last row hides the list and shows the empty-message status; otherwise
            // the list stays and the loading view is reset.
            if (msgList.size() == 0) {
                pullListView.setVisibility(View.GONE);
                loadingView.setStatusWithMessage(20200001, R.string.my_msg_notice);
            } else {
                pullListView.setVisibility(View.VISIBLE);
                loadingView.setStatus(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Types 1 and 2 log events, mark read and jump to the topic using the message's topic, review
     * and forum ids and publisher name; type 3 marks read and opens MyNotifyActivity; other types
     * do nothing. Exceptions, for example from a missing message or publisher, are caught and
     * logged.
     */
    private void onMsgClicked(MsgModel msgModel) {
        try {
            switch (msgModel.getType()) {
                case 1:
                case 2:
                    EventUtils.getInstance().onEventWithType(getApplicationContext(), "xx-ckxx", EventUtils.Type.FROM, "她她圈回复");
                    AnalysisClickAgent.onEvent(MsgModuleController.getAppContext(), "xx-ckht");
                    markAsRead(msgModel);
                    MsgJumpDispatcher.getInstance().jumpWithParams(this, msgModel.message.topic_id, msgModel.message.review_id,
                            msgModel.message.forum_id, 2, msgModel.message.publisher.screen_name, true);
                    break;
                case 3:
                    EventUtils.getInstance().onEventWithType(getApplicationContext(), "xx-ckxx", EventUtils.Type.FROM, "柚妈通知");
                    markAsRead(msgModel);
                    AnalysisClickAgent.onEvent(MsgModuleController.getAppContext(), "xx-ym");
                    MyNotifyActivity.start(this, msgModel.getType());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The model is marked locally first so the row redraws at once, then the controller is told
     * about that one message.
     */
    private void markAsRead(MsgModel msgModel) {
        msgModel.setIs_read(true);
        adapter.notifyDataSetChanged();
        myMsgController.markReaded(msgModel);
    }

    /**
     * Marks every loaded model read and makes one markAllReaded call instead of one per message.
     */
    private void markAllAsRead() {
        for (MsgModel temp : msgList) {
            temp.setIs_read(true);
        }
        adapter.notifyDataSetChanged();
        myMsgController.markAllReaded();
    }

    /**
     * A null or empty result hides the unread button, clears the list and shows the empty state.
     * Otherwise the controller's merge of the new messages replaces the list, and the button shows
     * only if it counts unread ones; for example, 3 merged messages with 1 unread make it visible.
     */
    public void onEventMainThread(MyMsgController.GetMyMsgEvent event) {
        if (event.msgList == null || event.msgList.isEmpty()) {
            rightTextView.setVisibility(View.GONE);
            msgList.clear();
            adapter.notifyDataSetChanged();
            showEmptyState();
        } else {
            loadingView.setStatus(0);
            pullListView.setVisibility(View.VISIBLE);
            List<MsgModel> newList = event.msgList;
            // Cleared before merging so the result fully replaces the old rows instead of adding
            // to them.
            msgList.clear();
            List<MsgModel> merged = myMsgController.mergeMessages(newList);
            msgList.addAll(merged);
            int unreadCount = myMsgController.countUnread(msgList);
            if (unreadCount > 0) {
                rightTextView.setVisibility(View.VISIBLE);
            } else {
                rightTextView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(MyMsgController.DeleteMsgEvent event) {
        // event.pos is used as a msgList index; see removeItem for what happens if it no longer
        // matches.
        removeItem(event.pos);
    }

    public void onEventMainThread(MsgCountChangeEvent event) {
        // Any count change reloads the whole list, which comes back as another GetMyMsgEvent.
        myMsgController.postMsgList();
    }
}
