/*
 * Adds drag-to-reorder to the photo RecyclerView by attaching an ItemTouchHelper whose callback
 * swaps entries in the shared photo list. Long press never starts a drag here; the adapter calls
 * startDrag on getTouchHelper() itself. Each accepted move reorders the list, notifies the adapter
 * and reports through the callback. When a drag ends, every item is rebound. Swiping is off.
 */
package com.velmefen.seeyou.community.ui.views.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;

import com.velmefen.seeyou.community.ui.views.callback.OnAddPhotoCallback;
import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.Collections;
import java.util.List;

/**
 * 本地图片支持拖动的工具类
 */
public class AddPhotoViewDragHelper {
    private ItemTouchHelper touchHelper;

    /**
     * 图片集合
     */
    private List<PhotoModel> photos;
    /**
     * 图片父容器
     */
    private RecyclerView recyclerView;
    /**
     * 回调方法
     */
    private OnAddPhotoCallback callback;

    /**
     * The list is kept by reference, so swaps made here are seen by every other holder of it. The
     * touch helper is attached to the given RecyclerView right away.
     */
    public AddPhotoViewDragHelper(List<PhotoModel> modelList, RecyclerView recycler) {
        this.photos = modelList;
        this.recyclerView = recycler;
        setupTouchHelper();
    }

    private void setupTouchHelper() {
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {


            @Override
            public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
                // Takes the first candidate instead of leaving the choice to the base class;
                // returning null means no move happens for this frame.
                if (dropTargets.size() > 0) {
                    return dropTargets.get(0);
                }
                return null;

            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder) {
                int dragFlags;
                int swipeFlags = 0;
                // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested
                // first, or grids would be limited to horizontal drags. Any other layout manager
                // gets no drag directions.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = 0;
                }
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // The move is applied only when the target holds a photo, so a tile without a
                // compressPath, such as the add tile, is never displaced; onMove still returns
                // true in both cases.
                if (!TextUtils.isEmpty(photos.get(toPosition).compressPath)) {
                    // Adjacent swaps shift the items in between by one. Moving 0 to 2 on [A,B,C]
                    // swaps (0,1) then (1,2), giving [B,C,A]; moving 3 to 1 swaps (3,2) then
                    // (2,1).
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(photos, i, i + 1);
                        }
                    } else {
                        for (int j = fromPosition; j >= toPosition + 1; j--) {
                            Collections.swap(photos, j, j - 1);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyItemMoved(fromPosition, toPosition);
                    }
                    // Reports only for a non-empty list and a set callback, passing
                    // AddViewListHelper.getPickedPhotos of the reordered list.
                    if (photos != null && photos.size() > 0) {
                        if(callback != null){
                            callback.onPhotosChanged(AddViewListHelper.getPickedPhotos(photos));
                        }
                    }
                    return true;
                }
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long press is off, so the adapter's long-click listener decides which items may
                // be dragged.
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // With swiping disabled and no swipe flags, onSwiped is never called.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                // Rebinding every item after a drop refreshes the positions captured by the
                // adapter's listeners and the margins that depend on first and last position.
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyItemRangeChanged(0, photos.size());
                }
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * 获取RecyclerView的Helper对象
     */
    public ItemTouchHelper getTouchHelper() {
        // Used by the adapter to start a drag on a held item.
        return touchHelper;
    }

    /**
     * 对外提供回调接口，让用户处理相应的逻辑
     */
    public void setCallback(OnAddPhotoCallback callback) {
        // Set through the adapter's setCallback; while it is null, moves are still applied but not
        // reported.
        this.callback = callback;
    }
}
