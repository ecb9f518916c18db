/*
 * Screen that lists notices of one type, passed in by start as the "type" extra. onCreate reads
 * the type, sets up the list and asks the controller to load notices. The result arrives as a
 * GetMyNotifyEvent, which refills the shared list, clears the loading flag and chooses between the
 * empty state and the list. Tapping a notice that is not done records a statistic and jumps
 * through JumperUtil. A WebViewEvent of type 1 then marks that tapped notice done and saves it.
 */
package com.velmefen.seeyou.message.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.MyNotifyController;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.util.JumperUtil;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MyNotifyActivity extends MsgBaseActivity {

    LoadingView loadingView;
    ListView listView ;

    private Activity activity;

    private MyNotifyAdapter adapter;
    @Inject
    MyNotifyController myNotifyController;
    private boolean loading = false;
    /**
     * This same list object is handed to MyNotifyAdapter, so it must only be cleared and refilled,
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<MsgModel> msgList = new ArrayList<>();
    private int type = 0; //表示类型
    /**
     * Remembers the last tapped row so a WebViewEvent can mark that notice; it is not reset when
     * the list reloads.
     */
    private int selectedIndex = 0;
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MyNotifyActivity.class);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_community_notify);
        activity = this;
        // The type must be read before requestData, which passes it to loadSystemNotice.
        parseIntent(getIntent());
        titleBarCommon.setTitle(R.string.youma_tongzhi);
        initViews();
        requestData();
    }

    private void parseIntent(Intent intent) {
        type = intent.getIntExtra("type", 0);
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        adapter = new MyNotifyAdapter(this,msgList);
        listView = (ListView) findViewById(R.id.pulllistview);
        listView.setAdapter(adapter);
        bindListeners();
    }

    private void bindListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                MsgModel msgModel = msgList.get(position);
                if (!msgModel.getIs_done()) {//只有没有申诉才有申诉事件触发
                    AppStatisticsController.getInstance().sendStatistics(MyNotifyActivity.this, "016", "001000");
                    JumperUtil.jump(MyNotifyActivity.this, msgList.get(position));
                } else {
                    ToastUtils.showToastRes(activity, R.string.already_appeal);
                }
            }
        });
    }

    private void requestData() {
        // Blocks a second load while one is pending. The flag is cleared only in the
        // GetMyNotifyEvent handler, so taps on the loading view are ignored until then.
        if (!loading) {
            loading = true;
            loadingView.setStatus(111101);
            myNotifyController.loadSystemNotice(type);
        }
    }

    /**
     * 接收并处理新消息
     * @param event
     */
    public void onEventMainThread(MyNotifyController.GetMyNotifyEvent event) {
        // A null or empty msgList keeps the notices already shown, but the loading state still
        // ends below.
        if (null != event.msgList) {
            List<MsgModel> tempList = event.msgList;
            if (tempList.size() > 0) {//保存最新的获取数据
                msgList.clear();
                msgList.addAll(tempList);
                adapter.notifyDataSetChanged();
                // Scrolls to the last row; for example, with 5 notices positionLast is 4.
                int positionLast = tempList.size()-1;
                listView.setSelection(positionLast);
            }
        }
        loadingView.setStatus(0);
        loading = false;
        updateEmptyState();
    }

/**
* webview 页面申诉成功后，标记所选的通知为已申诉
*/
    public void onEventMainThread(WebViewEvent event) {
        if(event.type == 1){//申诉成功
            // The bounds check covers a list refilled with fewer items after the tap.
            if (null != msgList && selectedIndex < msgList.size()) {
                MsgModel model = msgList.get(selectedIndex);
                model.setIs_done(true);
                myNotifyController.saveMsg(model);
                adapter.notifyDataSetChanged();
            }
        }

    }

    private void updateEmptyState() {
        // With no notices, shows a no-network state when offline, otherwise the no-notice text,
        // and hides the list.
        if (msgList.size() == 0) {
            if(!NetWorkStatusUtil.isConnected(this)){
                loadingView.setStatus(30300001);
            }else{
                loadingView.setStatusText(20200001,R.string.no_notice);
            }
            listView.setVisibility(View.GONE);
        } else {
            loadingView.setStatus(0);
            listView.setVisibility(View.VISIBLE);
        }
    }

}
