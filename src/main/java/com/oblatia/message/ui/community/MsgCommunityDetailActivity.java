/*
 * Shows the detail list for one community id and name passed in the intent, in a RecyclerView
 * whose pull refresh and load more are closed. onCreate finds the views, reads the extras, sets
 * the title, installs MsgCommunityDetailAdapter and calls loadData, which only asks
 * MsgCommunityController to load. Rows arrive later in onEventMainThread as an
 * MsgCommunityDetailEvent delivered on the main thread. The title bar's right button opens a
 * settings URI for this id, and tapping the loading view requests the data again.
 */
package com.oblatia.message.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.pullrefresh.PtrRecyclerView;
import com.quavolix.pullrefresh.PtrRecyclerViewFrameLayout;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.R;
import com.oblatia.message.event.MsgCommunityDetailEvent;
import com.oblatia.period.base.activity.PeriodBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgCommunityDetailActivity extends PeriodBaseActivity {

    /**
     * Extra keys shared by getIntent and initData; the spelling must match on both sides or the
     * extras read back as defaults.
     */
    private static final String KEY_COMMUNITY_ID = "communtityId";
    private static final String KEY_COMMUNITY_NAME = "communtityName";
    /**
     * 布局管理器
     */
    private LinearLayoutManager layoutManager;
    /**
     * 加载视图
     */
    private LoadingView loadingView;
    /**
     * 刷新布局
     */
    private PtrRecyclerViewFrameLayout refreshLayout;
    /**
     * 列表视图
     */
    private PtrRecyclerView recyclerView;
    /**
     * 适配器
     */
    private MsgCommunityDetailAdapter adapter;
    /**
     * id
     */
    private int communityId;
    /**
     * 名称
     */
    private String communityName;

    /**
     * 进入页面
     *
     * @param context
     * @param communityId
     * @param communityName
     */
    public static void enterActivity(Context context, int communityId, String communityName) {
        context.startActivity(getIntent(context, communityId, communityName));
    }

    /**
     * Intent
     *
     * @param context
     * @param communityId
     * @param communityName
     * @return
     */
    public static Intent getIntent(Context context, int communityId, String communityName) {
        Intent intent = new Intent(context, MsgCommunityDetailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets enterActivity start this page from a non-Activity context
        // such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_COMMUNITY_ID, communityId);
        intent.putExtra(KEY_COMMUNITY_NAME, communityName);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_msgcommunity_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, whose loadData call already needs loadingView,
        // refreshLayout and recyclerView.
        super.onCreate(savedInstanceState);

        initViews();

        initData();

        bindListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleBarCommon.setRightButtonRes(R.drawable.apk_all_topdata);

        loadingView = (LoadingView) findViewById(R.id.loadingView);
        refreshLayout = (PtrRecyclerViewFrameLayout) findViewById(R.id.msg_community_detail_ptrV);
        recyclerView = (PtrRecyclerView) refreshLayout.getRecyclerView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A missing id extra reads as 0, and a missing name extra gives a null title.
        communityId = getIntent().getIntExtra(KEY_COMMUNITY_ID, 0);
        communityName = getIntent().getStringExtra(KEY_COMMUNITY_NAME);

        titleBarCommon.setTitle(communityName);

        refreshLayout.setCloseLoadMore(true);
        refreshLayout.setCloseRefresh(true);

        layoutManager = new LinearLayoutManager(this);
        adapter = new MsgCommunityDetailAdapter(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Only sends the request; its result comes back as an event, so each tap on the loading
        // view just issues another request.
        loadingView.setStatus(111101);
        MsgCommunityController
                .getInstance()
                .loadCommunityDetail(communityId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgCommunityDetailEvent event) {

        // The adapter data is replaced even when the list is empty. With rows, onLoadComplete gets
        // the adapter size and the loading view gets status 0; otherwise it gets status 20200001.
        adapter.setData(event.detailModels);

        if (event.detailModels.size() > 0) {
            recyclerView.onLoadComplete(adapter.getDataSize());
            loadingView.setStatus(0);
        } else {
            loadingView.setStatus(20200001);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        titleBarCommon.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If onMethodEnter returns true, onIntercept is called and the click body is
                // skipped; otherwise the body runs and onMethodExit follows.
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.community.MsgCommunityDetailActivity$1", this,
                        "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.community.MsgCommunityDetailActivity$1", this,
                            "onClick", new Object[]{view}, "V");
                    return;
                }
                try {
                    // Builds a JSON object with forum_id, encodes its bytes with Base64Str.encode
                    // and appends the result as the params query of the settings URI. A
                    // JSONException is printed and nothing is opened.
                    JSONObject json = new JSONObject();
                    json.put("forum_id", communityId);
                    String uri = "oblatia:///circles/forum/setting?params=" + new String(Base64Str.encode(json.toString().getBytes()));
                    QuavolixDilutions.getInstance().handleUri(uri);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.community.MsgCommunityDetailActivity$1", this,
                        "onClick", null, "V");
            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.community.MsgCommunityDetailActivity$2", this,
                        "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.community.MsgCommunityDetailActivity$2", this,
                            "onClick", new Object[]{view}, "V");
                    return;
                }
                loadData();
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.community.MsgCommunityDetailActivity$2", this,
                        "onClick", null, "V");
            }
        });
    }
}
