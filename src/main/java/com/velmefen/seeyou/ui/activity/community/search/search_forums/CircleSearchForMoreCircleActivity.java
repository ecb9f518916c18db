/*
 * Searches circles by keyword and lists the results page by page. doSearch stores the keyword and
 * asks the presenter for the first page. Results arrive through the ICircleSearchView callbacks:
 * fillUI replaces the whole list and builds a new adapter, and loadMore appends a page. When the
 * list stops scrolling at its footer, loadMoreData requests the next page, using the current item
 * count as the offset. The loadingMore and noMoreData flags keep requests from overlapping or
 * repeating after the end. In select mode, set through enterActivityToSelectBlock, tapping a
 * circle submits it as the topic's new circle. Later change events close the screen.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_forums;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block_category.SearchMoreCircleAdapter;
import com.velmefen.seeyou.ui.activity.community.common.RefreshableActivity;
import com.velmefen.seeyou.ui.activity.community.controller.PublishTopicSuccessController;
import com.velmefen.seeyou.ui.activity.community.event.ChangeTopicBlockSuccessEvent;
import com.velmefen.seeyou.ui.activity.community.event.FinishChangeTopicBlockEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.presenter.IPresenter;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.event.AppForgroundEvent;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.ColorUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索圈子
 */
public class CircleSearchForMoreCircleActivity extends RefreshableActivity implements View.OnClickListener, ICircleSearchView {

    /**
     * 是否选择圈子模式
     */
    private static final String KEY_SELECT_TARGET_BLOCK = "SELECT_TARGET_BLOCK";
    /**
     * Extra with the topic whose circle is being changed. It is read only in select mode;
     * otherwise topicId stays 0.
     */
    private static final String KEY_TOPIC_ID = "TOPIC_ID";

    private LoadingView loadingView;
    private String keyword;
    private TextView searchButton;
    private EditText searchEdit;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private CircleSearchPresenter presenter;
    /**
     * The one list behind the adapter. fillUI replaces its contents and loadMore appends to them.
     * Its size is the offset for the next page.
     */
    private List<BlockModel> blocks = new ArrayList<>();
    /**
     * Null until fillUI gets a non-empty result. loadMore calls notifyDataSetChanged on it, so
     * appending a page depends on fillUI having built it first.
     */
    private SearchMoreCircleAdapter adapter;

    private View footerView;
    private int topicId;
    private boolean selectBlockMode;//是否是选择圈子模式
    /**
     * Set when a next-page request starts and cleared by both result callbacks, so repeated idle
     * scroll events send only one request.
     */
    private boolean loadingMore;//是否正在加载下一页
    /**
     * Set once an appended page comes back empty, and reset by a fresh non-empty fillUI, so a new
     * search can page again.
     */
    private boolean noMoreData;//是否已加载完全部数据

    /**
     * 以选择圈子模式打开搜索圈子界面
     */
    public static void enterActivityToSelectBlock(Context context, int topicId) {
        Intent intent = new Intent(context, CircleSearchForMoreCircleActivity.class);
        // Needed because the caller may pass a context that is not an Activity, and starting an
        // activity from such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_SELECT_TARGET_BLOCK, true);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_for_more_circle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the presenter must exist before listeners that call it are bound.
        // bindListeners comes last because it uses loadingView and listView, which initList looks
        // up.
        initPresenter();
        readIntent();
        initHeader();
        initList();
        bindListeners();
    }


    private void initPresenter() {
        presenter = new CircleSearchPresenter(this);
    }

    private void readIntent() {
        selectBlockMode = getIntent().getBooleanExtra(KEY_SELECT_TARGET_BLOCK, false);
        if (selectBlockMode) {
            topicId = getIntent().getIntExtra(KEY_TOPIC_ID, 0);
        }
    }

    private void initHeader() {
        titleBarCommon.setCustomTitleBar(R.layout.layout_search_for_more_circle_header);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        SkinManager.getInstance().setImageDrawable(imgBack, R.drawable.nav_btn_back_black);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        searchEdit = (EditText) findViewById(R.id.editSearch);
        // The hint uses the skin's black_c colour at half opacity.
        searchEdit.setHintTextColor(ColorUtils.applyAlpha(SkinManager.getInstance().getColor(R.color.black_c), 0.5f));
        searchEdit.setHint("找圈子");
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });
        // Effectively final so the text watcher below can show and hide it.
        final ImageView closeImage = (ImageView) findViewById(R.id.linearClose);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    closeImage.setVisibility(View.GONE);
                    searchButton.setEnabled(false);
                } else {
                    closeImage.setVisibility(View.VISIBLE);
                    searchButton.setEnabled(true);
                }
            }
        });
        searchButton = (TextView) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                DeviceUtils.showSoftInput(CircleSearchForMoreCircleActivity.this, searchEdit);
            }
        }, 250l);
    }

    private void initList() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        pullListView = (PullToRefreshListView) findViewById(R.id.lv);
        listView = pullListView.getRefreshableView();

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling refreshes the first page for the stored keyword. Pull-to-refresh stays
                // off until fillUI has results, so a keyword has been searched by then.
                presenter.search(false, keyword, 0);
            }
        });
        pullListView.setPullToRefreshEnabled(false);

        // The footer is added before any adapter is set, which older ListView versions require for
        // footers.
        footerView = ViewUtilController.getInstance().getListViewFooter(ViewFactory.from(this).getLayoutInflater());
        listView.addFooterView(footerView);

        ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");

        applySkin();
    }

    private void applySkin() {
        onSkinUpdate();
    }

    private void loadMoreData() {// 滑到尾部去请求更多数据
        loadingMore = true;
        ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
        // The offset is the number of circles already loaded. For example, with 20 loaded the
        // request asks for results starting at 20.
        presenter.search(false, keyword, blocks.size());
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSearch) {
            doSearch();
        } else if (id == R.id.linearClose) {
            searchEdit.setText("");
        }
    }

    private void doSearch() {
        String keyword = searchEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(keyword)) {
            DeviceUtils.getStatusBarHeight(this);
            // The field is updated only for a non-blank search, so paging, refresh and the
            // loading-view retry all reuse the last submitted keyword, not what is typed now.
            this.keyword = keyword;
            presenter.search(true, keyword, 0);
        } else {
            ToastUtils.showToast(this, "输入关键字开始搜索");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                DeviceUtils.showSoftInput(CircleSearchForMoreCircleActivity.this, searchEdit);
            }
        }, 250l);
    }


    public void onEventMainThread(ChangeTopicBlockSuccessEvent event) {
        // These handlers run on the main thread. Outside select mode none of them closes the
        // screen.
        if (selectBlockMode) {//选择圈子模式下直接关闭此界面
            finish();
        }
    }

    @Override
    public void finish() {
        DeviceUtils.getStatusBarHeight(this);
        super.finish();
    }

    public void onEventMainThread(AppForgroundEvent event) {
        // Also closes the screen when the app returns to the foreground after a topic's circle has
        // been changed.
        if (selectBlockMode && PublishTopicSuccessController.getInstance().hasChangedTopicBlock()) {
            finish();
        }
    }


    public void onEventMainThread(FinishChangeTopicBlockEvent event) {
        if (selectBlockMode) {//关闭此界面，结束选择圈子模式
            finish();
        }
    }

    private void updateEmptyState() {
        // There are four outcomes. No network and no circles shows the network status. Network and
        // no circles shows the no-circle tip. In both cases with circles, the list is shown and
        // the loading view is hidden.
        if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {// 没有网络的状态
            if (blocks.size() == 0) {// 是否有数据
                loadingView.setStatus(this, 30300001);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            if (blocks.size() == 0) {
                loadingView.setContent(this, 20200001, getResources().getString(R.string.no_circle_tips));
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
            public void onClick(View v) {
                // Tapping the loading view retries the first page with the stored keyword, which
                // is how a failed or empty search is repeated.
                presenter.search(true, keyword, 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                try {
                    // Rows map straight to blocks because the list has no header. A tap on the
                    // footer gives position blocks.size(); get throws for that index and the catch
                    // below swallows it.
                    BlockModel model = blocks.get(position);
                    if (selectBlockMode) {//选择圈子模式下
                        // The list's item click does this only in select mode; in other modes the
                        // tap has no effect.
                        PublishTopicSuccessController.getInstance().submitChangeTopicBlock(CircleSearchForMoreCircleActivity.this, topicId, model.id, model.name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging is considered only when scrolling stops, some circles are loaded, no
                // request is running and the end has not been reached.
                if (scrollState == SCROLL_STATE_IDLE && blocks.size() > 0 && !loadingMore && !noMoreData) {
                    // The wrapped adapter's count includes the footer, so this tests whether the
                    // footer is visible. For example, with 20 circles the count is 21 and loading
                    // starts when position 20 is visible.
                    if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    @Override
    public void loadMore(List<BlockModel> blocksList, boolean isRefresh) {
        // A paging result with no items marks the footer complete; otherwise the items are added
        // and the footer goes back to normal. A call with isRefresh false marks the footer
        // complete.
        loadingMore = false;
        if (isRefresh) {
            if (blocksList == null || blocksList.size() == 0) {
                noMoreData = true;
                ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
            } else {
                ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                // Appending after the existing items keeps blocks.size() in step with the offset
                // the next loadMoreData sends.
                blocks.addAll(blocksList);
                adapter.notifyDataSetChanged();
            }
        } else {
            ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        }
    }

    @Override
    public void fillUI(List<BlockModel> attentionBlocks, boolean isRefresh) {
        try {
            // Called first on every result, so the pull spinner stops for both a new search and a
            // refresh.
            pullListView.onRefreshComplete();
            loadingMore = false;
            // A null result leaves the earlier list and adapter as they were, and an empty result
            // clears the list; updateEmptyState then decides what is shown. Because of this check,
            // the empty branch below never runs.
            if (attentionBlocks != null && attentionBlocks.size() > 0) {
                noMoreData = false;
                // The contents are replaced and a new adapter is set, so a new search or refresh
                // returns to the top. Resetting noMoreData above lets paging start again.
                blocks.clear();
                blocks.addAll(attentionBlocks);
                adapter = new SearchMoreCircleAdapter(CircleSearchForMoreCircleActivity.this, blocks);
                listView.setAdapter(adapter);
                if (blocks.size() == 0) {
                    loadingView.setContent(this, 20200001, getResources().getString(R.string.no_circle_tips));
                } else {
                    // Pull-to-refresh is turned on only now, once there are results to refresh.
                    pullListView.setPullToRefreshEnabled(true);
                    ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                    loadingView.hide();
                    pullListView.setVisibility(View.VISIBLE);
                }
            } else if (attentionBlocks != null) {
                blocks.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The status is shown only when isRefresh is set. updateEmptyState still runs
            // afterwards and decides the final view from blocks and network state.
            if (isRefresh) {
                loadingView.setStatus(CircleSearchForMoreCircleActivity.this, 30300001);
            }
        }
        // This runs after every path, including an empty or failed result, so the loading view and
        // list visibility always match the current blocks.
        updateEmptyState();
    }

    @Override
    public PullToRefreshBase getRefreshableView() {
        return pullListView;
    }

    @Override
    public LoadingView getLoadingView() {
        return loadingView;
    }

    @Override
    protected IPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        if (getPresenter() != null) {
            // The presenter is destroyed before super.onDestroy.
            getPresenter().destroy();
        }
        super.onDestroy();
    }

}
