/*
 * Shows a paged list of live channel items whose title bar, status bar and root background are
 * coloured from the loaded channel model, with a default live colour as the fallback. Loading goes
 * to LiveChannelPresenter through fetchData and fetchMoreData, and getFirstResultData and
 * getMoreResultData pull the item list out of each response. On resume, page one is refreshed if
 * the user last clicked a page-one item or a page-one item is at the top, and
 * refreshPageDataSuccess swaps those items in place. Countdown timers kept by the adapter are
 * restarted on start, stopped on stop and released when the view is destroyed.
 */
package com.oblatia.eco.player.ui.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LiveChannelItemModel;
import com.oblatia.eco.player.entity.LiveChannelModel;
import com.oblatia.eco.player.presenter.LiveChannelPresenter;
import com.oblatia.eco.player.presenter.view.LiveChannelView;
import com.oblatia.eco.player.ui.channel.adapter.LiveChannelAdapter;
import com.oblatia.ecobase.adapter.EcoBaseListAdapter;
import com.oblatia.ecobase.live.TimerHelper;
import com.oblatia.ecobase.presenter.BaseListPresenter;
import com.oblatia.ecobase.ui.EcoBaseListFragment;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LiveChannelFragment extends EcoBaseListFragment<LiveChannelItemModel, LiveChannelModel> implements LiveChannelView {
    private final String PAGE_NAME = "live_channel";
    /**
     * Read from the intent's call parameters and handed to the presenter as its auto-load flag in
     * initView.
     */
    private boolean isAnchor;
    /**
     * Last colour given to the status bar and title bar background; onResume applies it again so
     * the colour holds when returning to this page.
     */
    private int mStatusBarBg;
    /**
     * Root layout that takes the channel background colour; it stays null until initTitleBar looks
     * it up.
     */
    private RelativeLayout mLiveRootView;

    public static LiveChannelFragment newInstance(Bundle bundle) {
        LiveChannelFragment fragment = new LiveChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        try {
            // Boolean.parseBoolean gives true only for the text "true" in any letter case; any
            // other value, null included, gives false. If an exception is thrown it is logged and
            // isAnchor keeps its previous value.
            isAnchor = Boolean.parseBoolean(EcoStringUtils.getUriCallParamString("isAnchor", intent.getExtras()));
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_live_channel;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (titleBarCommon != null) {
            titleBarCommon.getIvLeft().setImageDrawable(getResources().getDrawable(R.drawable.nav_btn_back_white));
        }
        // Looked up here so that updateDefaultTitleBar, on the next line, can already colour it.
        mLiveRootView = (RelativeLayout) getRootView().findViewById(R.id.layout_live_root);

        updateDefaultTitleBar();
    }

    /**
     * 默认的标题栏资源
     *
     * @param titleBarCommon
     */
    private void setDefaultTitleInfo(TitleBarCommon titleBarCommon) {
        if (titleBarCommon == null) {
            return;
        }

        titleBarCommon.setTitle("示例直播");
        titleBarCommon.getTvTitle().setTextSize(17);
        titleBarCommon.getTvTitle().setTextColor(getResources().getColor(R.color.white_a));
        titleBarCommon.setBackgroundColor(getResources().getColor(R.color.color_default_live));

    }

    /**
     * 设置导航栏信息
     *
     * @param titleBarCommon
     * @param dataModel
     */
    private void setTitleInfo(TitleBarCommon titleBarCommon, LiveChannelModel dataModel) {
        if (titleBarCommon == null) {
            return;
        }

        // A null or empty channel title falls back to the same fixed title that
        // setDefaultTitleInfo uses.
        String title = TextUtils.isEmpty(dataModel.live_channel_title) == true ? "示例直播" : dataModel.live_channel_title;
        titleBarCommon.setTitle(title);
        titleBarCommon.getTvTitle().setTextColor(ColorUtils.parseColor(dataModel.title_colour, getResources()
                .getColor(R.color.white_a)));
        // Reuses mStatusBarBg so the title bar matches the status bar, which is why updateTitle
        // sets that field before calling this.
        titleBarCommon.setBackgroundColor(mStatusBarBg);

    }

    /**
     * Resets the title bar, status bar and root view to the default live colour; it is used at
     * first setup and whenever updateTitle gets null.
     */
    private void updateDefaultTitleBar() {
        setDefaultTitleInfo(titleBarCommon);
        mStatusBarBg = getResources().getColor(R.color.color_default_live);
        EcoStatusBarController.setStatusBarColor2(getActivity(), mStatusBarBg);
        if (mLiveRootView != null) {
            mLiveRootView.setBackgroundColor(getResources().getColor(R.color.color_default_live));
        }
    }

    @Override
    protected void initView(View view) {
        // After the base setup, the presenter gets isAnchor as its auto-load flag and the adapter
        // gets the wrap adapter and the list's layout manager; these casts assume getPresenter and
        // getRecyclerViewAdapter built the LiveChannel types.
        super.initView(view);
        /********** 下拉刷新头部组件皮肤 start  ***********/
        if (mRefreshHeader != null) {
            mRefreshHeader.setRootViewBackgroundNoSkin(R.color.black_e);
        }
        /********** 下拉刷新头部组件皮肤 end  ***********/
        if (mPresenter != null) {
            ((LiveChannelPresenter) mPresenter).setAutoLoad(isAnchor);
        }
        if (mAdapter != null) {
            ((LiveChannelAdapter) mAdapter).setWrapAdapter(mWrapAdapter);
        }
        if (mAdapter != null && mRecyclerView != null) {
            ((LiveChannelAdapter) mAdapter).setLayoutManager(mRecyclerView.getLayoutManager());
        }
    }

    /**
     * Hands the presenter the loading view and whether the list already has data.
     */
    @Override
    protected void fetchData(boolean isRefresh) {
        ((LiveChannelPresenter) mPresenter).loadFirstData(isRefresh,mLoadingView,hasData());
    }

    /**
     * Paging uses the base class's current pageIndex.
     */
    @Override
    protected void fetchMoreData() {
        ((LiveChannelPresenter) mPresenter).loadMoreData(pageIndex);
    }

    @Override
    protected BaseListPresenter getPresenter() {
        // Builds the presenter only when none exists yet, so repeated calls return the same
        // instance.
        if (mPresenter == null) {
            return new LiveChannelPresenter(this, this);
        }
        return mPresenter;
    }

    @Override
    protected EcoBaseListAdapter<LiveChannelItemModel> getRecyclerViewAdapter(FragmentActivity activityContext) {
        if (mAdapter == null) {
            return new LiveChannelAdapter(activityContext, this);
        }
        return mAdapter;
    }

    @Override
    protected void checkVideoPlay(boolean isPlay) {
    }

    @Override
    protected List<LiveChannelItemModel> getFirstResultData(LiveChannelModel data) {
        // A null response or a null item list gives an empty list rather than null;
        // getMoreResultData below follows the same rule.
        if (data != null && data.live_data_detail_list != null) {
            return data.live_data_detail_list;
        }
        return new ArrayList<>();
    }

    @Override
    protected List<LiveChannelItemModel> getMoreResultData(LiveChannelModel data) {
        if (data != null && data.live_data_detail_list != null) {
            return data.live_data_detail_list;
        }
        return new ArrayList<>();
    }

    @Override
    protected void updateTitle(LiveChannelModel data) {
        super.updateTitle(data);
        if (data != null) {
            // channel_title_colour drives both the status bar and the title bar background through
            // mStatusBarBg, and channel_back_ground_colour colours the root; each is given the
            // default live colour as its fallback.
            mStatusBarBg = ColorUtils.parseColor(data.channel_title_colour, getResources().getColor(R.color.color_default_live));
            setTitleInfo(titleBarCommon, data);
            EcoStatusBarController.setStatusBarColor2(getActivity(), mStatusBarBg);
            mLiveRootView.setBackgroundColor(ColorUtils.parseColor(data.channel_back_ground_colour, getResources().getColor(R.color.color_default_live)));

        } else {
            // With no model, every coloured part goes back to the default live colour.
            updateDefaultTitleBar();
        }
    }

    @Override
    public void refreshPageDataFailed() {

    }

    @Override
    public void refreshPageDataSuccess(LiveChannelModel data) {
        ArrayList<LiveChannelItemModel> live_data_detail_list = data.live_data_detail_list;
        // An empty refresh shows the no-data state and leaves the current list as it is.
        if (mAdapter == null || live_data_detail_list == null || live_data_detail_list.size() <= 0) {
            loadingNoData(mLoadingView);
            return;
        }
        ArrayList<LiveChannelItemModel> dataList = mAdapter.getDataList();
        List<LiveChannelItemModel> removeList = new ArrayList<>();
        // replace the leading first-page items with the refreshed ones
        for (int i = 0; i < dataList.size(); i++) {
            LiveChannelItemModel item = dataList.get(i);
            // Only the unbroken run of page-1 items at the head is collected, and the first item
            // from any other page ends the scan. Example: pages [1,1,2,2] refreshed with three
            // items become [new,new,new,2,2].
            if (item.page == 1) {
                removeList.add(item);
            } else {
                break;
            }
        }
        // Removal waits until the scan is over, so the list is not changed while it is walked by
        // index.
        dataList.removeAll(removeList);
        // Inserting at index 0 puts the fresh page-1 items ahead of the later pages that were
        // kept.
        dataList.addAll(0, live_data_detail_list);
        mAdapter.refreshData(dataList);
        mWrapAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView, as the activity sets it before super.onCreate.
        setCustomLayout(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (mAdapter != null && ((LiveChannelAdapter) mAdapter).timerHelpers != null) {
                final HashMap<String, TimerHelper> timerHelpers = ((LiveChannelAdapter) mAdapter).timerHelpers;
                Iterator<String> iterator = timerHelpers.keySet().iterator();
                // Each timer is stopped and then started again, so every timer restarts when the
                // page comes back into view; any exception is only logged.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    TimerHelper helper = timerHelpers.get(key);
                    if (helper != null) {
                        helper.stop();
                        helper.start();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Stops every timer while the page is hidden; onStart starts them again.
            if (mAdapter != null && ((LiveChannelAdapter) mAdapter).timerHelpers != null) {
                final HashMap<String, TimerHelper> timerHelpers = ((LiveChannelAdapter) mAdapter).timerHelpers;
                Iterator<String> iterator = timerHelpers.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    TimerHelper helper = timerHelpers.get(key);
                    if (helper != null) {
                        helper.stop();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Runs before super.onResume. The status bar is then repainted with the last channel
        // colour, which is the default live colour until updateTitle sets it.
        resumeRefreshData();
        super.onResume();
        EcoStatusBarController.setStatusBarColor2(getActivity(), mStatusBarBg);
    }

    private void resumeRefreshData() {
        // Skipped while isFirst is set.
        if (isFirst) {
            return;
        }
        try {
            if (mRecyclerView != null && mAdapter != null) {
                // clickedPage is the page of the item the user last clicked, and it is reset to -1
                // below after each check.
                if (((LiveChannelAdapter) mAdapter).clickedPage == 1) {
                    ((LiveChannelPresenter) mPresenter).refreshPageData(((LiveChannelAdapter) mAdapter).clickedPage);
                } else {
                    // Otherwise the first fully visible row decides. Example: with clickedPage 3
                    // and a page-1 row at the top, page 1 is still refreshed. The cast assumes a
                    // LinearLayoutManager, and findFirstCompletelyVisibleItemPosition returns -1
                    // when no row is fully visible.
                    RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) manager;
                    int firstVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    LiveChannelItemModel mItemModel = mAdapter.getItem(firstVisibleItemPosition);
                    if (mItemModel.page == 1) {
                        ((LiveChannelPresenter) mPresenter).refreshPageData(mItemModel.page);
                    }
                }
                ((LiveChannelAdapter) mAdapter).clickedPage = -1;
            }
        } catch (Exception e) {
            // Any failure in the check, a bad position included, is logged and the resume carries
            // on.
            LogUtils.log("=test=", e.getMessage());
        }
    }

    private Handler mHandler;

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Releases each timer once the view is gone; onStop only stopped them. Unlike onStart and
        // onStop, this loop has no try block.
        if (mAdapter != null && ((LiveChannelAdapter) mAdapter).timerHelpers != null) {
            final HashMap<String, TimerHelper> timerHelpers = ((LiveChannelAdapter) mAdapter).timerHelpers;
            Iterator<String> iterator = timerHelpers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                TimerHelper helper = timerHelpers.get(key);
                if (helper != null) {
                    helper.release();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
