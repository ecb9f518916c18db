/*
 * Shows the user's browsing footprints as date groups of items in an expandable list, with
 * pull-to-refresh, scroll-driven paging and an edit mode for selecting and deleting entries. Loads
 * start in loadData or handleRefresh, go through requestItemDetailData to the presenter, and come
 * back in updateList, which either replaces the list or appends a page to it. The adapter reports
 * check changes through onGroupCheckedChange and onChildCheckedChange. These keep the model flags
 * in step with selectedGroup and selectedChild, which doDelete reads to build the delete request.
 * beforeInitView must allocate the lists before initLogic hands footHistoryListModels to the
 * adapter.
 */
package com.oblatia.ecomain.ui.foothistory;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingLayout;
import com.oblatia.ecobase.widget.swipetoloadlayout.AbstractSwipeTrigger;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.FootHistoryModel;
import com.oblatia.ecomain.model.FootHistoryShopModel;
import com.oblatia.ecomain.ui.foothistory.interfaceview.FootHistoryCheckInterface;
import com.oblatia.ecomain.ui.foothistory.mvp.FootHistoryViewPresenter;
import com.oblatia.ecomain.ui.foothistory.mvp.IFootHistoryView;
import com.oblatia.framework.common.App;
import com.oblatia.framework.ui.statusbar.GrayTitleBarAndStatusBarManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as the presenter's view, as the adapter's check callback and as the click listener for the
 * select-all box and the clean and delete buttons.
 */
public class FootHistoryFragment extends EcoBaseFragment implements IFootHistoryView, FootHistoryCheckInterface, View.OnClickListener {
    private ExpandableListView listView;
    private FootHistoryAdapter adapter;
    private FootHistoryViewPresenter mPresenter;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private EcoBallLoadingLayout mHeaderView;
    private LoadingView mLoadingView;
    private TextView rightTextView;
    private ConstraintLayout consEditContent;
    /**
     * True while the edit bar with the check boxes is shown; changeEditModel flips it and
     * resetListStatus clears it.
     */
    private boolean isEdit = false;
    /**
     * While true, pages loaded later arrive already selected, and doDelete sends a clear-all
     * request instead of a list of ids.
     */
    private boolean isCheckAll = false;
    private CheckBox cbChooseAll;
    private TextView tvClean;
    private TextView tvDelete;
    /**
     * The same list instance is given to the adapter in initLogic, so changes made here only
     * appear after notifyDataSetChanged.
     */
    private List<FootHistoryModel.FootHistoryListModel> footHistoryListModels;
    /**
     * Selected items across all groups; doDelete sends their foot ids, and
     * deleteSelectedFootHistory matches them by item id.
     */
    private List<FootHistoryShopModel> selectedChild;
    /**
     * Groups whose every item is selected; these are removed whole after a successful delete.
     */
    private List<FootHistoryModel.FootHistoryListModel> selectedGroup;
    /**
     * Taken from the last response; it gates auto-loading, the footer and the select-all check.
     */
    private boolean hasMore;
    private View mFooterView;
    /**
     * Paging cursor sent as last_time and replaced by each response; 0 asks for the list from its
     * start.
     */
    long last_time = 0;
    /**
     * Tells updateList whether the response replaces the list (refresh) or is appended to it (load
     * more).
     */
    private boolean isPullToRefresh;

    /**
     * Passed to the presenter as the success callback, so local rows are pruned only after the
     * server delete succeeds.
     */
    private void onDeleteSucceeded() {
        deleteSelectedFootHistory();
        ToastUtils.showToast(getActivity(), getString(R.string.foot_clean_succed));
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs 150 ms after the spinner stops, so the header can finish its collapse before it returns
     * to its idle look.
     */
    private void resetHeaderAnimation() {
        mHeaderView.animateToInitialState(null);
    }

    /**
     * Posted by updateList 500 ms after a response with no data.
     */
    private void stopRefreshAnimationLater() {
        stopRefreshAnimation();
    }

    /**
     * Posted by updateList 500 ms after a list update.
     */
    private void stopRefreshAnimationAfterUpdate() {
        stopRefreshAnimation();
    }

    /**
     * 自动加载下一页
     */

    private void autoloadMore(int leftPosition) {
        // Auto-loading is skipped while a load or refresh is running, or when the server reported
        // no further pages.
        if (!mSwipeToLoadLayout.isLoadingMore() && !mSwipeToLoadLayout.isRefreshing() & hasMore) {
            // leftPosition is the number of rows below the visible window; with 40 rows, 8 visible
            // and row 25 first visible, 7 remain, so the next page is requested.
            if (leftPosition < 10 && mPresenter.canLoadMore()) {
                LogUtils.i("onScroll", "自动加载下一页了-----");
                loadData(false);
            }
        }
    }

    /**
     * The status sent with the event is 0 when a clear is confirmed, 1 when it is cancelled, and 2
     * for a partial delete; the action is "clear" or "delete".
     */
    private void biCleanAndDelete(boolean isClean, int stutes) {
        Map<String, Object> params = NodeEvent.getInstance().newParams();
        params.put("status", stutes);
        if (isClean) {
            NodeEvent.sendActionWithParams("clear", params);
        } else {
            NodeEvent.sendActionWithParams("delete", params);
        }
    }

    /**
     * Any unchecked item means not everything is selected, so unchecking always turns the
     * select-all box off.
     */
    private void cancelCheckAllButton() {
        isCheckAll = false;
        cbChooseAll.setChecked(false);
    }

    /**
     * Toggles edit mode and its title text, and passes the new mode to the adapter so it shows or
     * hides the check boxes.
     */
    private void changeEditModel() {
        if (!isEdit) {//进入编辑模式
            isEdit = true;
            rightTextView.setText("取消");
            ViewUtil.setVisible(consEditContent, true);
            NodeEvent.sendAction("edit");
        } else {
            rightTextView.setText("编辑");
            ViewUtil.setVisible(consEditContent, false);
            isEdit = false;
        }
        adapter.setEditMode(isEdit);
    }

    /**
     * Select-all is only turned on once every page is loaded, since groups on unloaded pages
     * cannot be selected; with more pages pending the box is left as it is.
     */
    private void checkAllButtonStatus() {
        if (!hasMore) {
            // This local variable shadows the field; an empty list leaves it true.
            boolean isCheckAll = true;
            for (FootHistoryModel.FootHistoryListModel footHistoryListModel : footHistoryListModels) {
                if (!footHistoryListModel.isGroupSelected()) {//只要有一个下面的没有选中，就全选消失
                    isCheckAll = false;
                    break;
                }
            }
            this.isCheckAll = isCheckAll;
            cbChooseAll.setChecked(isCheckAll);
        }

    }

    /**
     * Asks for confirmation and then sends a type 1 request that clears the whole history on the
     * server; resetAfterClean runs only when that request succeeds. isCleanData picks the event
     * name, so a select-all delete is reported as "delete".
     */
    private void cleanAllFootData(boolean isCleanData) {
        XiuAlertDialog dialog = new XiuAlertDialog(getActivity(), getString(R.string.foot_confirm_clean_hint));
        dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                Map<String, Object> params = new HashMap<>();
                params.put("type", 1);//清空所有的数据 1
                mPresenter.deleteFoot(params, () -> resetAfterClean());
                biCleanAndDelete(isCleanData, 0);
            }

            @Override
            public void onCancle() {
                dialog.dismiss();
                biCleanAndDelete(isCleanData, 1);
            }
        });
        dialog.show();
    }

    /**
     * After a full clear, empties the shared list, shows the loading view's empty status, hides
     * the edit button and resets the cursor and selection.
     */
    private void resetAfterClean() {
        footHistoryListModels.clear();
        mLoadingView.setStatus(20200001);
        ViewUtil.setVisible(rightTextView, false);
        resetListStatus();
        ToastUtils.showToast(getActivity(), getString(R.string.foot_clean_succed));
        adapter.notifyDataSetChanged();
    }

    /**
     * First removes fully selected groups with removeAll, which compares by equals. Then it scans
     * the remaining groups and removes each child whose item id matches a selected child, using
     * the iterator so the list can shrink during the scan. Example: selected ids {A, C} and a
     * group [A, B, C] leave [B].
     */
    private void deleteSelectedFootHistory() {
        LogUtils.log("selectedGroup-->" + selectedGroup.size() + "--selectedChild-->" + selectedChild.size());
        if (selectedGroup.size() > 0) {
            footHistoryListModels.removeAll(selectedGroup);
        }
        for (FootHistoryModel.FootHistoryListModel footHistoryListModel : footHistoryListModels) {//删除小项
            List<FootHistoryShopModel> childList = footHistoryListModel.getItem_list();
            if (childList != null && childList.size() > 0) {
                Iterator<FootHistoryShopModel> childIterator = childList.iterator();
                while (childIterator.hasNext()) {
                    FootHistoryShopModel oneFoothistory = childIterator.next();
                    for (FootHistoryShopModel selectedFootHistoryShopModel : selectedChild) {
                        if (oneFoothistory.getItem_id().equals(selectedFootHistoryShopModel.getItem_id())) {//选中的子项
                            LogUtils.log("命中的itemId-->" + selectedFootHistoryShopModel.getItem_id());
                            childIterator.remove();
                            break;
                        }
                    }

                }

            }
        }
        // Emptying both lists afterwards means the next delete starts with no leftover selection.
        selectedChild.clear();
        selectedGroup.clear();
    }

    /**
     * Shows a hint if there is nothing to delete. A clean, or a delete while select-all is on,
     * goes through the clear-all dialog. Otherwise at least one item must be selected, and a type
     * 2 request lists the foot id of each selected child. Selected groups need no ids of their
     * own, because checking a group adds all its children to selectedChild.
     */
    private void doDelete(boolean isClean) {//点击删除或者清空按钮
        if (footHistoryListModels.size() == 0) {
            ToastUtils.showToast(getActivity(), getString(R.string.foot_need_delete_hint));
            return;
        }
        LogUtils.log("选中的id-->selectedGroup-->" + selectedGroup.toString() + "-->selectedChild--->" + selectedChild.toString());
        if (isClean || isCheckAll) { //全选或者清空操作
            cleanAllFootData(isClean);
        } else { //部分选中并且进行删除操作
            if (selectedGroup.size() == 0 && selectedChild.size() == 0) {
                ToastUtils.showToast(getActivity(), getString(R.string.foot_need_delete_hint));
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("type", 2);
                JSONArray foodIdArray = new JSONArray();
                for (FootHistoryShopModel footHistoryShopModel : selectedChild) {
                    foodIdArray.add(footHistoryShopModel.getFoot_id());
                }
                LogUtils.log("删除的foot——id--->" + foodIdArray.toString());
                params.put("foot_id_list", foodIdArray);

                mPresenter.deleteFoot(params, () -> onDeleteSucceeded());
                biCleanAndDelete(isClean, 2);
            }

        }
    }

    /**
     * Refreshes are throttled by a tag on the swipe layout with a 2000 ms window; a throttled pull
     * only stops the spinner. Otherwise the cursor and edit state are reset and the first page is
     * requested in replace mode.
     */
    private void handleRefresh() {
        if (!ViewUtil.isTagThrottled(mSwipeToLoadLayout, R.id.swipe_refresh_tag, 2000)) {
            mHeaderView.refreshing();
            mHeaderView.stableRefreshing();
            mSwipeToLoadLayout.setRefreshing(true);
            // Set after resetListStatus and before the request, so updateList clears the old rows
            // instead of appending to them.
            isPullToRefresh = true;
            cleanCurrentExposuredView();
            resetListStatus();
            requestItemDetailData(false);
        } else {
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * The "no more data" footer is inflated once here; updateList adds it when the last page
     * arrives and removes it on refresh.
     */
    private void initFooterView() {
        mFooterView = EcoListviewFooterHelper.inflateFooterLayout(ViewUtil.chooseInflater(getActivity()), R.layout.footer_list_history);

    }

    /**
     * Every non-refresh load appends, including the first one from initData, which appends to an
     * empty list.
     */
    private void loadData(boolean checkFirstPosition) {
        isPullToRefresh = false;
        requestItemDetailData(checkFirstPosition);
    }

    public static FootHistoryFragment newInstance(Bundle bundle) {
        FootHistoryFragment fragment = new FootHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Setting last_time to 0 makes the next request start from the first page; it also leaves edit
     * mode and drops all selections.
     */
    private void resetListStatus() {
        last_time = 0;
        rightTextView.setText("编辑");
        ViewUtil.setVisible(consEditContent, false);
        isEdit = false;
        isCheckAll = false;
        cbChooseAll.setChecked(false);
        selectedGroup.clear();
        selectedChild.clear();
        adapter.setEditMode(isEdit);
    }

    /**
     * Does nothing if no refresh is showing, so the delayed calls from updateList are harmless
     * when a load-more finishes.
     */
    private void stopRefreshAnimation() {
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
            mHeaderView.postDelayed(() -> resetHeaderAnimation(), 150);
        }
    }

    /**
     * The lists are created here because initLogic passes footHistoryListModels to the adapter,
     * and the check callbacks and updateList use all three lists.
     */
    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        footHistoryListModels = new ArrayList<>();
        selectedGroup = new ArrayList<>();
        selectedChild = new ArrayList<>();
        if (App.isImmersiveStatusBar()) {
            EcoStatusBarController.applyStatusBar(getActivity());
        }
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_foot_history;
    }

    /**
     * The first page is requested with checkFirstPosition set to true; all later loads pass false.
     */
    @Override
    protected void initData() {
        super.initData();
        loadData(true);

    }

    @Override
    protected void initListener() {
        super.initListener();
        mSwipeToLoadLayout.setOnRefreshListener(() -> handleRefresh());
        mSwipeToLoadLayout.setSwipeTrigger(new AbstractSwipeTrigger() {
            // Remembers that the pull has crossed the threshold, so releaseToRefresh fires once
            // per crossing rather than on every move.
            private boolean reachedRefreshThreshold = false;

            @Override
            public void onMove(int l, boolean fromTouch, boolean thresholdReached) {
                super.onMove(l, fromTouch, thresholdReached);
                // The first move past the threshold switches the header to its release state.
                if (thresholdReached && !reachedRefreshThreshold) {
                    this.reachedRefreshThreshold = thresholdReached;
                    mHeaderView.releaseToRefresh();
                } else if (!fromTouch && !thresholdReached) {
                    this.reachedRefreshThreshold = false;
                    mHeaderView.handleLoadingView(l);
                }
            }

            @Override
            public void onReset() {
                super.onReset();
            }

        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Maps a list position to the height and top of that row, recorded when it was the
            // first visible row.
            private SparseArray itemRecords = new SparseArray(0);
            private int lastFirstPosition = 0;

            /**
             * 计算列表累计的滚动距离
             */

            private int getTotalScrollDy() {
                int allY = 0;
                for (int i = 0; i < lastFirstPosition; i++) {
                    ItemRecod item = (ItemRecod) itemRecords.get(i);
                    if (item != null) {
                        allY += item.height;
                    }
                }
                ItemRecod currentItem = (ItemRecod) itemRecords.get(lastFirstPosition);
                return allY - (currentItem == null ? (new ItemRecod()) : currentItem).top;
            }

            class ItemRecod {
                int height = 0;
                int top = 0;
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtils.i("onScroll", "firstVisibleItem-->" + firstVisibleItem + "--visibleItemCount->" + visibleItemCount + "--totalItemCount-->" + totalItemCount);
                // Rows left below the visible window, which drive the auto-load check.
                int leftPositon = totalItemCount - (visibleItemCount + firstVisibleItem);
                autoloadMore(leftPositon);

                // getChildAt(0) is null when no rows are laid out; any exception is logged so
                // scrolling is not interrupted.
                try {
                    lastFirstPosition = firstVisibleItem;
                    View lastView = view.getChildAt(0); //得到当前view在当前视线中的第一个view
                    if (lastView == null) return;
                    ItemRecod itemRecord = (ItemRecod) itemRecords.get(firstVisibleItem);
                    if (itemRecord == null)
                        itemRecord = new ItemRecod();
                    itemRecord.height = lastView.getHeight(); //高度
                    itemRecord.top = lastView.getTop(); //即当前view的y坐标
                    itemRecords.append(firstVisibleItem, itemRecord); //记录对应k-v
                    int totalDy = getTotalScrollDy();
                    LogUtils.debug("ZZZZZZZZ", "GrayTitleBarAndStatusBarManager onScroll dy:" + firstVisibleItem + " totalDy:" + totalDy);
                    // The title bar's divider is updated from the total scroll distance.
                    GrayTitleBarAndStatusBarManager.INSTANCE.updateTitleBarLine(getActivity(), titleBarCommon, totalDy, 0);
                } catch (Exception e) {
                    LogUtils.error("Exception", e);
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { //手指开始滑动
                    // Starting a touch scroll while the presenter reports state 3 triggers another
                    // append load.
                    if (mPresenter.getState() == 3) {
                        loadData(false);
                    }

                }
            }

        });
        // Tapping the loading view, for example the empty or network status, runs the same
        // throttled refresh as a pull.
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRefresh();
            }
        });
        cbChooseAll.setOnClickListener(this);
        tvClean.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

    }

    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        // The presenter is created only once, so a second initLogic keeps the existing one.
        if (mPresenter == null) {
            mPresenter = new FootHistoryViewPresenter(this);
        }

        adapter = new FootHistoryAdapter(getActivity(), footHistoryListModels);
        adapter.setFragment(this);
        adapter.setCheckInterface(this);
        // Removes the default expand arrow from the group headers.
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        // The layout's own load-more is turned off because paging is driven by the scroll
        // listener.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title can be set in shared preferences under foot_history_title; an empty value
        // falls back to the built-in title.
        String title = EcoSPHepler.getShareInstance().getString("foot_history_title", "");
        LogUtils.i(TAG, "配置的标题-->" + title);
        titleBarCommon.setTitle(!StringUtils.isNotEmpty(title) ? "我的足迹" : title);
        rightTextView = titleBarCommon.getRightTextView();
        rightTextView.setText("编辑");
        // The right text toggles edit mode; the left button closes the hosting activity.
        titleBarCommon.setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEditModel();
            }
        });
        titleBarCommon.getLeftButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.yp_shopcar_refresh);
        listView = (ExpandableListView) view.findViewById(R.id.exp_list);
        mHeaderView = (EcoBallLoadingLayout) view.findViewById(R.id.refresh_header);
        consEditContent = (ConstraintLayout) view.findViewById(R.id.cons_edit_content);
        cbChooseAll = (CheckBox) view.findViewById(R.id.cb_choose_shop);
        tvClean = (TextView) view.findViewById(R.id.tv_clean);
        tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        // The footer is prepared with the views but only attached when the last page arrives.
        initFooterView();
    }

    @Override
    public String getPageName() {
        return "footprint";
    }

    @Override
    public void onChildCheckedChange(int groupPosition, int childPostion, boolean isChecked) {
        FootHistoryModel.FootHistoryListModel group = footHistoryListModels.get(groupPosition);
        List<FootHistoryShopModel> childList = group.getItem_list();

        FootHistoryShopModel childItem = (childList.get(childPostion));
        // Checking an item sends an analytics event with its id and title before the selection is
        // updated.
        if (isChecked) {//选中发送bi
            Map<String, Object> params = NodeEvent.getInstance().newParams();
            params.put("goods_id", childItem.getItem_id());
            params.put("goods_title", childItem.getName());
            NodeEvent.sendActionWithParams("check_goods", params);
            boolean isGroupAllCheck = true;//判断是不是全选，小项是不是都选了，选了就全选，没选就不选全选
            for (FootHistoryShopModel footHistoryShopModel : group.getItem_list()) {
                if (!footHistoryShopModel.isUserSelected()) {
                    isGroupAllCheck = false;
                    break;
                }
            }
            group.setGroupSelected(isGroupAllCheck);
            selectedChild.add(childItem);
            if (isGroupAllCheck) {
                selectedGroup.add(group);
            }
            checkAllButtonStatus();
        } else {//取消选中，
            group.setGroupSelected(false);
            selectedChild.remove(childItem);
            selectedGroup.remove(group);
            cancelCheckAllButton();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cb_choose_shop) {
            updateCheckAllStatus(cbChooseAll.isChecked());
        } else if (v.getId() == R.id.tv_clean) {//全部清空按钮
            doDelete(true);
        } else if (v.getId() == R.id.tv_delete) {//删除按钮，删除选中项
            doDelete(false);
        }
    }

    @Override
    public void onGroupCheckedChange(int groupPosition, boolean isChecked) {
        FootHistoryModel.FootHistoryListModel group = footHistoryListModels.get(groupPosition);
        List<FootHistoryShopModel> childList = group.getItem_list();
        for (FootHistoryShopModel footHistoryShopVo : childList) {
            footHistoryShopVo.setUserSelected(isChecked);
            if (isChecked) {
                if (!selectedChild.contains(footHistoryShopVo)) {
                    selectedChild.add(footHistoryShopVo);
                }
            } else {
                selectedChild.remove(footHistoryShopVo);
            }
        }

        // Checking a group sends its date to analytics and may turn select-all on if this was the
        // last unselected group.
        if (isChecked) {//按钮选中
            selectedGroup.add(group);
            Map<String, Object> params = NodeEvent.getInstance().newParams();
            params.put("date_time", group.getDate());
            NodeEvent.sendActionWithParams("check_time", params);
            checkAllButtonStatus();
        } else {//按钮取消掉
            selectedGroup.remove(group);
            cancelCheckAllButton();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the current last_time cursor in a TreeMap; nothing is sent before the presenter
     * exists.
     */
    public void requestItemDetailData(boolean checkFirstPosition) {
        if (mPresenter != null) {
            Map<String, Object> params = new TreeMap<String, Object>();
            params.put("last_time", last_time);
            mPresenter.loadList(checkFirstPosition, params);

        }
    }

    @Override
    public void updateList(FootHistoryModel data) {
        if (data == null) {
            ViewUtil.setVisible(rightTextView, footHistoryListModels.size() > 0);
            mSwipeToLoadLayout.postDelayed(() -> stopRefreshAnimationLater(), 500);
            return;
        }
        hasMore = data.isHas_more();
        last_time = data.getLast_time();
        if (isPullToRefresh) {
            footHistoryListModels.clear();
            listView.removeFooterView(mFooterView);
        } else {
            //去加载更多，判断数据是不是应该追加在已有的大标题底下
            if (footHistoryListModels.size() > 0 && data.getResult() != null && data.getResult().size() > 0) {
                FootHistoryModel.FootHistoryListModel currentLastGroup = footHistoryListModels.get(footHistoryListModels.size() - 1);
                String dateCurrent = currentLastGroup.getDate();
                FootHistoryModel.FootHistoryListModel firstTemp = data.getResult().get(0);
                String dateNew = firstTemp.getDate();
                if (dateCurrent.equals(dateNew)) {//需要将获取到的第一个数据添加到当前大标题后面
                    List<FootHistoryShopModel> list = firstTemp.getItem_list();
                    // Merged items inherit the selection when select-all is on or their date group
                    // was already fully selected.
                    if (isCheckAll || currentLastGroup.isGroupSelected()) {
                        for (FootHistoryShopModel footHistoryShopModel : list) {
                            footHistoryShopModel.setUserSelected(true);
                            selectedChild.add(footHistoryShopModel);
                        }
                    }
                    currentLastGroup.getItem_list().addAll(list);
                    // The merged group is dropped from the page so it is not appended a second
                    // time.
                    data.getResult().remove(0);
                    if (currentLastGroup.isGroupSelected()) {
                        checkAllButtonStatus();
                    }
                }
            }
        }
        if (data.getResult() != null) {
            // While select-all is on, every group and item of the new page is marked and recorded
            // as selected.
            if (isCheckAll) {
                List<FootHistoryModel.FootHistoryListModel> list = data.getResult();
                if (list != null && list.size() > 0) {
                    for (FootHistoryModel.FootHistoryListModel footHistoryListModel : list) {
                        footHistoryListModel.setGroupSelected(true);
                        selectedGroup.add(footHistoryListModel);
                        List<FootHistoryShopModel> childList = footHistoryListModel.getItem_list();
                        for (FootHistoryShopModel footHistoryShopModel : childList) {
                            footHistoryShopModel.setUserSelected(true);
                            selectedChild.add(footHistoryShopModel);
                        }
                    }
                }
            }
            if (data.getResult() != null) {
                footHistoryListModels.addAll(data.getResult());
            }
        }
        // An empty result shows the loading view's empty status and hides the edit button.
        if (footHistoryListModels.size() == 0) {//列表为空
            ViewUtil.setVisible(rightTextView, false);
            mLoadingView.setStatus(20200001);
            adapter.notifyDataSetChanged();
        } else {
            ViewUtil.setVisible(rightTextView, true);
            adapter.notifyDataSetChanged();
            // ExpandableListView shows groups collapsed, so every group is expanded after each
            // update.
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }
        }
        // Once the server reports no more pages, the footer is attached and set to its complete
        // state with its end-of-list text.
        if (!hasMore) {
            listView.addFooterView(mFooterView);  //没有更多数据,加载底部view
            EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, "到底了，去看看其他商品吧~");
        }
        mSwipeToLoadLayout.postDelayed(() -> stopRefreshAnimationAfterUpdate(), 500);
    }

    @Override
    public void updateLoading(boolean isLoading, boolean hasData) {
        int visibility = isLoading ? View.VISIBLE : View.GONE;
        mLoadingView.setVisibility(visibility);

        if (isLoading) {
            if (!hasData) {
                if (NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                    mLoadingView.setStatus(111101);
                } else {
                    mLoadingView.setStatus(30300001);
                }

            } else {
                if (NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                    loadingNoData(mLoadingView);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        }
    }


    /**
     * Applies the choice to every loaded group and item. Checking adds the items without
     * duplicates and sets selectedGroup to all groups. Unchecking empties both lists. Pages loaded
     * later are covered in updateList by the isCheckAll flag.
     */
    private void updateCheckAllStatus(boolean isChecked) {
        isCheckAll = isChecked;
        for (FootHistoryModel.FootHistoryListModel footHistoryListModel : footHistoryListModels) {
            footHistoryListModel.setGroupSelected(isChecked);
            for (FootHistoryShopModel itemFoot : footHistoryListModel.getItem_list()) {
                itemFoot.setUserSelected(isChecked);
                if (isChecked && !selectedChild.contains(itemFoot)) {
                    selectedChild.add(itemFoot);
                }
            }
        }
        selectedGroup.clear();
        if (isChecked) {//全选，发送bi
            selectedGroup.addAll(footHistoryListModels);
            NodeEvent.sendAction("check_all");
        } else {
            selectedChild.clear();
        }

        adapter.notifyDataSetChanged();
    }
}
