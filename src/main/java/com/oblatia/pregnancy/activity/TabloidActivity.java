/*
 * Shows a paged list of messages of type TYPE_YOUZIJIE_MESSAGE. requestData asks the controller
 * for the first page with an empty cursor, and results arrive later as a YouzijieEvent in
 * onEventMainThread, which either replaces the items or prepends them and then refreshes the
 * adapter. The scroll listener tracks the first visible row. When scrolling stops at position 0,
 * loadMore sends the top item's updated date as the cursor for the next page. The loading flag
 * blocks overlapping page requests, and hasMore stops paging after a load-more that returns
 * nothing.
 */
package com.oblatia.pregnancy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.message.R;
import com.oblatia.message.model.MessageYouzijieItem;
import com.oblatia.message.ui.msg.youzijie.YouzijieAdapter;
import com.oblatia.message.ui.msg.youzijie.YouzijieController;
import com.oblatia.message.ui.msg.youzijie.YouzijieEvent;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.message.model.MsgType;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabloid 小报界面（含有柚子街的消息）
 */
public class TabloidActivity extends PeriodBaseActivity {
    private List<MessageYouzijieItem> items = new ArrayList<MessageYouzijieItem>();
    private ListView listView;
    private YouzijieAdapter adapter;
    private LoadingView loadingView;
    private View headerView;
    /**
     * Number of messages requested per controller call.
     */
    private int pageSize = 3;
    /**
     * Taken straight from the ListView's firstVisibleItem, so header rows are counted in this
     * index.
     */
    private int currentPosition = 0;
    /**
     * Set by loadMore and cleared once an event has been processed, so a second page is not
     * requested while one is pending.
     */
    private boolean loading = false;
    private boolean hasMore = true;

    public static void enterActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TabloidActivity.class);
        // NEW_TASK lets callers start this screen from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tabloid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initViews();
        initData();
        setupScrollListener();
    }

    protected void initTitleBar() {
        titleBarCommon.setTitle(R.string.tabloid_title);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        // Inflated without a parent; the header-count check prevents adding it twice.
        headerView = ViewFactory.from(this).getLayoutInflater().inflate(R.layout.header_youma, null);
        if (listView.getHeaderViewsCount() == 0){
            listView.addHeaderView(headerView);
        }
    }

    private void initData() {
        requestData();
    }

    private void requestData() {
        // With no items, the full loading state is shown; otherwise the current list stays visible
        // while the request runs.
        if (items.size() == 0)
            loadingView.setStatus(this, 111101);
        else
            loadingView.hide();
        // An empty cursor asks for the first page.
        YouzijieController.getInstance().loadMessages(pageSize, "", MsgType.TYPE_YOUZIJIE_MESSAGE);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(YouzijieEvent event) {
        try {
            // When event.isLoadMore() is false, the result replaces the list and the last item is selected.
            // Otherwise the result is put in front of the current items.
            if(!event.isLoadMore()) {
                items.clear();
                if (event.getItems() == null || event.getItems().size() == 0) {
                    updateAdapter();
                }else {
                    items.addAll(event.getItems());
                    updateAdapter();
                    listView.setSelection(event.getItems().size() - 1);
                }
            }else {
                // On load-more the header is removed first, whether or not the page brought items.
                listView.removeHeaderView(headerView);
                if (event.getItems() == null || event.getItems().size() == 0) {
                    hasMore = false;
                }else {
                    // The new page goes in at index 0. setSelectionFromTop places the row near the
                    // join between the new and old items 50 px from the top, so the list does not
                    // jump to the start.
                    items.addAll(0, event.getItems());
                    updateAdapter();
                    listView.setSelectionFromTop(event.getItems().size() - 1, 50);
                }
            }
            updateEmptyView();
            loading = false;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The adapter is built once over the items list itself and afterwards only notified, so items
     * must be changed in place rather than reassigned.
     */
    public void updateAdapter() {
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }else {
            adapter = new YouzijieAdapter(getApplicationContext(), items);
            listView.setAdapter(adapter);
        }
    }

    private void updateEmptyView() {
        if(items == null || items.size() == 0){
            // With no items, the empty-state text is shown and the header stays attached;
            // otherwise both the loading view and the header are removed.
            loadingView.setContent(this, 20200001, "暂时没有柚子小报消息");
        }else {
            loadingView.hide();
            listView.removeHeaderView(headerView);
        }

    }

    private void setupScrollListener()  {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Paging starts only when scrolling settles with the first row at the top, no
                    // request is in flight, the list is not empty and the last load-more returned
                    // data.
                    if (!loading && currentPosition == 0 && items.size() > 0 && hasMore) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                currentPosition = firstVisibleItem;
            }

        });
    }

    private void loadMore() {
        if(loading) return;
        loading = true;

        // The header is shown again above the list while the next page is pending.
        if (listView.getHeaderViewsCount() == 0){
            listView.addHeaderView(headerView);
        }
        // The item at currentPosition supplies the updated date passed as the cursor for the next
        // request.
        MessageYouzijieItem item = items.get(currentPosition);
        YouzijieController.getInstance().loadMessages(pageSize, item.getUpdated_date(), MsgType.TYPE_YOUZIJIE_MESSAGE);
    }
}
