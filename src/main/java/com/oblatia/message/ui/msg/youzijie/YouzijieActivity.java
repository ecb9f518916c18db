/*
 * Lists messages of one shop-message type as a timeline, loading older pages when the user scrolls
 * to the top. Pages are requested through YouzijieController and arrive later as a YouzijieEvent
 * on the main-thread subscriber. That subscriber either replaces the list (first page) or prepends
 * an older page. The shared items list is handed to YouzijieAdapter, so changes to it appear after
 * updateAdapter. The loading and hasMore flags block overlapping or pointless page requests, and
 * the header view doubles as the top loading indicator.
 */
package com.oblatia.message.ui.msg.youzijie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.app.common.door.DoorCommonController;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.message.R;
import com.oblatia.message.model.MessageYouzijieItem;
import com.oblatia.message.ui.msg.youma.YoumaDetailActivity;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.message.model.MsgType;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 柚子街消息
 *
 */
public class YouzijieActivity extends PeriodBaseActivity implements View.OnClickListener {

    private String title;
    private ListView listView;
    private LoadingView loadingView;
    private TextView streetText, shopingText, shopHelpText;

    private YouzijieAdapter adapter;
    private View headerView;

    private List<MessageYouzijieItem> items = new ArrayList<MessageYouzijieItem>();
    /**
     * The number of messages asked for per request, used for both the first page and older pages.
     */
    private int pageSize = 3;
    /**
     * Updated by onScroll; 0 means the top row, either the header or the first item, is showing.
     */
    private int firstVisibleItem = 0;
    /**
     * Set by loadMore and cleared when the next event is handled, so only one older-page request
     * runs at a time.
     */
    private boolean loading = false;
    /**
     * Becomes false after an older page arrives empty, which stops further loadMore calls for this
     * activity instance.
     */
    private boolean hasMore = true;

    public static void enterActivity(Context context, String title) {
        Intent intent = new Intent();
        intent.setClass(context, YouzijieActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
    
    /**
     * 购物帮助
     */
    public static String getShopHelpUrl(Context context) {
		return "http://api.shop.example/help?platform=android&v=" + PackageUtil.getPackageInfo(context) + "&app_id=" + BeanManager.getInstance().getPlatFormAppId();
	}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_youzijie_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: setupTitleBar needs the title from readExtras, loadData needs the
        // loading view found in initViews, and bindListeners needs the text views.
        readExtras();
        setupTitleBar();
        initViews();
        loadData();
        bindListeners();
    }

    private void readExtras() {
        title = this.getIntent().getStringExtra("title");
    }

    private void setupTitleBar() {
        titleBarCommon.setTitle(title);
        titleBarCommon.setRightButtonRes(R.drawable.apk_all_topdata);
        titleBarCommon.setRightButtonListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		// Opens the detail page for TYPE_YOUZIJIE_MESSAGE with this page's title, so both
        		// pages show the same title.
        		YoumaDetailActivity.enterActivity(getApplicationContext(), MsgType.TYPE_YOUZIJIE_MESSAGE, title);
        	}
        });
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        loadingView = (LoadingView) this.findViewById(R.id.loadingView);

        streetText = (TextView) findViewById(R.id.tvGrapefruitStreet);
        shopingText = (TextView) findViewById(R.id.tvShoping);
        shopHelpText = (TextView) findViewById(R.id.tvShopingHelp);

        // The street label is replaced only when the controller returns a non-empty description.
        if (!StringUtils.isEmpty(DoorCommonController.getInstance().getYouzijieDes(getApplicationContext())))
            streetText.setText(DoorCommonController.getInstance().getYouzijieDes(getApplicationContext()));

        // The header is inflated without a parent. The header-count guard keeps it from being
        // added twice.
        headerView = ViewFactory.from(this).getLayoutInflater().inflate(R.layout.header_youma, null);

        if (listView.getHeaderViewsCount() == 0)
            listView.addHeaderView(headerView);
    }

    private void loadData() {
        loadFirstPage();
    }

    private void loadFirstPage() {
        // The loading status is shown only while nothing is listed yet. Unlike loadMore, no item
        // date is passed as a cursor.
        if (items.size() == 0) {
            loadingView.setStatus(this, 111101);
        } else {
            loadingView.hide();
        }
        YouzijieController.getInstance().loadMessages(pageSize, "", MsgType.TYPE_YOUZIJIE_MESSAGE);
    }

    // 主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(YouzijieEvent event) {
        try {
            // isLoadMore() false means a first-page result: the list is replaced and scrolled to its last,
            // newest item.
            if (!event.isLoadMore()) {
                items.clear();
                if (event.getItems() != null && event.getItems().size() != 0) {
                    items.addAll(event.getItems());
                    updateAdapter();
                    listView.setSelection(event.getItems().size() - 1);

                } else {
                    updateAdapter();
                }
            } else {
                // isLoadMore() true means an older page: it is prepended and the header used as the loading
                // indicator is removed.
                listView.removeHeaderView(headerView);
                // Either branch leads to updateEmptyState, which hides the loading view when the
                // list is non-empty.
                if (event.getItems() != null && event.getItems().size() != 0) {
                    items.addAll(0, event.getItems());
                    updateAdapter();
                    // Keeps the old view position: with 3 new items, row 2 is placed 50 px from
                    // the top, so rows 0 and 1 sit above it and appear when scrolling up.
                    listView.setSelectionFromTop(event.getItems().size() - 1, 50);
                } else {
                    // An empty older page ends paging; the header has already been removed above.
                    hasMore = false;
                }
            }

            updateEmptyState();

            // Cleared even after an empty page, so another scroll can request more while hasMore
            // is still true.
            loading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter on first use over the same items list. Later calls only notify it,
     * because the adapter reads that list directly.
     */
    public void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new YouzijieAdapter(getApplicationContext(), items);
            listView.setAdapter(adapter);
        }
    }

    private void updateEmptyState() {
        if (items == null || items.size() == 0) {
            // An empty list shows a no-messages text in the loading view instead of the list.
            loadingView.setContent(this, 20200001, "暂时没有柚子街消息");
        } else {
            loadingView.hide();
            listView.removeHeaderView(headerView);
        }
    }

    private void bindListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // An older-page load starts only when scrolling stops at the top, no load is
                // running, something is already listed and the last older page was not empty.
                if (scrollState == SCROLL_STATE_IDLE) { // 停止滚动
                    if (!loading && firstVisibleItem == 0 && items.size() > 0 && hasMore)
                        loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                YouzijieActivity.this.firstVisibleItem = firstVisibleItem;
            }
        });
        streetText.setOnClickListener(this);
        shopingText.setOnClickListener(this);
        shopHelpText.setOnClickListener(this);
    }

    private void loadMore() {
        if (loading) return;
        loading = true;
        // The header is re-added as the top loading indicator; onEventMainThread removes it when
        // the page arrives.
        if (listView.getHeaderViewsCount() == 0)
            listView.addHeaderView(headerView);

        // From the scroll listener firstVisibleItem is 0, so this is the oldest listed message.
        // Its updated_date is the cursor for the next older page.
        MessageYouzijieItem item = items.get(firstVisibleItem);
        YouzijieController.getInstance().loadMessages(pageSize, item.getUpdated_date(), MsgType.TYPE_YOUZIJIE_MESSAGE);
    }

    @Override
    public void onClick(View v) {
    	// Exceptions from building the JSON or handling the URI are printed, and the click then
    	// does nothing.
    	try{
    		int id = v.getId();
	        if (id == R.id.tvGrapefruitStreet) {
	            QuavolixDilutions.getInstance().handleUri("oblatia:///sale");
	        } else if (id == R.id.tvShoping) {
	            QuavolixDilutions.getInstance().handleUri("oblatia:///my/cart");
	        } else if (id == R.id.tvShopingHelp) {
	        	// The help screen receives a JSON object with url, title and isFromYouzijie,
	        	// Base64-encoded into the params query value of the helper URI.
	        	JSONObject params = new JSONObject();  
				params.put("url", getShopHelpUrl(getApplicationContext()));  
				params.put("title", this.getResources().getString(R.string.quavolix_help));  
				params.put("isFromYouzijie", false);  
				String str = "oblatia:///helper/youzijie?params=" + new String(Base64Str.encode(params.toString().getBytes()));
				QuavolixDilutions.getInstance().handleUri(str);
	        }
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

}
