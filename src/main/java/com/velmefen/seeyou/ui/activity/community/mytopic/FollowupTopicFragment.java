/*
 * Lists the topics the user follows, loads them page by page, and lets them be unfollowed one at a
 * time or in batches. The models list is shared with FollowupTopicAdapter, which draws it.
 * Requests go out through CommunityController, and their results come back as events to the
 * onEventMainThread handlers, which greenrobot EventBus delivers on the main thread. The isLoading
 * flag keeps a page request from starting while another is still pending. In edit mode, taps
 * toggle isSelected and the batch action unfollows the selected ids; outside edit mode, taps open
 * the topic detail.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.FollowUpMsgEvent;
import com.velmefen.seeyou.ui.activity.community.event.FollowupTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetMyFollowupTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicDeletedEvent;
import com.velmefen.seeyou.ui.activity.community.model.MyFollowupTopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailController;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的关注帖子列表
 */
public class FollowupTopicFragment extends BatchEditBaseFragment {
    /**
     * This same list object is given to the adapter, so it is changed only in place (clear,
     * addAll, remove) and never replaced.
     */
    private List<MyFollowupTopicModel> models = new ArrayList<>();
    private FollowupTopicAdapter adapter;
    /**
     * Set to the page after the last one loaded successfully. loadNextPage asks for this page.
     */
    private int nextPage = 0;//下一页

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBarCommon.setTitle(R.string.my_followup_topics);

        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.FollowupTopicFragment$1",
                        this, "onItemClick", new Object[]{new Integer(position)}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.FollowupTopicFragment$1",
                            this, "onItemClick", new Object[]{new Integer(position)}, "V");
                    return;
                }
                // In edit mode a tap only flips the item's selection and refreshes the view and
                // the selected count. Otherwise the tap is logged, the detail screen opens, and
                // the local is_new flag is cleared so the update badge disappears without a
                // reload.
                MyFollowupTopicModel model = models.get(position);
                if (isEditMode) {
                    model.isSelected = !model.isSelected;
                    adapter.notifyDataSetChanged();
                    updateSelectedCount();
                } else {//进入帖子详情
                    CommunityController.getInstance().postFollowupStatistic(String.valueOf
                            (model.topic_id));

                    YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(),
                            "xxzt-htxq", -334, null);
                    TopicDetailActivity.enterActivity(activity, model.topic_id);

                    if (model.is_new) {
                        model.is_new = false;
                        adapter.notifyDataSetChanged();
                    }
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.FollowupTopicFragment$1",
                        this, "onItemClick", null, "V");
            }
        };
        // The first page is requested with the progress view showing as soon as the adapter is
        // attached.
        adapter = new FollowupTopicAdapter(activity, models, onItemClickListener);
        listView.setAdapter(adapter);
        requestFirstPage(true);
    }

    @Override
    public void onDestroy() {
        FollowUpMsgEvent event = new FollowUpMsgEvent();

        String message = "楼主更新后会在这里通知你哦~";
        String time = CalendarUtil.formatCalendar(Calendar.getInstance());
        // When the list has items, the message describes the first item. A title of 6 or more
        // characters is cut to its first 5 plus "...", so "Weekend recipes" becomes "Weeke...",
        // while a 5-character title stays as it is. The shortened title is also written back into
        // that model. With an empty list, the default message and the current time are posted
        // instead.
        if (models.size() > 0) {//显示最近关注的帖子是否有更新
            MyFollowupTopicModel model = models.get(0);
            if (model.title.length() >= 6) {
                model.title = model.title.substring(0, 5) + "...";
            }
            message = "你追的“" + model.title + "” ，帖子更新咯！";
            time = model.published_date;
        }

        event.content = message;
        event.time = time;
        EventBus.getDefault().post(event);
        super.onDestroy();
    }

    private void requestFirstPage(boolean showProgress) {
        // While a request is pending, further calls do nothing, so a refresh during a load-more is
        // dropped and not queued. isLoading is cleared only in the GetMyFollowupTopicEvent
        // handler.
        if (!isLoading) {
            isLoading = true;
            if (showProgress) {
                loadingView.setStatus(111101);
            }
            CommunityController.getInstance().loadMyFollowupTopics(0);
        }
    }

    private void loadNextPage() {
        if (!isLoading) {
            isLoading = true;
            ViewUtilController.getInstance().setFooterState(footerListView, ViewUtilController
                    .ListViewFooterState.LOADING, "");
            CommunityController.getInstance().loadMyFollowupTopics(nextPage);
        }
    }

    @Override
    @NonNull
    public List getDataList() {
        return models;
    }

    @NonNull
    @Override
    public String getBatchActionText() {
        return "取消追帖";
    }

    @Override
    public void onBatchActionClick() {

        // The selected topic ids are gathered as strings before the dialog opens, and onOk sends
        // only those ids. If nothing is selected, a toast is shown and no request is made.
        if (hasSelection()) {
            YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(),
                    "xx-qxzt", -334, null);
            final List<String> selectedIds = new ArrayList<>();
            for (MyFollowupTopicModel model : models) {
                if (model.isSelected) {
                    selectedIds.add(String.valueOf(model.topic_id));
                }
            }

            String message;
            // If any selected topic has an update, the dialog uses the same warning as the
            // single-row swipe action.
            if (hasSelectedUpdated()) {
                message = getResources().getString(R.string.has_update_followup_dialog_tips);
            } else {
                message = getResources().getString(R.string.sure_to_cancel_followuped_topic);
            }
            final XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", message);
            dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onOk() {
                    TopicDetailController.getInstance().cancelFollowupTopic(activity, selectedIds);
                }

                @Override
                public void onCancle() {

                }
            });
            dialog.show();
        } else {
            ToastUtils.showToast(activity, R.string.no_selected_followup_topic);
        }
    }

    /**
     * Returns true as soon as one selected model is flagged is_new. Models that are not selected
     * are ignored whatever their flag.
     */
    private boolean hasSelectedUpdated() {
        for (MyFollowupTopicModel model : models) {
            if (model.isSelected) {
                if (model.is_new) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onReload() {
        requestFirstPage(true);
    }

    /**
     * Pull-to-refresh reloads page 0 without the full-screen progress view, because the pull
     * indicator already shows the load.
     */
    @Override
    public void onRefresh() {
        requestFirstPage(false);
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public BatchEditBaseAdapter getBatchEditAdapter() {
        return adapter;
    }

    public void onEventMainThread(GetMyFollowupTopicEvent event) {
        // The loading indicators are reset whether the request succeeded or failed. On failure the
        // list is kept as it was and nextPage does not change.
        this.isLoading = false;
        contentView.refreshComplete();
        loadingView.hide();
        ViewUtilController.getInstance().setFooterState(footerListView, ViewUtilController
                .ListViewFooterState.COMPLETE, "");

        if (event.success) {
            // Page 0 replaces the list and any other page is appended to it. For example, a
            // successful page 2 is added at the end and sets nextPage to 3. Any success also
            // leaves edit mode.
            if (event.page == 0) {
                models.clear();
            }
            isEditMode = false;
            models.addAll(event.topics);
            finishLoading();
            nextPage = event.page + 1;
            updateFooterState();
        }

        updateEmptyState();
    }

    private void updateEmptyState() {
        // An empty list hides the content. With a network connection, the empty tip is shown with
        // the community name filled in; without one, an offline status is shown. A non-empty list
        // stays visible, and the user is only told by toast that the network is down.
        if (models.size() == 0) {
            contentView.setVisibility(View.GONE);
            if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
                String content = String.format(activity.getResources().getString(R.string
                        .no_followup_topic_tips), CommunityController.getCommunityName(activity));
                loadingView.setContent(20200001, content);
            } else {
                loadingView.setStatus(30300001);
            }
        } else {
            contentView.setVisibility(View.VISIBLE);
            if (!NetWorkStatusUtils.isNetworkAvailable(activity)) {
                ToastUtils.showToast(activity, R.string.network_broken);
            }
        }
    }

    //取消追帖返回
    public void onEventMainThread(FollowupTopicEvent event) {
        if (event.isFollowupAction) {//追帖操作
            isEditMode = false;//当前是非编辑状态
            // After an unfollow, page 0 is reloaded quietly so that the server's list replaces the
            // local one. For other follow events with valid topic ids, a list that has become
            // empty is reloaded with progress, and a non-empty one only resets the footer.
            if (event.isCancel) {//取消追贴 参数是否是取消追帖
                requestFirstPage(false);
            } else if (isEventValid(event.topicIds)) {
                updateEmptyState();
                if (models.size() == 0) {
                    requestFirstPage(true);
                } else {
                    ViewUtilController.getInstance().setFooterState(footerListView, ViewUtilController
                            .ListViewFooterState.COMPLETE, "上拉加载更多");
                }
            }
            finishLoading();
        }
    }

    //帖子被删除
    public void onEventMainThread(TopicDeletedEvent event) {
        // Only the first model with a matching id is removed. The break is needed because removing
        // from an ArrayList inside a for-each loop makes the iterator's next step throw
        // ConcurrentModificationException.
        for (MyFollowupTopicModel model : models) {
            if (model.topic_id == event.topicId) {
                models.remove(model);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
