/*
 * Shows the user's reading history as a paged list. loadPrevPage and loadMore send queries through
 * CommunityController, and the GetUserViewRecordListEvent handler replaces or appends rows in
 * historyList, a list the adapter shares. To delete selected rows or the whole history, the code
 * builds a ReadHistroyDeleModel, confirms in a dialog and passes the model to the controller. The
 * DeleteReadHistoryListEvent reply then prunes the list and reloads the first page. The inherited
 * isLoading flag is set before each query and cleared by both reply handlers, so further queries
 * are ignored until a reply arrives. Collect, cancel-collect and topic-deleted events reload or
 * trim the list.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CancelCollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.CollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteReadHistoryListEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetUserViewRecordListEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicDeletedEvent;
import com.velmefen.seeyou.ui.activity.community.mytopic.BatchEditBaseAdapter;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.ListFooterUtil;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 用于浏览历史的fragment
 * 功能：
 * 分页
 * 上拉加载更多
 * 删除
 * 全部删除
 */
public class ReadTopicHistoryFragment extends BaseCollectFragment {


    /**
     * Backing list handed to historyAdapter at creation; the code changes it only in place with
     * clear, addAll and remove, so the adapter keeps showing this same list.
     */
    private List<ReadHistoyModel> historyList = new ArrayList<ReadHistoyModel>();
    private ReadHistoryChildItemAdapter historyAdapter;
    TextView clearAllView;

    /**
     * Order matters: bindListeners attaches to historyAdapter and clearAllView, which initViews
     * creates, so initViews must run first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        bindListeners();
    }


    private void initViews() {
        getRootView().setBackgroundResource(R.color.bg_transparent);
        LinearLayout delLl = (LinearLayout) getRootView().findViewById(R.id.dele_ll);
        clearAllView = (TextView) getRootView().findViewById(R.id.all_clean_tv);
        // The batch-delete bar is hidden and the clear-all button is shown in its place.
        delLl.setVisibility(View.GONE);
        clearAllView.setVisibility(View.VISIBLE);
        historyAdapter = new ReadHistoryChildItemAdapter(getActivity(), historyList);
        listView.setAdapter(historyAdapter);
    }

    private void initData() {
        loadPrevPage();
    }

    /**
     * Requests the first page with an empty date and id and direction prev. It does nothing while
     * a query is in flight. It clears the selection helper, and it shows the loading view only
     * when the list is empty, so a reload keeps existing rows visible.
     */
    public void loadPrevPage() {
        if (isLoading == false) {
            ReadHistoryChooseHelper.getInstance().clear();
            isLoading = true;
            if (historyList.size() == 0) {
                loadingView.setStatus(111101);
            }
            // The reply arrives as GetUserViewRecordListEvent, which clears isLoading again.
            CommunityController.getInstance().queryUserViewRecord("", "", "prev");
        }
    }

    private void bindListeners() {

        OnListViewScrollListener onListViewScrollListener = new OnListViewScrollListener(activity, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

                if (i == SCROLL_STATE_IDLE) {
                    // Loads more only when scrolling stops with the adapter's last position
                    // visible; for example, with a count of 20, a last visible position of 19
                    // triggers loadMore.
                    if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        onListViewScrollListener.setTag(Integer.valueOf(activity.hashCode()));
        pullListView.setOnScrollListener(onListViewScrollListener);
        // Clicks on rows are routed to onItemClick, which decides between selection and
        // navigation.
        historyAdapter.setOnReadHistoryClickListener(new ReadHistoryChildItemAdapter.OnReadHistoryClickListener() {
            @Override
            public void onItemClick(ReadHistoyModel item, int position) {
                ReadTopicHistoryFragment.this.onItemClick(item, position);
            }
        });
        clearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAll();
            }
        });
    }

    @Override
    public List getItems() {
        return historyList;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onDeleteAction() {
        deleteSelected();
    }

    @Override
    public void onReload() {
        loadPrevPage();
    }


    @Override
    public void onRetry() {
        loadPrevPage();
    }


    @Override
    public void loadMore() {


        if (isLoading == false) {

            isLoading = true;
            ListFooterUtil.getInstance().updateListViewFooter(footerView, ListFooterUtil.ListViewFooterState.LOADING, "");
            String lastDate = "";
            String last_id = "";

            // Without this check, an empty list would make get(size - 1) throw.
            if (historyList != null && historyList.size() > 0) {
                ReadHistoyModel lastModel = historyList.get(historyList.size() - 1);
                lastDate = lastModel.getView_date();
                last_id = lastModel.get_id();
            }
            Log.e(TAG, "lastDate:" + lastDate + ",last_id:" + last_id);
            CommunityController.getInstance().queryUserViewRecord(lastDate, last_id, "next");
        }
    }

    /**
     * 获取适配器
     *
     * @return
     */
    @Override
    public BatchEditBaseAdapter getAdapter() {
        return historyAdapter;
    }


    private void deleteSelected() {
        final ReadHistroyDeleModel deleModel = buildDeleteModel();
        showDeleteDialog(deleModel);
    }


    /**
     * For delete-all, the dialog shows a fixed confirmation text. Otherwise, if nothing is
     * selected, a toast appears and no dialog opens; if rows are selected, the count is formatted
     * into the message. Only OK sends the request; cancel does nothing.
     */
    private void showDeleteDialog(final ReadHistroyDeleModel deleModel) {
        String deleContent;
        if (deleModel.delete_all == 1) {
            deleContent = getResources().getString(R.string.is_delete_all_history);
        } else {
            if (deleModel.getDeleCount() < 1) {
                ToastUtils.showToast(activity.getApplicationContext(), "请选择要删除的历史");
                return;
            }
            deleContent = String.format(activity.getResources().getString(R.string.dele_history_count_tips), deleModel.getDeleCount());

        }
        XiuAlertDialog xiuAlertDialog = new XiuAlertDialog(getActivity(), "提示", deleContent);
        xiuAlertDialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {

            @Override
            public void onOk() {
                CommunityController.getInstance().deleteReadHistory(getActivity(), deleModel);
            }

            @Override
            public void onCancle() {

            }
        });
        xiuAlertDialog.setButtonOkText("删除");
        xiuAlertDialog.setButtonCancleText("取消");
        xiuAlertDialog.show();
    }


    private void deleteAll() {
        // The model carries only delete_all set to 1, with no ids, groups, list or count.
        final ReadHistroyDeleModel deleModel = new ReadHistroyDeleModel();
        deleModel.setDelete_all(1);
        showDeleteDialog(deleModel);
    }


    /**
     * Gathers the selected rows. Rows of type -1 are date headers: their date is added to
     * arrayGroup, and their count is added once per date. Other rows add their id to arrayId and
     * count as one each, unless a header for their date was already counted earlier in the list.
     * Example: a selected header for date D with count 3, followed by two selected rows under D,
     * gives deleCount 3, not 5.
     */
    private ReadHistroyDeleModel buildDeleteModel() {
        final ReadHistroyDeleModel deleModel = new ReadHistroyDeleModel();
        JSONArray arrayId = new JSONArray();
        JSONArray arrayGroup = new JSONArray();
        HashMap<String, Integer> arrayGroupSets = new HashMap<String, Integer>();
        List<ReadHistoyModel> deleList = new ArrayList<ReadHistoyModel>();
        int deleCount = 0;
        if (historyList != null) {
            for (ReadHistoyModel item : historyList) {
                if (item.isSelected) {
                    deleList.add(item);
                    if (item.type == -1) {
                        // A repeated header date is still appended to arrayGroup; only the count
                        // is deduplicated.
                        arrayGroup.put(item.date);
                        if (!arrayGroupSets.containsKey(item.date)) {
                            arrayGroupSets.put(item.date, 1);
                            deleCount = deleCount + item.count;
                        }
                    } else {
                        arrayId.put(item.get_id());
                        if (!arrayGroupSets.containsKey(item.date)) {
                            deleCount++;
                        }
                    }

                }
            }
        }
        deleModel.setDeleCount(deleCount);
        deleModel.setList(deleList);
        deleModel.setArrayGroup(arrayGroup);
        deleModel.setArrayId(arrayId);
        return deleModel;
    }

    @Override
    @NonNull
    public String getDeleteText() {
        return "删除";
    }

    /**
     * 点击事件的处理
     *
     * @param item
     * @param positon
     */
    private void onItemClick(ReadHistoyModel item, int positon) {
        try {
            if (isEditMode) {
                historyAdapter.setItemSelected(listView, positon, !item.isSelected);
                updateSelectedState();
            } else {
                String event_id = "ckzt";
                if (item.type == -1) {//标题时不做处理
                    return;
                }
                EventsUtils.getInstance().trackEvent(getContext(), event_id, -323, "我的收藏");
                if (item.type == 1) {//话题
                    AnalysisClickAgent.onEvent(getActivity(), "ydls-ht");
                } else { //资讯
                    AnalysisClickAgent.onEvent(getActivity(), "ydls-zx");
                }
                if (!StringUtils.isEmpty(item.getRedirect_url())) {
                    QuavolixDilutions.getInstance().handleUrl(item.getRedirect_url());
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 查询浏览列表
     *
     * @param event
     */
    public void onEventMainThread(GetUserViewRecordListEvent event) {
        try {
            isLoading = false;
            pullListView.refreshComplete();
            ListFooterUtil.getInstance().updateListViewFooter(footerView, ListFooterUtil.ListViewFooterState.NORMAL, "");
            if (event.result != null && event.result.isSuccess()) {
                if (event.records != null) {
                    if (event.isLoadMore == true) {
                        historyList.addAll(event.records);
                    } else {
                        isEditMode = false;
                        historyList.clear();
                        historyList.addAll(event.records);
                    }
                }
                if (event.records != null && event.records.size() > 0) {
                    // The threshold checks the total list size, not the reply size. For example,
                    // 15 rows after the reply marks the end; 20 or more keeps the footer normal.
                    // An empty reply always marks the end.
                    if (historyList.size() < 20) {
                        ListFooterUtil.getInstance().updateListViewFooter(footerView, ListFooterUtil.ListViewFooterState.COMPLETE, "没有更多数据啦");
                    } else {
                        ListFooterUtil.getInstance().updateListViewFooter(footerView, ListFooterUtil.ListViewFooterState.NORMAL, "");
                    }
                } else {
                    ListFooterUtil.getInstance().updateListViewFooter(footerView, ListFooterUtil.ListViewFooterState.COMPLETE, "没有更多数据啦");
                }
                notifyDataChanged();
            }
            updateEmptyView();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * With no rows, the loading view shows an offline status or an empty-content message,
     * depending on connectivity. With rows, it is hidden. The list view is made visible in both
     * cases.
     */
    private void updateEmptyView() {
        try {
            if (historyList.size() == 0) {
                boolean isNetAvailable = NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplication());
                if (!isNetAvailable) {
                    loadingView.setStatus(30300001);
                } else {
                    loadingView.setContent(getActivity(), 20200001, "暂时没有数据哦");
                }
                pullListView.setVisibility(View.VISIBLE);
                ListFooterUtil.getInstance().updateListViewFooter(footerView, ListFooterUtil.ListViewFooterState.NORMAL, "");
            } else {
                loadingView.hide();
                pullListView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 删除历史记录
     *
     * @param event
     */
    public void onEventMainThread(DeleteReadHistoryListEvent event) {
        try {
            isLoading = false;
            if (event.result.isSuccess()) {

                boolean isDelete = false;
                isEditMode = false;
                if (event.isDeleteAll) {
                    historyList.clear();
                    ReadHistoryChooseHelper.getInstance().clear();
                    isDelete = true;
                } else {
                    if (event.deletedList != null) {
                        for (ReadHistoyModel historyModel : event.deletedList) {
                            Iterator<ReadHistoyModel> iterator = historyList.iterator();
                            while (iterator.hasNext()) {
                                ReadHistoyModel model = iterator.next();
                                if (model.get_id() != null && model.get_id().equals(historyModel.get_id())) {
                                    iterator.remove();
                                    isDelete = true;
                                }
                            }
                        }
                    }
                }
                if (isDelete) {
                    ToastUtils.showToast(activity.getApplicationContext(), "删除成功");
                }
                // Because isLoading was cleared above, this reload is not skipped, and the
                // server's list replaces the local edits when its reply arrives.
                loadPrevPage();
                notifyDataChanged();
            } else {
                if (StringUtils.isEmpty(event.result.getErrorMsg())) {
                    ToastUtils.showToast(activity.getApplicationContext(), "删除失败");
                }
            }
            updateEmptyView();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 收藏话题
     */
    public void onEventMainThread(CollectTopicEvent event) {
        // A successful collect reloads the first page so that the history list is requested again.
        if (event.result != null && event.result.isSuccess()) {
            loadPrevPage();
        }
    }

    /**
     * 取消收藏话题
     */
    public void onEventMainThread(CancelCollectTopicEvent event) {
        if (event.result != null && event.result.isSuccess()) {
            removeTopic(event.topicId);
        }
    }

    /**
     * The topic id is converted to a string to match removeTopic's id list.
     */
    public void onEventMainThread(TopicDeletedEvent event) {
        removeTopic(String.valueOf(event.topicId));
    }

    /**
     * 从列表移除话题
     */
    private void removeTopic(String topicId) {
        List<String> tids = new ArrayList<String>();
        tids.add(topicId);
        boolean delete = removeItemsByIds(tids);
        if (delete) {
            notifyDataChanged();
            if (historyList.size() == 0) {
                loadPrevPage();
            }
        }
    }
}
