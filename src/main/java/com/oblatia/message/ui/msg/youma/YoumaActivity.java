/*
 * Shows the Youma notices list, filled by YoumaController through YoumaEvent messages received on
 * the main thread. onCreate calls loadData, which requests the first page and registers this
 * activity as a MessageController callback. A first-page event replaces the list and jumps to its
 * last row, while an older-page event prepends rows. Scrolling idle at the top requests older rows
 * using the first row's updated_date. A header view is visible while loading and removed once rows
 * arrive. WebViewEvent type 1 marks the last opened notice as appealed and saves that state.
 * onDestroy unregisters the callback and, if a result arrived meanwhile, posts UpdateMessageRead.
 */
package com.oblatia.message.ui.msg.youma;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.event.FinishYoumaActivityEvent;
import com.oblatia.message.event.UpdateMessageRead;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.message.model.MsgType;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class YoumaActivity extends PeriodBaseActivity implements CommomCallBack {

    private static final String TAG = "MyNotifyActivity";
    private ListView listView;
    private Activity activity;
    private LoadingView loadingView;
    private View headerView;
    private YoumaAdapter adapter;
    /**
     * Blocks a second older-page request; set in loadMore and cleared when any YoumaEvent is
     * handled.
     */
    private boolean loading = false;
    /**
     * Updated on every scroll and counts the header view as a row, so 0 means the top of the
     * ListView is visible.
     */
    private int firstVisibleItem;
    private List<MessageAdapterModel> messages = new ArrayList<MessageAdapterModel>();
    private boolean resultReceived = false;//注册监听后是否收到了新消息
    /**
     * The ListView position of the last tapped row, read back when the appeal result arrives as a
     * WebViewEvent.
     */
    private int selectedIndex = 0;
    /**
     * Becomes false after an older-page request returns an empty list; nothing shown sets it back,
     * so scrolling stops loading history for the rest of this activity's life.
     */
    private boolean hasMore=true;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishYoumaActivityEvent event) {
        LogUtils.d(TAG, "收到结束柚妈消息,进行finish");
        finish();
    }
    @Override
    protected void onDestroy() {
        try {
            messages.clear();
            MessageController.getInstance().removeMessageCallBack((CommomCallBack) this);
            // Marks system notices read only if MessageController called onResult after the
            // callback was registered in loadData.
            if (resultReceived) EventBus.getDefault().post(new UpdateMessageRead(MsgType.TYPE_SYSTEM_NOTIFY));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        super.onDestroy();
    }

    @Override
    public void onResult(Object obj) {
        resultReceived = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_youma;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        initHelpers();
        initTitleBar();
        initViews();
        loadData();
    }

    /**
     * 初始化标题
     */
    protected void initTitleBar() {
        titleBarCommon.setTitle(getResources().getString(R.string.youma));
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
                YoumaDetailActivity.enterActivity(getApplicationContext(), MsgType.TYPE_SYSTEM_NOTIFY, null);
            }
        });

    }

    private void initViews() {
        loadingView = (LoadingView) this.findViewById(R.id.loadingView);
        listView = (ListView) this.findViewById(R.id.pulllistview);
        headerView = ViewFactory.from(this).getLayoutInflater().inflate(R.layout.header_youma, null);
        // The header is added only when the list has none, so the loading header is not stacked
        // twice.
        if (listView.getHeaderViewsCount() == 0) listView.addHeaderView(headerView);

        initListeners();
    }

    private void initListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int state) {
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // History loads only when the list is idle, no request is pending, the top row
                    // is visible, rows already exist and history has not run out.
                    if (loading == false
                            && firstVisibleItem == 0
                            && messages.size() > 0&&hasMore==true) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int fi, int vi, int ti) {
                firstVisibleItem = fi;
            }
        });
        //等待页面点击刷新
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YoumaActivity.this.refresh(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openItem(i);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebViewEvent event) {
        if (event != null && event.type == 1) {
            try {
                // Updates the tapped notice in memory and redraws at once, then saves the same
                // values on a background task. A bad selectedIndex throws and is caught below.
                final MessageAdapterModel message = messages.get(selectedIndex);
                message.setUrl_title("您已经申诉过了");
                message.setIs_shensu(true);
                message.getMessageDO().setUpdates(0);
                adapter.notifyDataSetChanged();
                // 保存到数据库
                ThreadUtil.addTaskMsg(getApplicationContext(), "", new ThreadUtil.ITasker() {
                    @Override
                    public Object onExcute() {
                        return MessageController.getInstance().updateAppealState(message, message.getUrl_title(), message.getMessageDO().getUpdates(), message.is_shensu());
                    }

                    @Override
                    public void onFinish(Object obj) {
                    }
                });
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void openItem(int i) {
        try {
            selectedIndex = i;
            YoumaController.getInstance().openNotice(this, messages.get(i), true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void updateEmptyView() {
        if (messages.size() == 0) {
            // With an empty list, offline and "no notices" get different statuses, and the list is
            // hidden behind the loading view.
            if (!NetWorkStatusUtils.isNetworkAvailable(this)) {
                loadingView.setStatus(this, 30300001);
            } else {
                loadingView.setContent(this, 20200001, "暂无通知哦~");
            }
            listView.setVisibility(View.GONE);
        } else {
            loadingView.hide();
            listView.setVisibility(View.VISIBLE);
            // The header is removed once rows exist; loadMore adds it again while a history page
            // loads.
            listView.removeHeaderView(headerView);
        }
    }

    private void loadData() {
        refresh(true);
        MessageController.getInstance().addMessageCallBack((CommomCallBack) this);
    }


    private void refresh(boolean force) {
        if (force) {
            // A forced refresh shows the loading status only when nothing is on screen; otherwise
            // the existing rows stay visible.
            if (messages.size() == 0) {
                loadingView.setStatus(this, 111101);
            } else {
                loadingView.hide();
            }
        }
        YoumaController.getInstance().loadMessages(getApplicationContext());
    }

    private void loadMore() {
        if (loading) return;
        loading = true;
        if (listView.getHeaderViewsCount() == 0) listView.addHeaderView(headerView);

        // The first row's updated_date is the cutoff for older messages; the scroll check
        // guarantees the list is not empty here.
        String updated_date = messages.get(0).getUpdated_date();
        YoumaController.getInstance().loadOlderMessages(getApplicationContext(), updated_date);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(YoumaEvent event) {
        try {
            // A null list is treated as no data: the empty view is updated, the header state is
            // left as is, and hasMore is not changed.
            if (event.getMessages() == null) {
                updateEmptyView();
                loading = false;
                return;
            }
            if (!event.isLoadMore()) {
                messages.clear();
                messages.addAll(event.getMessages());
                updateAdapter();
                // After a first-page load the list jumps to its last row.
                listView.setSelection(messages.size() - 1);
            } else {
                if (event.getMessages()==null||event.getMessages().size()==0){
                    hasMore=false;
                }
                listView.removeHeaderView(headerView);
                messages.addAll(0, event.getMessages());
                updateAdapter();
                // Keeps the last prepended row 50 px from the top. For example, with 10 older rows
                // added, position 9 is placed there, so the rows seen before stay just below.
                listView.setSelectionFromTop(event.getMessages().size() - 1, 50);
            }
            loading = false;
            updateEmptyView();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    private void updateAdapter() {
        if (adapter == null) {
            // The adapter is created on the first result; later results only notify it because the
            // same messages list is changed in place.
            adapter = new YoumaAdapter(activity, messages);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initHelpers() {
    }
}
