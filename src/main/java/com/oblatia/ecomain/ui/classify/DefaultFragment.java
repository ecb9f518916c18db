/*
 * Shows a second-level category's items in a pull-to-refresh sticky-header grid, with a
 * back-to-top button, a scroll-position indicator and exposure reporting. onActivityCreated looks
 * up the views and then attaches the refresh, back-to-top and scroll listeners. After that, items
 * arrive through applyItems, showPagedItems or showItemsFromModel, and each of these rebuilds the
 * DefaultAdapter when the wanted column count changes. The scroll listener keeps the positions
 * that the indicator, the back-to-top button and showPagedItems read, while the data methods set
 * totalCount and resortItems sets sortDescending. Adapter exposure records are posted on pause, on
 * hide, and before applyItems or showPagedItems swap in items.
 */
package com.oblatia.ecomain.ui.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterController;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.DefaultAdapter;
import com.quavolix.eco.model.SecondClassifyModle;
import com.oblatia.ecomain.stickygridheaders.StickyGridHeadersGridView;
import com.oblatia.ecomain.utils.ClassifyCompareor;
import com.oblatia.ecomain.view.EcoPullToRefreshGridview;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.sdk.common.filestore.Pref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class DefaultFragment extends EcoBaseFragment {
    /**
     * Hot-patch hook: when it is set and PatchProxy supports a method's index, the call goes to
     * the patch and that method's own body is skipped. Each anonymous listener below keeps its own
     * hook of the same kind.
     */
    public static ChangeQuickRedirect patchRedirect;
    private EcoPullToRefreshGridview refreshGridView;
    private StickyGridHeadersGridView gridView;
    private View footerView;
    private LinearLayout percentLayout;
    private TextView percentUpText;
    private TextView percentDownText;
    private DefaultAdapter adapter;
    /**
     * Despite its name, this holds the last visible position computed in onScroll. The idle
     * handler shows the back-to-top button when it exceeds 12, and the back-to-top click resets it
     * to 0.
     */
    private int firstVisibleItem;
    /**
     * Raw first visible position from the latest onScroll call; showPagedItems uses it to choose
     * where to scroll after new items are shown.
     */
    private int lastFirstVisibleItem;
    /**
     * Item count from the latest applyItems or showItemsFromModel call. The scroll indicator shows
     * it as the total and caps the displayed position at it.
     */
    private int totalCount = 0;
    /**
     * Direction last chosen by resortItems, kept so showPagedItems can apply it to items that
     * arrive with sort way 3.
     */
    private boolean sortDescending;
    /**
     * Sent as catalog_id with each exposure report.
     */
    private String catalogId;

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_default;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 190)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, patchRedirect, false, 190);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        // Views are looked up before listeners are attached, because initListeners dereferences
        // refreshGridView, gridView and percentLayout, which initViews sets.
        initViews();
        initListeners();
    }

    private void initViews() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 191)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 191);
            return;
        }
        refreshGridView = (EcoPullToRefreshGridview) getRootView().findViewById(R.id.pullGradView_default);
        refreshGridView.setPullDownToRefreshEnabled(true);
        gridView = (StickyGridHeadersGridView) refreshGridView.getRefreshableView();
        percentLayout = (LinearLayout) getRootView().findViewById(R.id.ll_default_percent);
        percentUpText = (TextView) getRootView().findViewById(R.id.default_percent_up);
        percentDownText = (TextView) getRootView().findViewById(R.id.default_percent_down);
        // The footer starts hidden; the data methods make it visible only once the adapter holds
        // at least one item.
        footerView = EcoListviewFooterController.getInstance().createViewFromResource(LayoutInflater.from(getActivity()), R.layout.default_footer);
        footerView.setVisibility(View.GONE);
        gridView.addFooterView(footerView);
    }

    private void initListeners() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 192)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 192);
            return;
        }
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onRefresh() {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 186)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 186);
                    return;
                }
                // The statistics page is set to 024 before the host is asked to reload. The host
                // activity must be a SecondClassifyActivity, or the cast below throws
                // ClassCastException.
                EcoStatisticsManager.getInstance().setCurrentPage("024");
                ((SecondClassifyActivity) getActivity()).loadData(true);
            }
        });
        mEcoKeyTopView.setClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onAKeyTopClick() {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 187)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 187);
                    return;
                }
                // This acts only when the grid has rows. Resetting firstVisibleItem keeps the idle
                // handler from showing the button again until the user scrolls past position 12.
                if (null != gridView && gridView.getCount() > 0) {
                    gridView.setSelection(0);
                    mEcoKeyTopView.hideBaseLayout();
                    firstVisibleItem = 0;
                }

            }
        });
        refreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{view, new Integer(scrollState)}, this, patchRedirect, false, 188)) {
                    PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(scrollState)}, this, patchRedirect, false, 188);
                    return;
                }
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        try {
                            // When scrolling settles, the indicator hides, and the back-to-top
                            // button appears only if the last visible position passed 12. Any
                            // exception from these view calls is printed and scrolling carries on.
                            mEcoKeyTopView.updateState();
                            percentLayout.setVisibility(View.INVISIBLE);
                            if (firstVisibleItem > 12) {
                                mEcoKeyTopView.showBaseLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem2, int visibleItemCount, int totalItemCount) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{view, new Integer(firstVisibleItem2), new Integer(visibleItemCount),
                        new Integer(totalItemCount)}, this, patchRedirect, false, 189)) {
                    PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(firstVisibleItem2), new Integer(visibleItemCount),
                            new Integer(totalItemCount)}, this, patchRedirect, false, 189);
                    return;
                }
                // firstVisibleItem holds the last visible position, not the first: e.g. first 10
                // with 6 visible gives 15. At the very top it is reset to 0.
                if (firstVisibleItem2 > 0) {
                    firstVisibleItem = firstVisibleItem2 + visibleItemCount - 1;
                } else {
                    firstVisibleItem = 0;
                }

                // The back-to-top button hides on every scroll callback and can reappear only when
                // scrolling goes idle.
                mEcoKeyTopView.hideBaseLayout();
                // Position indicator only appears past the first rows
                if (firstVisibleItem <= 12) {
                    percentLayout.setVisibility(View.INVISIBLE);
                } else {
                    percentLayout.setVisibility(View.VISIBLE);
                    // The displayed position never exceeds totalCount: a last visible position of
                    // 20 with totalCount 15 reads 15 over 15, while position 14 reads 14 over 15.
                    if (firstVisibleItem < totalCount) {
                        percentUpText.setText(String.valueOf(firstVisibleItem));
                    } else {
                        percentUpText.setText(String.valueOf(totalCount));
                    }
                    // The total is written only once an adapter exists, that is, after items have
                    // been shown.
                    if (null != adapter) {
                        percentDownText.setText(String.valueOf(totalCount));
                    }
                }

                // This stores the raw first position, not the adjusted value above, because
                // showPagedItems derives its selection from it.
                lastFirstVisibleItem = firstVisibleItem2;
            }
        });
    }

    /**
     * Shows a fresh list. It records totalCount, sorts the given list with
     * ClassifyCompareor(sortWay), and reuses the adapter only if its column count equals
     * listStyle. It then flushes exposure, replaces the adapter's items and ends the
     * pull-to-refresh.
     */
    protected void applyItems(List<SecondClassifyModle.SecondClassifyItemModel> items, int listStyle, int totalCount,
                              int sortWay) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{items, new Integer(listStyle), new Integer(totalCount), new Integer(sortWay)}, this,
                patchRedirect, false, 193)) {
            PatchProxy.accessDispatchVoid(new Object[]{items, new Integer(listStyle), new Integer(totalCount), new Integer(sortWay)}, this, patchRedirect,
                    false, 193);
            return;
        }
        this.totalCount = totalCount;
        // Collections.sort reorders the passed list itself, so the caller also sees the new order.
        Collections.sort(items, new ClassifyCompareor(sortWay));
        // listStyle also serves as the grid column count. A change, for example from 1 to 2,
        // builds a new empty adapter, sets the columns and attaches it; an equal count keeps the
        // existing adapter and its items until updateItems runs.
        if (null == adapter || adapter.getColumnCount() != listStyle) {
            adapter = new DefaultAdapter(getActivity(), new ArrayList<SecondClassifyModle.SecondClassifyItemModel>(), listStyle);
            gridView.setNumColumns(listStyle);
            gridView.setAdapter(adapter);
        }
        // Exposure is reported before updateItems replaces the adapter's contents.
        reportExposure();
        adapter.updateItems(false, items);
        // The footer is shown only when the adapter holds items after the update.
        ViewUtil.setVisible(footerView, adapter.getCount() > 0);
        refreshGridView.onRefreshComplete();
    }

    /**
     * Ends the pull-to-refresh state without touching the items. It does nothing if initViews has
     * not yet set refreshGridView.
     */
    public void refreshComplete() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 194)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 194);
            return;
        }
        if (null != refreshGridView) {
            refreshGridView.onRefreshComplete();
        }
    }

    /**
     * Shows items for a further page without changing totalCount or ending the refresh. The grid
     * then jumps to a position derived from the raw first visible position saved by onScroll.
     */
    public void showPagedItems(int listStyle, List<SecondClassifyModle.SecondClassifyItemModel> items, int sortWay) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(listStyle), items, new Integer(sortWay)}, this, patchRedirect, false, 195)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(listStyle), items, new Integer(sortWay)}, this, patchRedirect, false, 195);
            return;
        }
        int selectPage = 0;
        // With listStyle 2 the selection moves one position ahead; otherwise it moves one back.
        // From lastFirstVisibleItem 10 it becomes 11 or 9, and from 0 with another style it is -1.
        if (listStyle == 2) {
            selectPage = lastFirstVisibleItem + 1;
        } else {
            selectPage = lastFirstVisibleItem - 1;
        }
        reportExposure();
        if (null == adapter || adapter.getColumnCount() != listStyle) {
            adapter = new DefaultAdapter(getActivity(), new ArrayList<SecondClassifyModle.SecondClassifyItemModel>(), listStyle);
            gridView.setNumColumns(listStyle);
            gridView.setAdapter(adapter);
        }

        // Only sort way 3 is re-sorted here, using the direction last given to resortItems; other
        // sort ways keep the order the items arrive in.
        if (sortWay == 3) {
            Collections.sort(items, new ClassifyCompareor(sortWay, sortDescending));
        }

        adapter.updateItems(false, items);

        // The selection is set after the items are in the adapter, so the position refers to the
        // new list.
        gridView.setSelection(selectPage);
        ViewUtil.setVisible(footerView, adapter.getCount() > 0);
    }

    /**
     * Shows a model's result set. totalCount and the sort come from the model, and the column
     * count comes from the saved list_style preference; when that reads 0, its default when unset,
     * the model's own list_style is used instead. Unlike applyItems, this neither reports exposure
     * nor ends the refresh.
     */
    public void showItemsFromModel(SecondClassifyModle model, int sortWay) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{model, new Integer(sortWay)}, this, patchRedirect, false, 196)) {
            PatchProxy.accessDispatchVoid(new Object[]{model, new Integer(sortWay)}, this, patchRedirect, false, 196);
            return;
        }
        totalCount = model.total;
        // model.item_list is sorted in place before it reaches the adapter.
        Collections.sort(model.item_list, new ClassifyCompareor(sortWay));
        int listStyle = Pref.getInt("list_style", this.getActivity(), 0);
        if (listStyle == 0) {
            listStyle = model.list_style;
        }
        if (null == adapter || adapter.getColumnCount() != listStyle) {
            adapter = new DefaultAdapter(getActivity(), new ArrayList<SecondClassifyModle.SecondClassifyItemModel>(), listStyle);
            gridView.setNumColumns(listStyle);
            gridView.setAdapter(adapter);
        }
        adapter.updateItems(false, model.item_list);
        ViewUtil.setVisible(footerView, adapter.getCount() > 0);
    }

    /**
     * Reorders the items already shown without reloading them.
     */
    public void resortItems(boolean descending) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(descending)}, this, patchRedirect, false, 197)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(descending)}, this, patchRedirect, false, 197);
            return;
        }
        // The flag is stored before the empty check, so a later showPagedItems with sort way 3
        // still uses it even if nothing was shown yet.
        sortDescending = descending;
        if (null == adapter || adapter.getItems().size() == 0) {
            return;
        }
        // Sorts the list returned by adapter.getItems() with sort way 3 and the given direction,
        // then invalidates the adapter so the grid redraws from it.
        Collections.sort(adapter.getItems(), new ClassifyCompareor(3, descending));
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void onDestroy() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 198)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 198);
            return;
        }
        super.onDestroy();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(hidden)}, this, patchRedirect, false, 199)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(hidden)}, this, patchRedirect, false, 199);
            return;
        }
        super.onHiddenChanged(hidden);
        // Exposure is posted when the fragment becomes hidden, not when it is shown again.
        if (hidden) {
            reportExposure();
        }
    }

    @Override
    public void onPause() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 200)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 200);
            return;
        }
        super.onPause();
        // Pausing also flushes the pending exposure records.
        reportExposure();
    }

    /**
     * Takes the adapter's exposure records and posts them with the page params for 024000000 plus
     * the current catalog id. Nothing is sent when there is no adapter or when the record list is
     * null or empty.
     */
    public void reportExposure() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 201)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 201);
            return;
        }
        if (null == adapter) {
            return;
        }
        List<ExposureRecordDo> records = adapter.takeExposureRecords();
        if (records != null && records.size() > 0) {
            TreeMap<String, String> map = EcoExposureManager.getInstance().buildExposureParams("024000000");
            try {
                if (adapter != null) {
                    // String concatenation turns a null catalogId into the text null instead of
                    // throwing.
                    map.put("catalog_id", "" + catalogId);
                }
                // Any exception from adding the catalog id or posting the records is printed and
                // swallowed, so the lifecycle callbacks that call this method continue.
                EcoExposureManager.getInstance().postExposureRecords(getContext(), map, records);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
