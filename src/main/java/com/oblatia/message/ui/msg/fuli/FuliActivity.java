/*
 * Screen that lists the messages of one channel type, fed by FuliController through EventBus.
 * onCreate reads the type, title and update count from the intent, builds the title bar and views,
 * fills an optional bottom button bar from IAppMessage, and then asks the controller for the first
 * page. Each reply arrives as a FuliEvent on the main thread. A first load replaces dataList, and
 * a load-more puts older items at its front. Scrolling to the top while idle starts a load-more,
 * with the loading flag and the header view marking a request in flight. Leaving the screen posts
 * UpdateMessageRead for the type.
 */
package com.oblatia.message.ui.msg.fuli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.util.MessageADTool;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.message.R;
import com.oblatia.message.event.UpdateMessageRead;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.summer.IAppMessage;
import com.oblatia.message.ui.chat.ChatController;
import com.oblatia.message.ui.msg.youma.YoumaDetailActivity;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.message.model.MsgType;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 福利消息页
 *
 */
public class FuliActivity extends PeriodBaseActivity {
    private static final String LOG_TAG = "WelfareActivity";
    private LoadingView loadingView;
    private ListView listView;
    private FuliAdapter adapter;
    /**
     * Kept up to date by onScroll and read when scrolling stops, to tell whether the top row is
     * showing.
     */
    private int firstVisibleItem;
    private List<MessageAdapterModel> dataList = new ArrayList();
    /**
     * Set by loadMore and cleared when the next FuliEvent is handled, so only one load-more is
     * pending at a time.
     */
    private boolean loading = false;
    /**
     * Cleared only when a load-more returns an empty, non-null list. After that, scrolling to the
     * top no longer requests anything.
     */
    private boolean hasMore = true;
    /**
     * Attached at start and again at each loadMore, and removed once data is shown.
     */
    private View headerView;
    private LinearLayout bottomLayout;
    private TextView leftButton;
    private TextView rightButton;
    private View divider;
    private int msgType;
    /**
     * Filled from the "updates" extra, but nothing in this class reads it.
     */
    private int updateCount;
    private String title;

    /**
     * 进入活动页面
     *
     * @param activity
     * @param type
     * @param updates
     */
    public static void enterActivity(Context activity, int type, int updates, String title) {
        Intent intent = new Intent();
        intent.setClass(activity, FuliActivity.class);
        // NEW_TASK lets callers pass a non-Activity context, which Android requires for
        // startActivity in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("updates", updates);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuli;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the extras supply title and msgType for the title bar and data load, the
        // views must exist before loadWelfareButtons writes to them, and listeners are bound last.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initTitleBar();
        initViews();
        loadWelfareButtons();
        initData();
        bindListeners();
    }

    /**
     * 读取intent参数
     */
    private void readIntentExtras() {
        msgType = getIntent().getIntExtra("type", 0);
        updateCount = getIntent().getIntExtra("updates", 0);
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells EventBus subscribers that messages of this type were viewed.
        EventBus.getDefault().post(new UpdateMessageRead(msgType));
    }

    /**
     * 头部
     */
    protected void initTitleBar() {
        titleBarCommon.setTitle(title);
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarCommon.setRightButtonRes(R.drawable.apk_all_topdata);
        titleBarCommon.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens YoumaDetailActivity with the same type and title.
                YoumaDetailActivity.enterActivity(getApplicationContext(), msgType, title);
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        listView = (ListView) findViewById(R.id.pulllistview);
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.header_fuli, null);
        // Guards against adding the header twice, since loadMore re-adds it under the same check.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }

        bottomLayout = (LinearLayout) findViewById(R.id.linearBottom);
        leftButton = (TextView) findViewById(R.id.leftBtn);
        rightButton = (TextView) findViewById(R.id.rightBtn);
        divider = findViewById(R.id.fuliLineV);
        // Hidden until loadWelfareButtons finds at least one button.
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 加载底部按钮
     */
    private void loadWelfareButtons() {
        // The reply must have status true and data.welfare_1 as an array. Any parse failure is
        // caught and leaves the bar in whatever state it had reached.
        IAppMessage iAppMessage = ProtocolInterpreter.getDefault().create(IAppMessage.class);
        String json = iAppMessage.getFuliButton();
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean status = jsonObject.optBoolean("status");
            if (!status) {
                return;
            }
            JSONObject dataJSON = jsonObject.getJSONObject("data");
            JSONArray buttonJSONArray = dataJSON.getJSONArray("welfare_1");
            int size = buttonJSONArray.length();
            // With one entry, only the left button shows and the divider and right button stay
            // hidden. A second entry reveals both. Each later entry overwrites the right button,
            // so with three entries it shows the third.
            if (size > 0) {
                bottomLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                for (int i = 0; i < size; i++) {
                    JSONObject appJSON = buttonJSONArray.getJSONObject(i);
                    // This local title shadows the screen-title field inside the loop.
                    String title = appJSON.getString("name");
                    String url = appJSON.getString("url");
                    if (i == 0) {
                        leftButton.setText(title);
                        // The URL is stored as the view tag and read back by the click listener in
                        // bindListeners.
                        leftButton.setTag(url);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                        rightButton.setVisibility(View.VISIBLE);
                        rightButton.setText(title);
                        rightButton.setTag(url);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only the ONLYOU channel reports a show event to MessageADTool.
        if (msgType == MsgType.ONLYOU) {
            MessageADTool.onlyouMessageShow();
        }
        requestData(true);
    }

    /**
     * 请求数据，通过FuliController
     *
     * @param isLoading:true 显示正在加载动画
     */
    private void requestData(boolean isLoading) {
        // The loading status appears only while the list is empty. Otherwise the loading view is
        // hidden and the current rows stay visible.
        if (isLoading) {
            if (dataList.size() == 0) {
                loadingView.setStatus(this, 111101);
            } else {
                loadingView.hide();
            }
        }
        // Returns at once; the result comes back later as a FuliEvent in onEventMainThread.
        FuliController.getInstance().loadData(msgType);
    }

    /**
     * 获取通知消息返回
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FuliEvent event) {
        try {
            // The controller posts a null list when it found no messages. loading is reset so
            // scrolling can trigger requests again, and hasMore is left as it was.
            if (event.getList() == null) {
                updateEmptyState();
                loading = false;
                return;
            }
            if (!event.isLoadMore()) {
                // A first load replaces the whole list and jumps to its last row.
                dataList.clear();
                dataList.addAll(event.getList());
                refreshList();
                listView.setSelection(dataList.size() - 1);
            } else {
                if (event.getList() == null || event.getList().size() == 0) {
                    hasMore = false;
                }
                // Older items are put at index 0, and the view then jumps to the last new row, 50
                // px from the top. With 5 new rows that is index 4, so the user stays near the old
                // first row.
                listView.removeHeaderView(headerView);
                dataList.addAll(0, event.getList());
                refreshList();
                listView.setSelectionFromTop(event.getList().size() - 1, 50);
            }
            loading = false;
            updateEmptyState();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The adapter holds dataList itself, so changes to dataList only need notifyDataSetChanged
     * after the first call.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new FuliAdapter(getApplicationContext(), dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyState() {
        // An empty list shows either the offline status or the "no notices" text and hides the
        // ListView. A non-empty list shows the ListView and drops the header.
        if (dataList.size() == 0) {
            if (!NetWorkStatusUtils.isConnected(this)) {
                loadingView.setStatus(this, 30300001);
            } else {
                loadingView.setContent(this, 20200001, "暂无通知哦~");
            }
            listView.setVisibility(View.GONE);
        } else {
            loadingView.hide();
            listView.setVisibility(View.VISIBLE);
            listView.removeHeaderView(headerView);
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        // The cutoff is the updated_date of the first row. The controller keeps only messages
        // strictly older than it. The scroll listener calls this only when dataList is not empty,
        // so index 0 exists.
        String updated_date = dataList.get(0).getUpdated_date();
        FuliController.getInstance().loadMoreData(msgType, updated_date);
    }

    private void bindListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with adapter position 0 (the header, while it is
                // attached) as the first visible row, the list not empty and hasMore still true.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loading && firstVisibleItem == 0) {
                        if (dataList.size() > 0 && hasMore) {
                            loadMore();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                firstVisibleItem = first;
            }
        });
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading view retries the first load, for example after the offline
                // status.
                requestData(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (msgType == MsgType.ONLYOU) {
                    MessageADTool.onlyouMessageClick();
                }
                // position counts the header view when one is attached, so the header count is
                // subtracted; an out-of-range index is caught in openMessage.
                openMessage(position - listView.getHeaderViewsCount());
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = (String) leftButton.getTag();
                    // The tag holds the URL set in loadWelfareButtons. The button can only be
                    // tapped when the bar is visible, which happens only after a URL was stored.
                    ChatController.getInstance().openUrl(url);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = (String) rightButton.getTag();
                    ChatController.getInstance().openUrl(url);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    /**
     * 打开消息详情
     *
     * @param position
     */
    private void openMessage(int position) {
        try {
            // A position outside the list throws, and the exception is caught below. A null model
            // is skipped; otherwise the controller handles the click.
            MessageAdapterModel model = dataList.get(position);
            if (model == null) {
                return;
            }
            FuliController.getInstance().openMessage(getApplicationContext(), model);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
