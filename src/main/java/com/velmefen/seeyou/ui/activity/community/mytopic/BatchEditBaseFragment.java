package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.ListFooterUtil;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.views.PullToMiddleRefreshListView;

import java.util.Iterator;
import java.util.List;

/**
 * Base of the lists whose rows are picked and acted on together (collections, read history,
 * follow-ups): a pull-to-refresh list that loads more at its end, a loading view, an edit button
 * that turns edit mode on and off and a bottom bar with "select all" and the batch action.
 * <p>
 * The lists come from two versions of this base, so several members stand under two or three
 * names: the list view is also refreshListView, contentView and pullListView, the footer also
 * footerListView; each pair of hooks (getItems / getDataList, getAdapter / getBatchEditAdapter,
 * onDeleteClick / onDeleteAction / onBatchActionClick, getDeleteButtonText / getDeleteText /
 * getBatchActionText, onLoadMore / loadMore, onRetry / onReload) falls back on the other name, and
 * a subclass overrides one of each. The rows are MyTopicModel (or subclasses), picked by isSelected.
 */
public abstract class BatchEditBaseFragment extends PeriodBaseFragment {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected Activity activity;
    protected Context context;
    protected PullToMiddleRefreshListView listView;
    protected PullToMiddleRefreshListView refreshListView;
    protected PullToMiddleRefreshListView contentView;
    protected PullToMiddleRefreshListView pullListView;
    protected View footerView;
    protected View footerListView;
    protected LoadingView loadingView;
    protected View bottomBar;
    protected TextView editButton;
    protected TextView titleLeftView;
    private ImageView checkAllView;
    private TextView selectedCountView;
    private TextView batchActionView;
    protected boolean isEditMode;
    protected boolean isLoading;

    @Override
    protected int getLayout() {
        return R.layout.layout_batch_edit_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity;
        View root = getRootView();
        listView = (PullToMiddleRefreshListView) root.findViewById(R.id.batch_edit_list);
        refreshListView = listView;
        contentView = listView;
        pullListView = listView;
        footerView = ListFooterUtil.getInstance().getListViewFooter(ViewFactory.from(activity).getLayoutInflater());
        footerListView = footerView;
        listView.addFooterView(footerView);
        loadingView = (LoadingView) root.findViewById(R.id.loadingView);
        bottomBar = root.findViewById(R.id.batch_edit_bottom_bar);
        checkAllView = (ImageView) root.findViewById(R.id.batch_edit_check_all);
        selectedCountView = (TextView) root.findViewById(R.id.batch_edit_selected_count);
        batchActionView = (TextView) root.findViewById(R.id.batch_edit_action);
        batchActionView.setText(getDeleteButtonText());
        editButton = titleBarCommon.getTvRight();
        editButton.setText(R.string.collect_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClick();
            }
        });
        View.OnClickListener selectAll = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllSelected(!isAllSelected());
            }
        };
        checkAllView.setOnClickListener(selectAll);
        root.findViewById(R.id.batch_edit_check_all_text).setOnClickListener(selectAll);
        batchActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick();
            }
        });
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        listView.setOnRefreshListener(new PullToMiddleRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BatchEditBaseFragment.this.onRefresh();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isEditMode
                        && view.getLastVisiblePosition() >= view.getCount() - 1 && getItems().size() > 0) {
                    onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        updateEditMode();
    }

    /** The rows of the list; subclasses override this or getDataList. */
    public List getItems() {
        return getDataList();
    }

    public List getDataList() {
        return getItems();
    }

    /** The list's adapter; subclasses override this or getBatchEditAdapter. */
    public BatchEditBaseAdapter getAdapter() {
        return getBatchEditAdapter();
    }

    public BatchEditBaseAdapter getBatchEditAdapter() {
        return getAdapter();
    }

    /** The batch action on the picked rows; subclasses override one of the three names. */
    public void onDeleteClick() {
        onDeleteAction();
    }

    public void onDeleteAction() {
        onBatchActionClick();
    }

    public void onBatchActionClick() {
        onDeleteClick();
    }

    /** The batch action's label; subclasses override one of the three names. */
    public String getDeleteButtonText() {
        return getDeleteText();
    }

    public String getDeleteText() {
        return getBatchActionText();
    }

    public String getBatchActionText() {
        return getDeleteButtonText();
    }

    /** The next page, asked for at the list's end; subclasses override this or loadMore. */
    public void onLoadMore() {
        loadMore();
    }

    public void loadMore() {
        onLoadMore();
    }

    /** Loading again after a failure (a tap on the loading view); subclasses override this or onReload. */
    public void onRetry() {
        onReload();
    }

    public void onReload() {
        onRetry();
    }

    /** A pull on the list's top: the first page again. */
    public void onRefresh() {
        onReload();
    }

    public void onEditClick() {
        toggleEditMode();
    }

    public void toggleEditMode() {
        if (!isEditMode && getItems().size() == 0) {
            return;
        }
        isEditMode = !isEditMode;
        if (!isEditMode) {
            setAllSelected(false);
        }
        updateEditMode();
    }

    /** Shows the current mode: the edit button's label, the bottom bar and the rows' check column. */
    protected void updateEditMode() {
        editButton.setText(isEditMode ? getString(R.string.cancel) : getString(R.string.collect_edit));
        editButton.setVisibility(isEditMode || getItems().size() > 0 ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        listView.setPullToRefreshEnable(!isEditMode);
        notifyAdapterChanged();
    }

    /** The adapter takes the current mode and redraws its rows. */
    protected void notifyAdapterChanged() {
        BatchEditBaseAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.setEditMode(isEditMode);
            adapter.notifyDataSetChanged();
        }
        updateSelectedCount();
    }

    /** The rows changed (a page came, rows were removed): mode, rows and the picked count are shown again. */
    public void notifyDataChanged() {
        if (isEditMode && getItems().size() == 0) {
            isEditMode = false;
        }
        updateEditMode();
    }

    /** A load ended: the next one may start, and the list shows what it holds. */
    protected void finishLoading() {
        isLoading = false;
        notifyDataChanged();
    }

    /** The footer shows "no more" under a list that has rows and nothing under an empty one. */
    protected void updateFooterState() {
        if (getItems().size() == 0) {
            ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.NORMAL, "");
        } else {
            ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.COMPLETE, "");
        }
    }

    /** Whether an event names any topic of this list. */
    protected boolean isEventValid(List<String> topicIds) {
        if (topicIds == null) {
            return false;
        }
        for (Object item : getItems()) {
            if (topicIds.contains(String.valueOf(((MyTopicModel) item).topic_id))) {
                return true;
            }
        }
        return false;
    }

    protected boolean hasSelection() {
        return selectedCount() > 0;
    }

    private int selectedCount() {
        int count = 0;
        for (Object item : getItems()) {
            if (((MyTopicModel) item).isSelected) {
                count++;
            }
        }
        return count;
    }

    private boolean isAllSelected() {
        List items = getItems();
        return items.size() > 0 && selectedCount() == items.size();
    }

    private void setAllSelected(boolean selected) {
        for (Object item : getItems()) {
            ((MyTopicModel) item).isSelected = selected;
        }
        notifyAdapterChanged();
    }

    /** The bottom bar shows how many rows are picked and whether all are. */
    protected void updateSelectedCount() {
        int count = selectedCount();
        selectedCountView.setText(count > 0 ? getString(R.string.batch_edit_selected_count, count) : "");
        batchActionView.setEnabled(count > 0);
        if (isAllSelected()) {
            SkinManager.getInstance().setDrawable(checkAllView, R.drawable.apk_ic_all_vote_on);
            SkinManager.getInstance().setDrawableBackground(checkAllView, R.drawable.apk_press_red_circular);
        } else {
            SkinManager.getInstance().setDrawable(checkAllView, R.drawable.apk_white_hollow_circular);
            checkAllView.setBackgroundResource(0);
        }
    }

    protected void updateSelectedState() {
        updateSelectedCount();
    }

    /** Drops the rows whose topic id is one of ids; true when any went. */
    protected boolean removeByIds(List<String> ids) {
        boolean removed = false;
        Iterator iterator = getItems().iterator();
        while (iterator.hasNext()) {
            if (ids.contains(String.valueOf(((MyTopicModel) iterator.next()).topic_id))) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    protected boolean removeItemsByIds(List<String> ids) {
        return removeByIds(ids);
    }
}
