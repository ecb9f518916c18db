/*
 * Shows the user's favorites in a pull-to-refresh two-column grid, with scroll-to-end paging and
 * an edit mode for multi-select and batch deletion. onCreate finds the views, attaches the
 * adapter, starts the first load and then wires the listeners. Loads run as background tasks
 * through MyFavoritesController, and their onFinish callbacks update the shared favoritesList that
 * the adapter displays. An odd-sized list is padded with one placeholder item (id -1), which is
 * stripped again before new items are appended or selected items are removed. The flags isLoading
 * and isLoadingMore keep a full reload and a page load from starting while the other is pending.
 */
package com.quavolix.eco.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.utils.EcoListviewFooterController;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.GridViewWithHeaderAndFooter;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridviewSkin;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyFavoritesActivity extends PeriodBaseActivity implements View.OnClickListener {
    private Activity activity;
    private PullToRefreshGridviewSkin pullToRefreshView;
    private GridViewWithHeaderAndFooter gridView;
    private LoadingView loadingView;
    private LinearLayout bottomLayout;
    private TextView selectAllView;
    private TextView deleteView;
    private View footerView;
    private MyFavoritesAdapter adapter;
    /**
     * Every change is made to this one list in place and followed by notifyDataSetChanged, rather
     * than giving the adapter a new list.
     */
    private List<FavoritesModel> favoritesList = new ArrayList<>();
    private boolean isEditing = false;
    /**
     * Next page number for loadMore. A full reload resets it to 1, a scroll to the end raises it
     * before the request, and an empty page lowers it again.
     */
    private int page = 1;
    /**
     * Set from the scroll trigger until loadMore's onFinish. While set, loadFavorites returns at
     * once.
     */
    private boolean isLoadingMore = false;
    /**
     * Set by loadFavorites and cleared only in its onFinish. Scroll paging does not start while it
     * is set.
     */
    private boolean isLoading = false;
    /**
     * Static because start receives it before the activity instance exists. Each call to start
     * replaces it.
     */
    private static OnNotifationListener notifationListener;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
     */
    public static void start(Context context, OnNotifationListener listener) {
        notifationListener = listener;
        Intent intent = new Intent();
        intent.setClass(context, MyFavoritesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_shop_my_favorites;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        initViews();
        initAdapter();
        initListeners();
    }

    private void initViews() {
        getTitleBar().setTitle("我的收藏");
        pullToRefreshView = (PullToRefreshGridviewSkin) findViewById(R.id.favorites_gridview);
        gridView = (GridViewWithHeaderAndFooter) pullToRefreshView.getRefreshableView();
        loadingView = (LoadingView) findViewById(R.id.loading_View);
        bottomLayout = (LinearLayout) findViewById(R.id.linearBottom);
        selectAllView = (TextView) findViewById(R.id.tvSelectAll);
        deleteView = (TextView) findViewById(R.id.tvDelete);
        // isEditing is still false at creation, so the bottom select/delete bar starts hidden.
        if (isEditing) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        initFooter();

        applySkin();
    }

    private void applySkin() {
        // Skinning errors are caught and printed so that they do not stop the screen from opening.
        try {
            SkinEngine.getInstance().setViewBackground(getApplicationContext(), bottomLayout, R.drawable.apk_all_spreadkuang_tow);
            SkinEngine.getInstance().setViewBackground(getApplicationContext(), (View) deleteView, R.drawable.btn_red_selector);
            SkinEngine.getInstance().setTextColor(getApplicationContext(), deleteView, R.color.white_a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFooter() {
        // The footer is added here; onCreate runs initViews before initAdapter, so the footer is
        // in place before the adapter is set.
        footerView = EcoListviewFooterController.getInstance().createView(getLayoutInflater());
        footerView.setVisibility(View.VISIBLE);
        gridView.addFooterView(footerView);
    }

    private void initAdapter() {
        adapter = new MyFavoritesAdapter(activity, favoritesList);
        gridView.setAdapter(adapter);

        // The list is empty at this point, so the loading status is shown and the grid is hidden
        // until the first result arrives.
        loadFavorites(true);
    }

    private void loadFavorites(boolean showProgress) {
        // A full reload is skipped while a page load is pending, so the two never write the list
        // at the same time.
        if (isLoadingMore) {
            return;
        }
        isLoading = true;
        if (showProgress) {
            // With progress on and nothing loaded yet, the loading status replaces the grid.
            // Otherwise the grid stays visible and the status is hidden.
            if (favoritesList.size() == 0) {
                loadingView.setStatus(this, 111101);
                pullToRefreshView.setVisibility(View.GONE);
            } else {
                pullToRefreshView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            pullToRefreshView.setVisibility(View.VISIBLE);
            loadingView.hide();
        }
        ThreadUtil.runTask(getApplicationContext(), false, "",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object onExcute() {
                        // Always asks for page 1, whatever the page field holds.
                        return MyFavoritesController.getInstance().loadFavorites(getApplicationContext(), 1);
                    }

                    @Override
                    public void onFinish(Object result) {
                        List<FavoritesModel> items = (List<FavoritesModel>) result;
                        // An empty result leaves the current items untouched. updateEmptyState
                        // below then judges from the kept list.
                        if (items.size() > 0) {
                            pullToRefreshView.setVisibility(View.VISIBLE);
                            favoritesList.clear();
                            favoritesList.addAll(items);
                            // The fresh copy is padded, e.g. 7 results become 8 items with a
                            // trailing placeholder.
                            padList(favoritesList);
                            if (adapter == null) {
                                adapter = new MyFavoritesAdapter(activity, favoritesList);
                                gridView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        isLoading = false;
                        // Resetting here makes the next scroll to the end request page 2.
                        page = 1;
                        EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.COMPLETE, "只收藏了这么多~");
                        pullToRefreshView.onRefreshComplete();
                        loadingView.hide();
                        updateEmptyState(favoritesList);
                    }
                });
    }

    /**
     * An empty list clears the right title action and shows either the no-network status or the
     * empty-favorites message. A non-empty list shows the delete action unless edit mode already
     * shows cancel there.
     */
    private void updateEmptyState(List<FavoritesModel> data) {
        if (data.size() == 0) {
            getTitleBar().setRightTextRes(-1);
            if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
                loadingView.setStatus(this, 30300001);
            } else {
                loadingView.setStatusWithText(this, 20200001, "没有收藏的商品");
            }
        } else {
            if (!isEditing) {
                getTitleBar().setRightTextRes(R.string.delete);
            }
            loadingView.hide();
        }
    }

    // Pads an odd-sized list with a placeholder item (id -1) so the two-column grid stays even.
    private void padList(List<FavoritesModel> data) {
        // Example: 5 items gives 5 % 2 = 1, so a placeholder copying the picture of index 4 is
        // appended and the size becomes 6. Even or empty lists are left as they are.
        int size = data.size();
        if (size % 2 > 0) {
            FavoritesModel un = new FavoritesModel();
            un.id = -1;
            size = size - 1;
            un.picture = data.get(size).picture;
            data.add(un);
        }
    }

    private void initListeners() {
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // Edit mode can only be entered when there is something to edit.
        getTitleBar().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoritesList.size() > 0) {
                    toggleEditMode();
                }
            }
        });
        getTitleBar().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tapping the loading/empty view retries a full reload with progress.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFavorites(true);
            }
        });

        // The loading view's button notifies the caller with 0 and closes the screen.
        loadingView.getmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notifationListener != null) {
                    notifationListener.onNotify(0);
                }
                finish();
            }
        });

        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads without progress, so the grid stays visible during the
                // request.
                loadFavorites(false);
            }
        });
        gridView.setOnScrollListener(new OnListViewScrollListener(getApplicationContext(), new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (favoritesList.size() != 0) {
                    // The adapter count includes the placeholder, so reaching it counts as
                    // reaching the end.
                    int lastItemIndex = adapter.getCount() - 1;
                    // A page load starts only when scrolling has stopped at the end and neither a
                    // reload nor another page load is pending.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoadingMore && view.getLastVisiblePosition() >= lastItemIndex && !isLoading) {
                        isLoadingMore = true;
                        EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.LOADING, "");
                        // Raised before loadMore, whose task reads page when it runs.
                        page++;
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        }));
        // On true, placeholders are stripped and the list is re-padded, or reloaded if no items
        // remain. On false, only the select-all icon is refreshed.
        adapter.setCallBackListener(new OnCallBackListener() {
            @Override
            public void onCallBack(Object result) {
                if ((Boolean) result) {
                    // The placeholder is stripped before re-padding so that at most one ever
                    // exists.
                    removeInvalidItems(favoritesList);
                    if (favoritesList.size() == 0) {
                        adapter.notifyDataSetChanged();
                        EcoListviewFooterController.getInstance().hide(footerView);
                        loadFavorites(true);
                    } else {
                        padList(favoritesList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (favoritesList.size() > 0) {
                        updateSelectAllState();
                    }
                }
            }
        });
    }

    /**
     * Fetches the page held in the page field and appends it. Only the scroll listener starts it,
     * after setting isLoadingMore.
     */
    private void loadMore() {
        ThreadUtil.runTask(getApplicationContext(), false, "",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object onExcute() {
                        return MyFavoritesController.getInstance().loadFavorites(getApplicationContext(), page);
                    }

                    @Override
                    public void onFinish(Object result) {
                        List<FavoritesModel> items = (List<FavoritesModel>) result;
                        if (items.size() > 0) {
                            // The old placeholder is removed first so it does not end up in the
                            // middle. E.g. 5 real items plus a placeholder with 4 new items: strip
                            // gives 5, append gives 9, pad gives 10.
                            removeInvalidItems(favoritesList);
                            favoritesList.addAll(items);
                            padList(favoritesList);
                            adapter.notifyDataSetChanged();
                            EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.NORMAL, "");
                        } else {
                            // An empty page rolls page back, so the next scroll to the end asks
                            // for the same page again.
                            page--;
                            EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.COMPLETE, "只收藏了这么多~");
                        }
                        pullToRefreshView.onRefreshComplete();
                        // Cleared last, which allows further reloads and page loads again.
                        isLoadingMore = false;
                    }
                });
    }

    /**
     * Entering edit mode hides the back button, shows cancel and the bottom bar. Leaving restores
     * the back button and the delete action, hides the bar and clears every selection. The adapter
     * is told the new mode in both cases.
     */
    public void toggleEditMode() {
        isEditing = !isEditing;
        if (isEditing) {
            getTitleBar().setLeftButtonRes(-1);
            getTitleBar().setRightTextRes(R.string.cancel);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            getTitleBar().setLeftButtonRes(R.drawable.back_layout);
            getTitleBar().setRightTextRes(R.string.delete);
            bottomLayout.setVisibility(View.GONE);
            selectItems(favoritesList, false);
            // The back-click listener is set again after the back button is restored.
            getTitleBar().setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        adapter.setEditMode(isEditing);
    }

    /**
     * Shows the checked or unchecked select-all icon, using the same rule as isAllSelected.
     */
    private void updateSelectAllState() {
        if (isAllSelected(favoritesList)) {
            StringToolUtils.setCompoundDrawables(selectAllView, getResources().getDrawable(R.drawable.apk_bt_b2c_select), null, null, null);
        } else {
            StringToolUtils.setCompoundDrawables(selectAllView, getResources().getDrawable(R.drawable.apk_bt_b2c_select_up), null, null, null);
        }
    }

    /**
     * Selects every real item, or clears them all if all were already selected, then redraws the
     * grid and the icon to match.
     */
    public void toggleSelectAll() {
        if (favoritesList == null || favoritesList.size() <= 0) {
            return;
        }
        if (isAllSelected(favoritesList)) {
            selectItems(favoritesList, false);
            StringToolUtils.setCompoundDrawables(selectAllView, getResources().getDrawable(R.drawable.apk_bt_b2c_select_up), null, null, null);
        } else {
            selectItems(favoritesList, true);
            StringToolUtils.setCompoundDrawables(selectAllView, getResources().getDrawable(R.drawable.apk_bt_b2c_select), null, null, null);
        }
        adapter.notifyDataSetChanged();
    }

    // Removes placeholder items (negative id) added for grid padding.
    private void removeInvalidItems(List<FavoritesModel> items) {
        // The iterator's remove avoids a ConcurrentModificationException while deleting during the
        // loop.
        for (Iterator<FavoritesModel> iter = items.iterator(); iter.hasNext(); ) {
            FavoritesModel item = iter.next();
            if (item.id < 0) {
                iter.remove();
            }
        }
    }

    /**
     * Only items with id > 0 are checked, so placeholders never block "all selected". E.g. [id 3
     * selected, id -1 unselected] gives true. An empty list gives false.
     */
    private boolean isAllSelected(List<FavoritesModel> items) {
        if (items == null || items.size() == 0) {
            return false;
        }
        for (FavoritesModel item : items) {
            if (!item.isSelect && item.id > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Placeholders and other ids ≤ 0 are never marked, so they are never collected for deletion.
     */
    private void selectItems(List<FavoritesModel> items, boolean select) {
        if (items != null && items.size() > 0) {
            for (FavoritesModel item : items) {
                if (item.isSelect != select && item.id > 0) {
                    item.isSelect = select;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The footer controller instance is shared, so its state is cleared when this screen goes
        // away.
        EcoListviewFooterController.getInstance().clear();
        if (footerView != null) {
            footerView = null;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tvSelectAll) {
            toggleSelectAll();

        } else if (viewId == R.id.tvDelete) {
            deleteSelected();

        }
    }

    /**
     * Collects the ids of selected real items and joins them with commas, e.g. ids 12, 7 and 30
     * become "12,7,30".
     */
    private void deleteSelected() {
        List<FavoritesModel> items = favoritesList;
        if (items == null || items.size() == 0) {
            return;
        }
        List<Integer> selectItems = new ArrayList<>();
        selectItems.clear();
        for (FavoritesModel item : items) {
            if (item.isSelect && item.id > 0) {
                selectItems.add(item.id);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.reverse();
        int selectSize = selectItems.size();
        for (int i = 0; i < selectSize; i++) {
            int selectItem = selectItems.get(i);
            if (i == selectSize - 1) {
                sb.append(selectItem);
            } else {
                sb.append(selectItem).append(",");
            }
        }
        String ids = sb.toString();
        // An empty string means nothing was selected, so no request is sent.
        if (StringUtils.isEmpty(ids)) {
            ToastUtils.showToast(getApplicationContext(), "你还未选择删除项哦~");
            return;
        }
        MyFavoritesController.getInstance().toggleFavorite(activity, ids, 1, 1, new OnCallBackListener() {
            @Override
            public void onCallBack(Object data) {
                // The callback removes the selected items whatever data it receives. The list is
                // re-padded only when items remain.
                removeSelectedItems(favoritesList);
                if (favoritesList.size() > 0) {
                    padList(favoritesList);
                }
                adapter.notifyDataSetChanged();
                // When every item was deleted, the footer is hidden, edit mode is left and a full
                // reload brings up the empty or no-network status.
                if (favoritesList.size() == 0) {
                    EcoListviewFooterController.getInstance().hide(footerView);
                    toggleEditMode();
                    loadFavorites(true);
                }
            }
        });
    }

    /**
     * Drops selected items and placeholders together, so padList can work out the padding again
     * from real items only.
     */
    private void removeSelectedItems(List<FavoritesModel> items) {
        for (Iterator<FavoritesModel> iter = items.iterator(); iter.hasNext(); ) {
            FavoritesModel item = iter.next();
            if (item.isSelect || item.id < 0) {
                iter.remove();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the screen.
        if (isEditing) {
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

}
