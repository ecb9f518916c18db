/*
 * Drawer panel that lists live entries in a vertical RecyclerView under a channel title and loads
 * further pages as the user scrolls near the end. Until data arrives it shows four placeholder
 * entries. Paging state is held in curPage, hasMore and the isLoadMore flag. The scroll listener
 * raises the flag and asks the listener for the next page, and updateLiveList appends the result,
 * takes hasMore from it and lowers the flag, so only one page request is open at a time.
 */
package com.oblatia.eco.player.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LiveDataDetailDo;
import com.oblatia.eco.player.entity.LiveListRecDo;
import com.oblatia.eco.player.ui.adapter.DrawerLiveAdapter;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawerLiveView extends LinearLayout {

  private RecyclerView recyclerView;
  private TextView titleView;
  private DrawerLiveAdapter adapter;
  private LiveListRecDo liveListData;
  private int firstVisiblePosition;
  boolean isLoadMore;
  private final int pageSize = 5;
  /**
   * Page last requested; starts at 1 and is reset to 1 by a refreshing update.
   */
  int curPage = 1;
  /**
   * Starts false, so no page is requested until updateLiveList reports more data.
   */
  boolean hasMore;
  private onLoadMoreListener loadMoreListener;

  public DrawerLiveView(Context context) {
    this(context, null);
  }

  public DrawerLiveView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DrawerLiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initViews();

    initListeners();
  }

  private void initListeners() {
    // Returning true consumes touches that reach the panel itself, so they are not handed on to
    // its parent views.
    setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastPos =  layoutManager.findLastVisibleItemPosition();
        // Distance of the last visible item from the end; e.g. 12 items with position 8 last
        // visible gives 4, which is under 5 and requests page 2 when curPage is 1.
        int remainCount = adapter.getCount() - lastPos;
        // The flag blocks repeat requests while a page is loading; it stays raised until
        // updateLiveList runs.
        if (hasMore && !isLoadMore() && remainCount < 5 && getOnLoadMoreListener() != null ) {
          curPage++;
          setLoadMore(true);
          getOnLoadMoreListener().onLoadMore(curPage);
        }
      }
    });
  }

  private void initViews() {
    LayoutInflater inflater = ViewUtil.chooseInflater(getContext());
    inflater.inflate(R.layout.layout_drawer_live, this);
    titleView = (TextView) findViewById(R.id.drawer_tv_title);
    recyclerView = (RecyclerView) findViewById(R.id.drawer_live_recycler);
    adapter = new DrawerLiveAdapter(getContext());
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);

    // Placeholders are shown from construction until real data arrives.
    updateEmptyData();
  }

  private void setTitle(String title) {
    if (TextUtils.isEmpty(title)) {
      // An empty or null title falls back to a default string resource.
      title = getResources().getString(R.string.drawer_live_default_neme);
    }
    titleView.setText(title);
  }

  public void fitStatusView(Activity activity ) {
      int statusbarHeight = DeviceUtils.getStatusBarHeight(activity);
      // The top margin is the status bar height plus a small resource dimension, so the title sits
      // below the bar; the cast requires the title's parent in the layout to be a RelativeLayout.
      statusbarHeight = statusbarHeight + (int) getResources().getDimension(R.dimen.dp_value_6);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
      layoutParams.topMargin = statusbarHeight;
      titleView.setLayoutParams(layoutParams);

  }

  public onLoadMoreListener getOnLoadMoreListener() {
    return loadMoreListener;
  }

  public boolean isLoadMore() {
    return isLoadMore;
  }

  public void setFragment(EcoBaseFragment fragment) {
    if (adapter != null){
      adapter.setFragment2(fragment);
    }
  }

  public void setLoadMore(boolean loadMore) {
    isLoadMore = loadMore;
  }

  public void setOnLoadMoreListener(onLoadMoreListener onLoadMoreListener) {
    this.loadMoreListener = onLoadMoreListener;
  }

  public void updateEmptyData() {
    updateEmptyData("");
  }

  public void updateEmptyData(String channel_title) {
    // Replaces all content with four placeholder entries; only the first carries the given title.
    List<LiveDataDetailDo> mockData = new ArrayList<>();
    mockData.add(new LiveDataDetailDo(channel_title));
    mockData.add(new LiveDataDetailDo());
    mockData.add(new LiveDataDetailDo());
    mockData.add(new LiveDataDetailDo());
    adapter.setNewData(mockData);
  }

  /**
   * data must not be null. A refresh clears the list and page counter first. An append with an
   * empty list keeps the current items, while a refresh with an empty list shows placeholders.
   */
  public void updateLiveList(LiveListRecDo data, boolean isRefresh) {
    liveListData = data;
    if (isRefresh){
      adapter.clearData();
      curPage = 1;
    }
    hasMore = data.has_more;
    setTitle(data.live_channel_title);
    List<LiveDataDetailDo> liveList = data.live_data_detail_list;
    if (liveList != null && liveList.size() > 0) {
      adapter.addData(liveList);
    } else {
      if (isRefresh) {
        updateEmptyData();
      }
    }
    // Lowering the flag lets the scroll listener request the next page.
    setLoadMore(false);
  }

  /**
   * Receives the already incremented page number, e.g. 2 for the first extra page.
   */
  public interface onLoadMoreListener {
    void onLoadMore(int page);
  }
}
