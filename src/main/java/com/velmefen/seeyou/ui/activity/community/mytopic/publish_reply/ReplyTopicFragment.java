/*
 * Shows the user's reply topics in a paged list, with pull-to-refresh, loading more on reaching
 * the end, and an edit mode for selecting and deleting entries. Requests go out through
 * CommunityController and results come back to the two onEventMainThread handlers: an empty
 * lastDate replaces the list with a first page, and a non-empty one appends a page. The loading
 * flag is set before each list request and cleared in the load handler, so a second request is
 * dropped while one is pending. Edit mode turns off pull-to-refresh and the tab radios, shows the
 * select-all/delete bar, and reports its state to the host activity through listener; the
 * switching flag ignores further toggles for 500 ms after each one.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.DeleteReplyRecordEvent;
import com.velmefen.seeyou.ui.activity.community.event.LoadMyReplyTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReplyTopicFragment extends PeriodBaseFragment implements MyTopicFragmentActivity.OnMainListener {
    /**
     * Sent as the page size with every list query, for both the first page and each further page.
     */
    private static final int PAGE_SIZE = 8;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private LoadingView loadingView;
    private ImageView backImage;
    private TextView editText;
    private ImageView checkImage;
    private TextView deleteText;
    private LinearLayout bottomLayout;
    public RadioButton publishTopicRadio;
    private RadioButton replyTopicRadio;
    private MyTopicListAdapter adapter;
    /**
     * The adapter gets this same list object, so it is changed in place (clear, addAll, iterator
     * removal) and never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<MyTopicModel> topicList = new ArrayList<MyTopicModel>();
    private View footerView;
    private ProgressBar footerProgress;
    private TextView loadMoreText;// 加载更多文案
    /**
     * Lets the pre-draw listener hide the bottom bar only on the first draw pass; later passes
     * leave its visibility to the edit-mode code.
     */
    private boolean bottomHidden = false;
    private boolean loading = false;
    /**
     * editMode is the current edit state; switching is only a 500 ms guard after each toggle.
     */
    private boolean editMode = false;
    private boolean switching = false;
    private OnNotifationListener listener;

    @Override
    protected int getLayout() {
        return R.layout.layout_my_topic_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getRootView());
        loadData();
        setListeners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If the activity does not implement OnNotifationListener, the exception is only printed
        // and listener stays null.
        try {
            listener = (OnNotifationListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void initViews(View rootView) {
        titleBarCommon.setCustomTitleBar(-1);
        // The back button, edit text and tab radios are in the activity's layout, so they are
        // looked up on the activity and not on rootView.
        backImage = (ImageView) getActivity().findViewById(R.id.ivLeft);
        editText = (TextView) getActivity().findViewById(R.id.tvEditReply);
        publishTopicRadio = (RadioButton) getActivity().findViewById(R.id.rbPublishTopic);
        replyTopicRadio = (RadioButton) getActivity().findViewById(R.id.rbReplyTopic);

        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.pulllistview);
        listView = pullListView.getRefreshableView();

        // 初始化底部加载更多布局
        footerView = ViewFactory.from(getActivity()).getLayoutInflater().inflate(R.layout.listfooter_more, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
        // 初始状态隐藏
        footerProgress.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        // The footer becomes a list item, so view.getCount() in the scroll listener counts it. It
        // is added here, before onEventMainThread sets the adapter.
        listView.addFooterView(footerView);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.linearBottom);
        checkImage = (ImageView) rootView.findViewById(R.id.ivCheck);
        deleteText = (TextView) rootView.findViewById(R.id.tvDelete);
        // Hides the delete bar just before the first draw; returning true lets that draw go ahead,
        // and bottomHidden turns later calls into no-ops.
        bottomLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!bottomHidden) {
                    bottomHidden = true;
                    bottomLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
        loadingView.hide();
    }

    private void loadData() {
        // isFirst is true, so the full-screen loading state shows while the list is still empty.
        requestTopics(true);
    }

    private void setListeners() {
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadingView.hide();
                // A pull while a request is pending is finished at once, so the refresh header
                // does not wait for a request this pull never started.
                if (loading) {
                    pullListView.onRefreshComplete();
                    return;
                }
                // Reloads from the start (empty date); isFirst false keeps the current list on
                // screen instead of the loading view.
                requestTopics(false);
            }
        });

        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The last visible position equals getCount() - 1 only when the footer row is
                    // reached. For example, with 8 topics plus the footer, count is 9 and position
                    // 8 starts loadMore.
                    if (!loading && view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (!switching)
                            loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the loading view retries the first page, except in the 500 ms window
                // after an edit toggle.
                if (switching) {
                    return;
                }
                requestTopics(true);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(getActivity(), "wdht-bj");
                switchEditMode();
            }

        });

        checkImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select-all toggles. With 3 topics and 2 selected, isAllSelected is false, so all
                // 3 are selected and the icon turns on. A second tap clears all 3.
                if (null == topicList || topicList.size() <= 0) {
                    return;
                }
                if (isAllSelected(topicList)) {
                    setAllSelected(topicList, false);
                    SkinManager.getInstance().setDrawable(checkImage, R.drawable.apk_white_hollow_circular);
                    checkImage.setBackgroundResource(0);
                } else {
                    setAllSelected(topicList, true);
                    SkinManager.getInstance().setDrawable(checkImage, R.drawable.apk_ic_all_vote_on);
                    SkinManager.getInstance().setBackgroundDrawable(checkImage, R.drawable.apk_press_red_circular);
                }
                adapter.notifyDataSetChanged();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(getActivity(), "wdht-schf");
                deleteSelected();
            }
        });
    }

    private void requestTopics(boolean isFirst) {
        if (loading) {
            return;
        }
        loading = true;
        // The loading status is shown only when the list is empty, so a refresh over existing
        // items keeps them visible.
        if (isFirst && (null == topicList || topicList.size() == 0)) {
            loadingView.setStatus(getActivity(), 111101);
        }
        // An empty date asks for the first page, which the handler treats as a replacement.
        CommunityController.getInstance().queryMyReplyTopicList(getActivity().getApplicationContext(), "", PAGE_SIZE);
    }

    private void loadMore() {
        // Paging needs at least one loaded item, because the last item's date is the paging key.
        if (loading || topicList.size() == 0) {
            return;
        }
        updateFooter(1);
        loading = true;
        int count = topicList.size();
        // The published_date of the last loaded item is sent as the paging key, along with
        // PAGE_SIZE.
        String date = topicList.get(count - 1).published_date;
        CommunityController.getInstance()
                .queryMyReplyTopicList(getActivity().getApplicationContext(), date, PAGE_SIZE);
    }

    public void onEventMainThread(LoadMyReplyTopicListEvent event) {
        try {
            // A non-empty lastDate marks a paged response, which is appended. An empty one marks a
            // first-page response, which replaces the list.
            if (!StringUtils.isNull(event.lastDate)) {
                if (null != event.topics && event.topics.size() > 0) {
                    topicList.addAll(event.topics);
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                    // 判断勾选状态
                    if (switching) {
                        refreshSelectIcon(topicList);
                    }
                }
                loading = false;
                // Runs after every appended response, whether or not it carried items, and moves
                // the footer out of its loading state.
                updateFooter(2);
                updateEmptyState();
            } else {
                // A null topics value leaves the list as it is, but loading is still cleared and
                // the refresh header still closes below.
                if (null != event.topics) {
                    topicList.clear();
                    topicList.addAll(event.topics);
                    // The adapter is created on the first replacing response. Appends need a
                    // non-empty list, so a non-empty topicList means the adapter exists.
                    if (adapter == null) {
                        adapter = new MyTopicListAdapter(getActivity(), topicList, MyTopicListAdapter.TopicType.TYPE_REPLY, listView, checkImage);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    if (switching) {
                        if (topicList.size() == 0) {
                            // If a refresh returns nothing, there is nothing left to edit, so edit
                            // mode is forced off.
                            resetEditMode();
                        } else {
                            refreshSelectIcon(topicList);
                        }
                    }
                }
                loadingView.hide();
                loading = false;
                // Runs after loadingView.hide(), so an empty list can bring the loading view back
                // with the offline or empty-content state.
                updateEmptyState();
                pullListView.onRefreshComplete();
            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed.
            e.printStackTrace();
        }
    }

    private void deleteSelected() {
        if (null == topicList || topicList.size() == 0) {
            return;
        }
        // Holds a copy of the selected items at the moment delete is pressed; the dialog callback
        // deletes this copy.
        final List<MyTopicModel> selectedTopics = new ArrayList<MyTopicModel>();
        for (MyTopicModel model : topicList) {
            if (model.isSelected) {
                selectedTopics.add(model);
            }
        }
        if (selectedTopics.size() == 0) {
            ToastUtils.showToast(getActivity(), "你还未选择删除项哦~");
            return;
        }
        XiuAlertDialog dialog = new XiuAlertDialog(getActivity(), "提示", getResources().getString(R.string.is_delete_topic));
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {

            @Override
            public void onOk() {
                // Only sends the request. The local list and edit mode change when
                // DeleteReplyRecordEvent arrives.
                CommunityController.getInstance().deleteReplyRecords(getActivity(), selectedTopics);
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.setButtonOkText("删除");
        dialog.setButtonCancleText("取消");
        dialog.show();
    }

    public void onEventMainThread(DeleteReplyRecordEvent event) {
        // On failure nothing changes, and the selection and edit mode stay as they are.
        if (event.isSuccess()) {
            List<Integer> topicIds = new ArrayList<Integer>();
            // Removal matches on topic_id, not on object reference.
            for (MyTopicModel topic : event.getTopics()) {
                topicIds.add(topic.topic_id);
            }
            removeTopics(topicIds);
            resetEditMode();
            // If every topic was deleted, the first page is requested again; isFirst true shows
            // the loading state on the empty list.
            if (topicList.size() == 0) {
                requestTopics(true);
            }
        }
    }

    private void removeTopics(List<Integer> topicIds) {
        if (topicList == null || topicList.size() == 0 || topicIds == null || topicIds.size() == 0) {
            return;
        }
        // Iterator.remove is used because removing from a list during a for-each loop throws
        // ConcurrentModificationException. For example, ids [5, 7, 9] with topicIds [7] leave [5,
        // 9].
        Iterator<MyTopicModel> iterator = topicList.iterator();
        while (iterator.hasNext()) {
            MyTopicModel model = iterator.next();
            for (int topicId : topicIds) {
                if (model.topic_id == topicId) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void exitEditMode() {
        // This toggles rather than forcing edit mode off, so it leaves edit mode only when
        // editMode is true. The switching and empty-list guards still apply.
        switchEditMode();
    }

    private void switchEditMode() {
        // Returning on an empty list also keeps the adapter calls below from running before the
        // adapter exists.
        if (null == topicList || topicList.size() == 0 || switching) {
            return;
        }
        switching = true;
        // editMode still holds the old state until it is flipped further down, so both branches
        // test the state being left.
        if (editMode) {
            setAllSelected(topicList, false);
            pullListView.setPullToRefreshEnabled(true);
        } else {
            pullListView.setPullToRefreshEnabled(false);
        }
        adapter.setEditMode(!editMode);
        // Passes the adapter the currently visible row range before the mode change is drawn.
        adapter.setEndPosition(listView.getLastVisiblePosition());
        adapter.setStartPosition(listView.getFirstVisiblePosition());
        if (editMode) {
            backImage.setVisibility(View.VISIBLE);
            editText.setText("编辑");
            publishTopicRadio.setEnabled(true);
            replyTopicRadio.setEnabled(true);
            hideBottomLayout();
        } else {
            backImage.setVisibility(View.GONE);
            editText.setText(R.string.cancel);
            replyTopicRadio.setEnabled(false);
            publishTopicRadio.setEnabled(false);
            // Footer state 3 only blanks the text; footer visibility and the progress bar stay as
            // they were.
            updateFooter(3);
            // 1.显示底部显示删除和全选按钮
            showBottomLayout();
            // 2.去掉选中的图标
            SkinManager.getInstance().setDrawable(checkImage, R.drawable.apk_white_hollow_circular);
            checkImage.setBackgroundResource(0);
        }
        editMode = !editMode;
        // Tells the host activity the new edit state; listener is the activity captured in
        // onAttach.
        listener.onNitifation(editMode);
        // 切换期间忽略重复操作
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                switching = false;
            }
        }, 500);
    }

    /**
     * The parameter shadows the field; every caller passes topicList itself.
     */
    private void refreshSelectIcon(List<MyTopicModel> topicList) {
        if (isAllSelected(topicList)) {
            SkinManager.getInstance().setDrawable(checkImage, R.drawable.apk_ic_all_vote_on);
            SkinManager.getInstance().setBackgroundDrawable(checkImage, R.drawable.apk_press_red_circular);
        } else {
            SkinManager.getInstance().setDrawable(checkImage, R.drawable.apk_white_hollow_circular);
            checkImage.setBackgroundResource(0);
        }
    }

    /**
     * Forces non-edit state without the switching guard or the visible-range update. It needs the
     * adapter, which exists on both paths that call it: a successful delete and a replacing load.
     */
    private void resetEditMode() {
        setAllSelected(topicList, false);
        pullListView.setPullToRefreshEnabled(true);
        adapter.setEditMode(false);
        backImage.setVisibility(View.VISIBLE);
        editText.setText("编辑");
        publishTopicRadio.setEnabled(true);
        replyTopicRadio.setEnabled(true);
        hideBottomLayout();
        editMode = false;
        listener.onNitifation(false);
    }

    private void showBottomLayout() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    // -1 加载失败, 0/2 没有更多, 1 正在加载, 3 编辑模式
    private void updateFooter(int state) {
        switch (state) {
            case 0:
            case 2:
                footerView.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                loadMoreText.setText("没有更多的话题哦~");
                break;
            case 1:
                footerView.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText("正在加载更多...");
                break;
            case -1:
                footerView.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                loadMoreText.setText("加载失败！");
                break;
            // Unlike the other states, this leaves the footer's visibility and progress bar
            // unchanged.
            case 3:// 编辑模式中隐藏加载更多
                loadMoreText.setText("");
                break;
            default:
                break;
        }
    }

    private void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Only changes the models' isSelected flags; callers must refresh the adapter or the icon
     * themselves.
     */
    private void setAllSelected(List<MyTopicModel> topicList, boolean selected) {
        if (topicList != null && topicList.size() > 0) {
            for (MyTopicModel model : topicList) {
                if (model.isSelected != selected) {
                    model.isSelected = selected;
                }
            }
        }
    }

    private boolean isAllSelected(List<MyTopicModel> topicList) {
        // An empty or null list counts as not all selected.
        if (topicList == null || topicList.size() == 0) {
            return false;
        }
        for (MyTopicModel model : topicList) {
            if (!model.isSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测listView是否为空，并显示空View
     */
    private void updateEmptyState() {
        try {
            // An empty list hides the footer and shows either the offline state or the
            // empty-content text, depending on whether the network is available.
            if (topicList.size() == 0) {
                footerView.setVisibility(View.GONE);
                if (!NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                    loadingView.setStatus(getActivity(), 30300001);
                } else {
                    loadingView.setContent(getActivity(), 20200001, getActivity().getString(R.string.no_my_reply_tips));
                }
            } else {
                // Any items at all hide the loading view, including any earlier error or empty
                // state.
                loadingView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
