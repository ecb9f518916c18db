/*
 * Lets the user pick a topic from a hot list or name a new one through a search box. The default
 * list is loaded with an empty keyword and cached. Each edit is length-checked, then applySearch
 * either restores that cache or shows a placeholder entry for the typed text. In the second case
 * it schedules a presenter search 500 ms later and cancels any search still pending. The presenter
 * answers through onLoadSuccess and onLoadFailure with the keyword it searched. displayedSubjects
 * is the list the adapter draws, so it is cleared and refilled in place, followed by
 * notifyDataSetChanged.
 */
package com.velmefen.seeyou.ui.activity.community.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.HotSubjectListModel;
import com.velmefen.seeyou.ui.activity.community.model.HotSubjectModel;
import com.velmefen.seeyou.ui.activity.community.presenter.ChooseHotSubjectPresenter;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.HotSubjectListAdapter;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.period.base.presenter.BaseMVPActivity;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择热门话题
 */
public class ChooseHotSubjectActivity extends BaseMVPActivity<ChooseHotSubjectPresenter>
        implements ChooseHotSubjectPresenter.IView {
    /**
     * Upper limit for a topic name, in units of Helper.getTextWidth. Longer input is cut back to
     * this length.
     */
    private static final int MAX_SUBJECT_LENGTH = 10;

    private Activity activity;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private View headerView;
    private HotSubjectListAdapter adapter;
    /**
     * Copy of the last successful empty-keyword result, restored when the search box is cleared.
     */
    private final List<HotSubjectModel> cachedSubjects = new ArrayList<>();
    /**
     * Same instance handed to HotSubjectListAdapter; it is final and only ever cleared and
     * refilled, so the adapter keeps seeing it.
     */
    private final List<HotSubjectModel> displayedSubjects = new ArrayList<>();

    private EditText searchInput;
    private View titleDivider;
    /**
     * A single shared instance, so removeCallbacks in applySearch can cancel a search that is
     * still waiting.
     */
    private Runnable searchRunnable;

    public static void enterActivity() {
        Helper.startActivity(QuavolixFramework.getContext(), ChooseHotSubjectActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_subject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // initViews runs first because loadSubjects, called from initPresenter, writes to
        // loadingView.
        initViews();
        initPresenter();
    }

    private void initViews() {
        ViewUtils.setStatusBarColor(this, R.color.white_an);

        initTitleBarAndSearch();
        initLoadingView();
        initRecyclerView();
    }

    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.ChooseHotSubjectActivity$1",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.ChooseHotSubjectActivity$1",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                // 加载中时不响应点击
                if (loadingView.getStatus() == 111101) {
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.ChooseHotSubjectActivity$1",
                            this, "onClick", null, "V");
                    return;
                }
                loadSubjects();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.ChooseHotSubjectActivity$1",
                        this, "onClick", null, "V");
            }
        });
    }

    private void initPresenter() {
        initSearchRunnable();
        presenter = new ChooseHotSubjectPresenter(this);
        loadSubjects();
    }

    private void initSearchRunnable() {
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable runs up to 500 ms after it was posted, so it does nothing once the
                // activity is finishing.
                if (isFinishing()) {
                    return;
                }
                // Reads the box when it runs, so it searches the latest text rather than the text
                // at the time it was posted.
                presenter.loadHotSubjects(getSearchText());
            }
        };
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_hot_subjects);
        // The header shows only while the keyword is empty; updateHeader switches it.
        headerView = ViewFactory.from(this).getLayoutInflater().inflate(R.layout.header_hot_subject, null);
        adapter = new HotSubjectListAdapter(this, displayedSubjects);
        adapter.addHeaderView(headerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBarAndSearch() {
        titleBarCommon.setCustomTitleBar(R.layout.title_choose_hot_subject);
        SkinManager.getInstance().setBackground(titleBarCommon, R.color.white_an);
        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.ChooseHotSubjectActivity$3",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.ChooseHotSubjectActivity$3",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                onBackPressed();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.ChooseHotSubjectActivity$3",
                        this, "onClick", null, "V");
            }
        });

        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String text = getSearchText();

                // The divider under the title bar shows only while the box has text.
                if (TextUtils.isEmpty(text)) {
                    titleDivider.setVisibility(View.GONE);
                } else {
                    titleDivider.setVisibility(View.VISIBLE);
                }

                // Over-long text is never searched. checkLengthLimit replaces it, and its setText
                // call fires this watcher again with the shortened text, which passes and reaches
                // applySearch.
                if (!checkLengthLimit(text)) {
                    applySearch(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Assigned after the watcher is added; the watcher only reads it on later edits.
        titleDivider = findViewById(R.id.title_divider);
        titleDivider.setVisibility(View.GONE);
    }

    private void loadSubjects() {
        // 加载中
        loadingView.setStatus(111101);
        // If the presenter reports success for this empty keyword, onLoadSuccess also refills the
        // cache.
        presenter.loadHotSubjects("");
    }

    private void applySearch(String keyword) {
        //每次收到任何变化，都清除倒计时
        recyclerView.removeCallbacks(searchRunnable);

        //默认情况下，recycleview显示
        recyclerView.setVisibility(View.VISIBLE);
        //同时加载层隐藏
        loadingView.hide();

        // case: 首先判断是否可以本地的搜索结果（当且仅当搜索框为空）
        if (TextUtils.isEmpty(keyword) && cachedSubjects.size() > 0) {
            // suc: 恢复为获取到的数据
            displayedSubjects.clear();
            // No request is made on this path; the cached list is shown at once.
            displayedSubjects.addAll(cachedSubjects);
            updateHeader(keyword);
        } else {
            // invoke: 网络搜索
            // case: 是否有内容
            // suc: 有内容
            displayedSubjects.clear();
            // Typing "cat" shows one entry named "cat" with the introduction "新话题" and hides the
            // header; if the search 500 ms later succeeds, onLoadSuccess replaces that entry. An
            // empty box with an empty cache hides the list and still schedules the empty-keyword
            // load.
            if (!TextUtils.isEmpty(keyword)) {
                HotSubjectModel defaultSubject = new HotSubjectModel();
                defaultSubject.name = keyword;
                defaultSubject.introduction = "新话题";
                displayedSubjects.add(defaultSubject);
            } else {
                // fail: 没有内容
                recyclerView.setVisibility(View.GONE);
            }
            updateHeader(keyword);

            // post: 延迟发起网络搜索
            recyclerView.postDelayed(searchRunnable, 500);
        }
    }

    /**
     * Also the one place that tells the adapter displayedSubjects changed, for every caller.
     */
    private void updateHeader(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean checkLengthLimit(String keyword) {
        // Over the limit, it shows a toast, cuts the text to 10 units and moves the cursor to its
        // end. It then returns true so the caller skips the search for this edit.
        if (Helper.getTextWidth(keyword) > MAX_SUBJECT_LENGTH) {
            ToastUtils.show(activity, "超过上限了哦~");
            String trimKeyword = StringUtil.truncate(keyword, MAX_SUBJECT_LENGTH);
            searchInput.setText(trimKeyword);
            searchInput.setSelection(trimKeyword.length());
            return true;
        }
        return false;
    }

    private String getSearchText() {
        return searchInput.getText().toString();
    }

    /**
     * 加载成功
     */
    @Override
    public void onLoadSuccess(HotSubjectListModel hotSubjectListModel, String keyword) {
        // A null subject_list leaves an empty list on screen.
        loadingView.hide();
        recyclerView.setVisibility(View.VISIBLE);
        displayedSubjects.clear();
        if (hotSubjectListModel.subject_list != null) {
            displayedSubjects.addAll(hotSubjectListModel.subject_list);
        }
        // Only empty-keyword results replace the cache, so keyword search results never become the
        // default list.
        if (TextUtils.isEmpty(keyword)) {
            //缓存一份
            cachedSubjects.clear();
            cachedSubjects.addAll(displayedSubjects);
        }
        updateHeader(keyword);
    }

    /**
     * Only a failed empty-keyword load changes the screen, and it picks the status by whether the
     * network is connected. A failed keyword search leaves the current list as it is, including
     * the placeholder entry.
     */
    @Override
    public void onLoadFailure(String keyword) {
        //加载失败时
        // case: 如果是默认接口的失败
        if (TextUtils.isEmpty(keyword)) {
            // invoke: 隐藏组件
            recyclerView.setVisibility(View.GONE);

            // invoke: 展现加载为空或失败组件
            if (NetWorkStatusUtils.isConnected(this)) {
                // 无数据
                loadingView.setStatus(20200001);
            } else {
                // 无网络
                loadingView.setStatus(30300001);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel button also goes through here, so both ways out hide the keyboard before
        // leaving.
        DeviceUtils.hideKeyboard(this);
        super.onBackPressed();
    }
}
