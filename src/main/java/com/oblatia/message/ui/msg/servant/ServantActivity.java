/*
 * Opens a screen that lists the messages of one type, with the title passed in by the caller and a
 * bottom menu built for that type. onCreate runs four steps in order: it reads the extras, looks
 * up the views, builds the adapter and controller and starts the load, then attaches click
 * listeners. The messages are not returned by the load call; they arrive later as a ServantEvent
 * handled on the main thread, which fills the list or shows an empty status. The right title-bar
 * button opens YoumaDetailActivity with the same type and title, and bottom menu taps pass their
 * uri to the QuavolixDilutions router.
 */
package com.oblatia.message.ui.msg.servant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.pullrefresh.PtrRecyclerView;
import com.quavolix.pullrefresh.PtrRecyclerViewFrameLayout;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.message.R;
import com.oblatia.message.ui.msg.youma.YoumaDetailActivity;
import com.oblatia.message.util.BottomMenuUtil;
import com.oblatia.message.view.BottomMenuLayout;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServantActivity extends PeriodBaseActivity {
    /**
     * Both keys are shared by enterActivity and readIntentExtras, so changing one side alone would
     * make the screen read a type of 0 and a null title.
     */
    private static final String typeKey = "type";
    private static final String titleKey = "title";

    private PtrRecyclerViewFrameLayout ptrRecyclerViewFrameLayout;
    private PtrRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BottomMenuLayout bottomMenuLayout;
    private LoadingView loadingView;

    private ServantController servantController;
    private ServantAdapter adapter;

    private int type;
    private String title;

    public static void enterActivity(Context context, int type, String title) {
        Intent intent = new Intent();
        intent.setClass(context, ServantActivity.class);
        // NEW_TASK lets callers start this screen from a non-Activity context, such as an
        // application context, without a runtime error.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(typeKey, type);
        intent.putExtra(titleKey, title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_servant;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews sets the title and setUpAdapter reads type, so the extras must
        // be read first, and setUpAdapter uses the views found by initViews.
        readIntentExtras();
        initViews();
        setUpAdapter();
        bindListeners();

    }

    private void readIntentExtras() {
        // A missing extra gives type 0 and a null title, and both are still passed on to the
        // bottom menu, the loader and the detail screen.
        this.type = this.getIntent().getIntExtra(typeKey, 0);
        this.title = this.getIntent().getStringExtra(titleKey);
    }

    private void initViews() {
        titleBarCommon.setTitle(title);
        titleBarCommon.setRightButtonRes(R.drawable.apk_all_topdata);
        ptrRecyclerViewFrameLayout = (PtrRecyclerViewFrameLayout) findViewById(R.id.servant_ptrV);
        recyclerView = (PtrRecyclerView) ptrRecyclerViewFrameLayout.getRecyclerView();
        bottomMenuLayout = (BottomMenuLayout) findViewById(R.id.servant_bml);
        loadingView = (LoadingView) findViewById(R.id.servant_loadV);
    }


    private void setUpAdapter() {
        adapter = new ServantAdapter();
        // Pull-to-refresh and load-more are both switched off, so no gesture asks for more data
        // and rows are added only in onEventMainThread.
        ptrRecyclerViewFrameLayout.setCloseLoadMore(true);
        ptrRecyclerViewFrameLayout.setCloseRefresh(true);

        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        servantController = new ServantController();

        // The loading status is set before the request starts, so it stays visible until an event
        // replaces it.
        loadingView.setStatus(111101);
        BottomMenuUtil.initBottomMenu(bottomMenuLayout, type);
        // Any return value is ignored; the result comes back through onEventMainThread.
        servantController.loadMessages(type);
    }

    private void bindListeners() {
        //绑定顶部右侧按钮跳转
        titleBarCommon.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the hook returns true, onIntercept runs and the click returns without
                // opening the detail screen.
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.msg.servant.ServantActivity$1", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.msg.servant.ServantActivity$1", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                YoumaDetailActivity.enterActivity(getApplicationContext(), type, title);
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.msg.servant.ServantActivity$1", this, "onClick", null,
                        "V");
            }
        });
        // 底部悬浮窗点击事件
        bottomMenuLayout.setOnBottomMenuClickListener(new BottomMenuLayout.OnBottomMenuClickListener() {
            @Override
            public void onMenuClick(String id, String uri) {
                // The menu id is ignored; only the uri is routed.
                QuavolixDilutions.getInstance().handleUri(uri);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServantEvent event) {
        // A null list and an empty list are treated alike: the loading view gets the other status
        // code and the adapter is left unchanged.
        if (event.messages != null && !event.messages.isEmpty()) {
            loadingView.setStatus(0);
            adapter.addItems(event.messages);
            // Scrolls to the last row, so with 5 items it scrolls to position 4.
            recyclerView.scrollToItem(adapter.getItemCount() - 1);
        } else {
            loadingView.setStatus(20200001);
        }
    }
}
