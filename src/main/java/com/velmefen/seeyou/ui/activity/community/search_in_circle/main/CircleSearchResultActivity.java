/*
 * Shows the circles matching a keyword taken from the launching intent. onCreate finds the views,
 * puts the keyword into the title and calls loadData, which asks CommunityController to search.
 * The list is filled only when onEventMainThread receives a CircleSearchResultEvent: it copies the
 * circles into forums and binds a fresh CircleAdapter. updateListState then chooses between the
 * list and the LoadingView, based on network state and whether forums is empty. Tapping a row
 * opens that circle's block page, and tapping the loading view retries.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.block_category.CircleAdapter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CircleSearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleSearchResultActivity extends PeriodBaseActivity {
    private String keyword;
    private ListView listView;
    private CircleAdapter adapter;
    private LoadingView loadingView;
    /**
     * This list backs both the adapter and the item click handler, so a list position indexes
     * straight into it.
     */
    List<ForumSummaryModel> forums = new ArrayList<>();

    /**
     * 跳转
     */
    public static void start(Context context, String keyword){
        Intent intent = new Intent(context, CircleSearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews runs first because initKeyword calls loadData, which uses loadingView.
        initViews();

        initKeyword();

        bindListeners();

    }

    private void initKeyword() {
        keyword = getIntent().getStringExtra("keyword");
        // String.valueOf turns a missing extra into the title "null" instead of passing null.
        getTitleBar().setTitle(String.valueOf(keyword));
        loadData(true);

    }

    private void initViews() {

        loadingView = (LoadingView)findViewById(R.id.loadingView);
        listView = (ListView)findViewById(R.id.lv);
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), findViewById(R.id.rlContainer), R.drawable.bottom_bg);


    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_circlesearchresult;
    }

    /**
     * With resetView true the loading status is shown first; the same flag is also handed to
     * searchCircle.
     */
    final void loadData(boolean resetView) {
        if(resetView) loadingView.setStatus(this, 111101);
        CommunityController.getInstance().searchCircle(keyword, resetView);
    }

    public void onEventMainThread(CircleSearchResultEvent event) {
        try {
            // A null or empty list leaves forums as it was, so earlier results stay and
            // updateListState decides from them.
            if (event.circleList != null && event.circleList.size() > 0) {
                forums.clear();
                forums.addAll(event.circleList);
                // Each event builds a new adapter over the same forums list.
                adapter = new CircleAdapter(this, forums);
                listView.setAdapter(adapter);
                if(event.isRefresh) {
                    loadingView.hide();

                }
                if(forums.size() + forums.size() <= 0) {
                    loadingView.setStatusWithTip(this, 20200001, getResources().getString(R.string.no_circle_tips));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if(event.isRefresh) loadingView.setStatus(this, 30300001);
        }
        // Runs after both the normal path and the exception path and sets the final visibility of
        // the list and the loading view, overriding the status set in the catch block.
        updateListState();
    }

    /**
     * Four cases: no network and no rows shows the error status, and network with no rows shows
     * the no-circle tip. In either network state, any rows show the list and hide the loading
     * view.
     */
    private void updateListState() {
        if(!NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {
            // 没网并且无数据的，显示异常View
            if (forums.size() == 0) {
                loadingView.setStatus(this, 30300001);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }

        }
        else {
            // 有网并且无数据的，显示“暂无”View
            if (forums.size() == 0) {
                loadingView.setStatusWithTip(this, 20200001, getResources().getString(R.string.no_circle_tips));
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }

        }
    }



    private void bindListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    ForumSummaryModel forumSummaryModel = forums.get(i);
                    // A tap on a row whose id is zero or negative does nothing; the try block also
                    // absorbs an out-of-range position.
                    if (forumSummaryModel.id > 0) {
                        CommunityBlockActivity.start(CircleSearchResultActivity.this, new BlockModel(forumSummaryModel), false, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
