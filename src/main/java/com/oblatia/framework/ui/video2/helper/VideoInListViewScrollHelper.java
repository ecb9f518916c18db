/*
 * Pauses and resets a BaseVideoView once the list row holding it scrolls out of the visible range
 * of its ListView or RecyclerView. bind walks up from the video view to find the list and the row,
 * which is the list's direct child, registers this object for start events and scroll changes, and
 * records the row's adapter position. Each scroll change compares that position with the first and
 * last visible positions; a row outside them triggers pausePlay, pausePlayByUser(false) and
 * initView, and the position resets to -1 so nothing more happens until onStart records it again.
 * bind, unbind, onScrollChanged and onStart each do nothing while the operate layout is full
 * screen or switching to it.
 */
package com.oblatia.framework.ui.video2.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.quavolix.media.player.client.player.IPlayerCallback;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.sdk.core.LogUtils;

/**
 * 视频列表timeline上移动助手
 *
 */

public class VideoInListViewScrollHelper implements ViewTreeObserver.OnScrollChangedListener, IPlayerCallback.OnStartListener {
    private static final String TAG = VideoInListViewScrollHelper.class.getSimpleName();
    private BaseVideoView videoView;
    private ViewGroup itemView;
    /**
     * -1 means no known position: not yet recorded, not found, or already handled by
     * checkScrollOut.
     */
    private int itemPosition = -1;
    private ListView listView;
    private RecyclerView recyclerView;

    public VideoInListViewScrollHelper(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * 更新itemView所在位置
     */
    private void updateItemPosition() {
        try {
            if (listView != null) {
                // getPositionForView and getChildAdapterPosition both return -1 when the position
                // is unknown, which checkScrollOut then treats as nothing to check.
                itemPosition = listView.getPositionForView(itemView);
                LogUtils.d(TAG, "item in ListView position is " + itemPosition + ",first visible position=" + listView.getFirstVisiblePosition() + ",last visible position=" + listView.getLastVisiblePosition());
            } else if (recyclerView != null) {
                itemPosition = recyclerView.getChildAdapterPosition(itemView);
                LogUtils.d(TAG, "item in RecyclerView position is" + itemPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkScrollOut(int firstVisiblePosition, int lastVisibleItem) {
        // Example: with visible positions 3 to 6, a row at 2 or 7 counts as out and a row at 5
        // does not.
        if (itemPosition != -1) {
            LogUtils.i(TAG, "checkIsScrollOut...firstVisiblePosition=" + firstVisiblePosition + ",lastVisibleItem=" + lastVisibleItem + ",itemPosition=" + itemPosition);
            //如果当前item已经拖出当前可视化范围之外
            if (firstVisiblePosition > itemPosition || itemPosition > lastVisibleItem) {
                LogUtils.d(TAG, "checkIsScrollOut...pausePlay" + ",firstVisiblePosition=" + firstVisiblePosition + ",lastVisibleItem=" + lastVisibleItem + ",itemPosition=" + itemPosition);
                videoView.pausePlay();
                videoView.pausePlayByUser(false);
                videoView.initView();
                // Reset so later scrolls do not pause again; onStart records the position anew.
                itemPosition=-1;
            }
        }
    }

    /**
     * Registers on the list's ViewTreeObserver, so onScrollChanged fires for scroll changes
     * anywhere in that view tree, not only in the list.
     */
    private void attachScrollListener() {
        LogUtils.d(TAG, "setScrollListener");
        //这里需要把之前所有的listener先删除，才能保证该listener唯一，
        if (listView != null) {
            listView.getViewTreeObserver().removeOnScrollChangedListener(this);
            listView.getViewTreeObserver().addOnScrollChangedListener(this);
        } else if (recyclerView != null) {
            recyclerView.getViewTreeObserver().removeOnScrollChangedListener(this);
            recyclerView.getViewTreeObserver().addOnScrollChangedListener(this);
        }
    }

    public void bind() {
        if (!videoView.getOperateLayout().isFullScreenSwitching() && !videoView.getOperateLayout().isFullScreen()) {
            ViewGroup viewParent = videoView;
            // Example: a video view inside a FrameLayout inside a row LinearLayout inside a
            // RecyclerView ends with itemView set to the LinearLayout. The walk stops without a
            // match when a parent is not a ViewGroup, such as the null parent of a detached view.
            do {
                ViewParent temp = viewParent.getParent();
                if (!(temp instanceof ViewGroup)) {
                    break;
                }
                // 列表的直接子view即为视频所在的item
                if (temp instanceof ListView) {
                    itemView = viewParent;
                    listView = (ListView) temp;
                    break;
                } else if (temp instanceof RecyclerView) {
                    itemView = viewParent;
                    recyclerView = (RecyclerView) temp;
                    break;

                }
                viewParent = (ViewGroup) temp;
            } while (true);
            LogUtils.d(TAG, "mListView=" + listView + "\nmRecyclerView=" + recyclerView);
            if (listView != null || recyclerView != null) {
                // Removed before adding so repeated bind calls leave one start registration.
                videoView.removeOnStartListener(this);
                videoView.addOnStartListener(this);
                attachScrollListener();
            }
            // Runs even when no list was found; it then changes nothing.
            updateItemPosition();
        }
    }

    /**
     * Only the scroll listener is removed; the start listener, the found views and the position
     * stay set.
     */
    public void unbind() {
        if (!videoView.getOperateLayout().isFullScreenSwitching() && !videoView.getOperateLayout().isFullScreen()) {
            if (listView != null) {
                listView.getViewTreeObserver().removeOnScrollChangedListener(this);
            } else if (recyclerView != null) {
                recyclerView.getViewTreeObserver().removeOnScrollChangedListener(this);
            }
        }
    }

    /**
     * 滚动时检查视频所在item是否已滑出可见范围，滑出则暂停播放
     */
    @Override
    public void onScrollChanged() {
        // 如果当前不是播放器的视频则不统计越界判断
        if (videoView.isCurrentBridge() &&itemView!=null&&!videoView.getOperateLayout().isFullScreen()&&!videoView.getOperateLayout().isFullScreenSwitching()) {
            if (listView != null) {
                checkScrollOut(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
            } else if (recyclerView != null) {
                // Only a LinearLayoutManager or a subclass of it gives visible positions here;
                // with any other manager the check is skipped.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = ((LinearLayoutManager) layoutManager);
                    int first = manager.findFirstVisibleItemPosition();
                    int last = manager.findLastVisibleItemPosition();
                    checkScrollOut(first, last);
                }
            }
        }
    }


    @Override
    public void onStart() {
        // Refreshing on start picks up a position that moved since bind and re-arms the check
        // after checkScrollOut set -1.
        if (videoView.isCurrentBridge()&&itemView!=null&&!videoView.getOperateLayout().isFullScreen()&&!videoView.getOperateLayout().isFullScreenSwitching()) {
            updateItemPosition();
        }
    }
}
