/*
 * Shows the list of xiaoyouzi messages and pages older ones in from the top. Creation registers a
 * listener for version changes, reads the updates extra, and builds the title bar, header and
 * list. It then requests unread messages, sets the version label and marks the messages read. The
 * list is filled only by the XiaoyouziResultEvent handler: a first load replaces the list and
 * scrolls to its end, and a load-more prepends older entries when the user stops scrolling at the
 * top. The messages list is shared with the adapter, and onDestroy posts UpdateMessageRead once a
 * read callback has arrived.
 */
package com.oblatia.message.ui.msg.xiaoyouzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.event.FinishXiaoyouziActivityEvent;
import com.oblatia.message.event.UpdateMessageRead;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.ui.msg.youma.API;
import com.oblatia.message.ui.msg.youma.YoumaDetailActivity;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.message.model.MsgType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XiaoyouziActivity extends PeriodBaseActivity implements View.OnClickListener, CommomCallBack {
    private static final String TAG = "MyLocalReminderActivity";
    private ListView listView;
    private XiaoyouziAdapter adapter;
    private LoadingView loadingView;
    private RelativeLayout newLayout;
    private RelativeLayout helpLayout;
    private TextView newText;
    private TextView newBadge;
    private LinearLayout newHelpLayout;
    private View headerView;
    private int updates;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place and followed
     * by updateAdapter. Index 0 holds the topmost entry, whose date anchors the next page.
     */
    private List<MessageAdapterModel> messages = new ArrayList<MessageAdapterModel>();
    private boolean hasNewVersion = false;
    /**
     * The last first-visible row reported by onScroll; 0 means the list is scrolled to its very
     * top, header included.
     */
    private int firstVisibleItem = 0;
    /**
     * Keeps page requests from overlapping: it is set in loadMore and cleared by the result
     * handler.
     */
    private boolean loadingMore = false;
    /**
     * Cleared for good once a load-more returns no messages, which stops further paging.
     */
    private boolean hasMore = true;
    /**
     * Set by onResult, the callback passed to markXiaoyouziRead; onDestroy posts UpdateMessageRead
     * only when it is true.
     */
    private boolean hasResult = false;

    public static void enterActivity(Context context, int updates) {
        Intent intent = new Intent();
        intent.setClass(context, XiaoyouziActivity.class);
        intent.putExtra("updates", updates);
        // The new-task flag is needed because context may be a non-activity context, such as an
        // application context. For example, enterActivity(ctx, 3) delivers updates = 3 to
        // loadIntentData.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageController.getInstance().releaseXiaoyouzi();
        ExtendOperationController.getInstance().removeListener(extendListener);
        // Marks the messages read once more on exit. The hasResult check below sees only onResult
        // calls delivered before it runs, such as one from the call in loadData.
        MessageController.getInstance().markXiaoyouziRead((CommomCallBack) this);
        if (hasResult) {
            EventBus.getDefault().post(new UpdateMessageRead(MsgType.TYPE_XIAOYOUZI));
        }
    }

    @Override
    public void onResult(Object result) {
        hasResult = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_xiaoyouzi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is added before loading so that a version change during loading still
        // refreshes the label. initViews must run before loadData, because loadData writes to
        // loadingView and newText.
        ExtendOperationController.getInstance().addListener(extendListener);
        loadIntentData();
        initViews();
        loadData();
        bindListeners();
    }

    private ExtendOperationListener extendListener = new ExtendOperationListener() {
        @Override
        public void excuteExtendOperation(int operationCode, Object data) {
            // Only operation code -8910 is handled; every other code is ignored.
            if (-8910 == operationCode) {
                refreshVersionState();
            }
        }
    };

    private void loadIntentData() {
        Intent intent = getIntent();
        updates = intent.getIntExtra("updates", 0);
    }

    private void initViews() {
        titleBarCommon.setTitle("小柚子");
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same interception pattern as the other click handlers: a true result from
                // onMethodEnter skips finish().
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziActivity$2", this,
                        "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziActivity$2", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                finish();
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziActivity$2", this, "onClick",
                        null, "V");
            }
        });
        titleBarCommon.setRightButtonResources(R.drawable.apk_all_topdata);
        titleBarCommon.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziActivity$3", this,
                        "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziActivity$3", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                YoumaDetailActivity.enterActivity(getApplicationContext(), MsgType.TYPE_XIAOYOUZI,null);
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziActivity$3", this, "onClick",
                        null, "V");
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        listView = (ListView) findViewById(R.id.listView);
        // The header is added up front when none exists, so it shows above the list until results
        // arrive and showEmptyState removes it.
        headerView = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.header_youma, null);
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        helpLayout = (RelativeLayout) findViewById(R.id.ll_help);
        newLayout = (RelativeLayout) findViewById(R.id.ll_new);
        newText = (TextView) findViewById(R.id.tv_new);
        newBadge = (TextView) findViewById(R.id.tvImageModeNew);
        newHelpLayout = (LinearLayout) findViewById(R.id.ll_new_help);
        newHelpLayout.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        helpLayout.setOnClickListener(this);
        newLayout.setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Paging fires only when all of these hold: scrolling stops at the top row,
                    // the list is non-empty (loadMore reads messages.get(0)), no request is
                    // running, and the last page was not empty.
                    if (!loadingMore && firstVisibleItem == 0 && messages.size() > 0 && hasMore) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored on the activity because onScrollStateChanged does not receive the first
                // visible position.
                XiaoyouziActivity.this.firstVisibleItem = firstVisibleItem;
            }
        });
    }


    private void loadData() {
        updateLoadingState();
        refreshVersionState();
        MessageController.getInstance().markXiaoyouziRead((CommomCallBack) this);
    }

    private void loadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        // The header is put back at the top while the older page loads; the result handler removes
        // it again.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        // Paging is anchored on the updated date of the topmost message. The scroll listener has
        // already made sure the list is not empty.
        String timeStamp = messages.get(0).getUpdated_date();
        XiaoyouziController.getInstance().loadMoreMessages(getApplicationContext(), timeStamp);
    }

    /**
     * Any exception while checking falls back to the same state as having no update: the
     * latest-features label, a hidden badge, and hasNewVersion false, so the button opens the
     * feature page.
     */
    private void refreshVersionState() {
        try {
            if (MessageController.getInstance().hasNewVersion(getApplicationContext())) {
                hasNewVersion = true;
                newText.setText("版本更新");
                newBadge.setVisibility(View.VISIBLE);
            } else {
                hasNewVersion = false;
                newText.setText("最新功能");
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                newBadge.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            hasNewVersion = false;
            newText.setText("最新功能");
            newBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void updateLoadingState() {
        // The loading status is shown only when nothing is listed yet, so a reload over existing
        // messages does not cover them.
        if (messages.size() == 0) {
            loadingView.setStatus(this, 111101);
        } else {
            loadingView.hide();
        }
        // The list itself is filled only by the XiaoyouziResultEvent handler below, not by this
        // call.
        XiaoyouziController.getInstance().loadUnreadMessages(getApplicationContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishXiaoyouziActivityEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(XiaoyouziResultEvent event) {
        try {
            // A null list shows the empty state for the current contents and releases the paging
            // guard. Any messages already listed are left untouched.
            if(event.getMessages()==null){
                showEmptyState();
                loadingMore = false;
                return;
            }
            if (!event.isLoadMore()) {
                messages.clear();
                messages.addAll(event.getMessages());
                updateAdapter();
                // A first load scrolls to the last row; for example, 20 messages select position
                // 19.
                listView.setSelection(messages.size() - 1);
            } else {
                // An empty page marks the end of the history, so hasMore turns paging off.
                if (event.getMessages() == null || event.getMessages().size() == 0) {
                    hasMore = false;
                }
                listView.removeHeaderView(headerView);
                messages.addAll(0, event.getMessages());
                updateAdapter();
                // The header was removed just above, so position n - 1 is the last of the n older
                // messages. With 10 prepended, row 9 sits 50 pixels below the top and the
                // previously first message follows right under it.
                listView.setSelectionFromTop(event.getMessages().size() - 1, 50);
            }
            loadingMore = false;
            showEmptyState();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void updateAdapter() {
        if (adapter == null) {
            // Created lazily on the first result with the shared messages list; later updates only
            // need a change notification.
            adapter = new XiaoyouziAdapter(this, messages);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showEmptyState() {
        if (messages == null || messages.size() == 0) {
            // Shown whenever the list is still empty after a result, including after a null
            // result.
            loadingView.setContent(this, 20200001, "暂时没有提醒哦");
        } else {
            loadingView.hide();
            // Removing the header here also covers a first load, where the header was added in
            // initViews.
            listView.removeHeaderView(headerView);
        }
    }

    @Override
    public void onClick(View v) {
        // When onMethodEnter returns true, onIntercept handles the call and nothing below runs,
        // including onMethodExit.
        if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziActivity", this, "onClick",
                new Object[]{v}, "V")) {
            AnnaReceiver.onIntercept("com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziActivity", this, "onClick",
                    new Object[]{v}, "V");
            return;
        }
        try {

            int id = v.getId();
            // 帮助说明
            if (id == R.id.ll_help) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "xyz-sybz");
                JSONObject params = new JSONObject();
                // The help page is opened through a URI whose params value is the Base64 form of
                // this JSON, which holds url, title and isFromYouzijie set to false.
                params.put("url", API.XIAOYOUZI_HELP.getUrl());
                try {
                    params.put("title", getResources().getString(R.string.quavolix_help));
                    params.put("isFromYouzijie", false);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // getBytes uses the platform default charset.
                String uriString = "oblatia:///helper/youzijie?params=" + new String(Base64Str.encode(params.toString().getBytes()));
                QuavolixDilutions.getInstance().open(uriString);
            } else if (id == R.id.ll_new) {

                // hasNewVersion holds the value left by the last refreshVersionState call.
                if (hasNewVersion) {
                    MessageController.getInstance().startVersionUpdate((Activity) this);
                } else {
                    AnalysisClickAgent.onEvent(getApplicationContext(), "xyz-zxgn");
                    // The version name is appended directly after the NEW_FUNCTION URL as
                    // lastv=..., with no separator added here.
                    WebViewActivity.enterActivity(this,
                            WebViewParams.newBuilder().withUrl(API.NEW_FUNCTION.getUrl() + "lastv=" + PackageUtil.getVersionName(this))
                                    .withTitle("新版功能").withUseWebTitle(false).withIgnoreNight(false)
                                    .withRefresh(false).build());
                }
            }
        } catch (Exception e) {
            // A failure in either branch is only logged, so onMethodExit below is still reported.
            ThrowableExtension.printStackTrace(e);
        }
        AnnaReceiver.onMethodExit("com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziActivity", this, "onClick", null, "V");
    }
}
