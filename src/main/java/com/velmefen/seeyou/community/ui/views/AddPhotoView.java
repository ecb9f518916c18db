/*
 * Shows picked photos in a horizontal RecyclerView and keeps a blank PhotoModel at the end of the
 * list as the add slot until the list reaches maxCount. bindData must run first: it sets maxCount,
 * fills the shared photos list and creates the AddPhotoAdapter over that same list, and the
 * adapter's callbacks drive preview, removal and forwarding to the caller's OnAddPhotoCallback.
 * addItem and removePhotoAt edit the list in place, send matching adapter notifications and update
 * visibility; removal also deletes local temporary files. When enabled, adding and binding end
 * with a delayed smooth scroll to the last entry.
 */
package com.velmefen.seeyou.community.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velmefen.seeyou.community.ui.views.adapter.AddPhotoAdapter;
import com.velmefen.seeyou.community.ui.views.callback.OnAddPhotoCallback;
import com.velmefen.seeyou.community.ui.views.helper.AddViewListHelper;
import com.velmefen.seeyou.community.ui.views.helper.FastQuickClickUtil;
import com.velmefen.seeyou.ui.activity.community.post.PublishFileUtils;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.period.base.R;
import com.oblatia.period.base.activity.PreviewImageWithDragCloseActivity;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加图片View
 */
public class AddPhotoView extends LinearLayout {

    /**
     * 默认横向排列列表
     */
    private RecyclerView recyclerView;
    /**
     * 在没有数据的情况下，是否显示添加按钮
     **/
    private boolean showAddItemWhenNoData = true;
    /**
     * 入参显示最大图片标示
     */
    private int maxCount;
    /**
     * 添加图片是否滚动到最后
     */
    private boolean scrollToLastOnAdd = false;
    /**
     * The live list is shared with the adapter and is mutated in place, never reassigned, so the
     * adapter always sees the changes. The add slot is a fresh PhotoModel, and code here tells
     * real photos apart from it by a non-empty compressPath.
     */
    private List<PhotoModel> photos = new ArrayList<>();

    /**
     * Multiplies the scroller's time per pixel, so larger values scroll more slowly; 3.5 means 3.5
     * times the default time per pixel.
     */
    private float speedRatio = 3.5f;

    private AddPhotoAdapter adapter;
    private OnAddPhotoCallback callback;
    private LinearSmoothScroller smoothScroller;

    /**
     * Only entries with a compressPath go into the preview, so the add slot is skipped. Because
     * addItem and bindData place that slot last, position still picks the same photo in the
     * filtered list.
     */
    private void previewPhoto(View view, int position) {
        ArrayList<PreviewImageModel> previewImageModels = new ArrayList<PreviewImageModel>();

        for (int i = 0; i < photos.size(); i++) {
            if (com.oblatia.sdk.core.StringUtils.isNotEmpty(photos.get(i).compressPath)) {
                PreviewImageModel imageModel = new PreviewImageModel();
                imageModel.imagePath = photos.get(i).compressPath;
                previewImageModels.add(imageModel);
            }
        }

        // 数据封装
        PreviewUiConfig previewUiConfig = new PreviewUiConfig(previewImageModels, position);
        previewUiConfig.showIndicator = true;
        previewUiConfig.enableDrag = true;
        previewUiConfig.sourceView = view;
        PreviewImageWithDragCloseActivity.enterActivity(getContext(), previewUiConfig);
    }

    /**
     * Removes the entry at pos and returns its compressPath, or "" when pos is past the end. A
     * full list whose last entry is a real photo has no add slot, so one is appended after the
     * removal: with maxCount 3, removing B from [A, B, C] gives [A, C, slot].
     */
    private String removePhotoAt(int pos) {
        String oldImgPath = "";
        if (photos != null && photos.size() > pos) {
            int size = photos.size();
            boolean isHasAddPhotoView = size == maxCount && com.oblatia.sdk.core.StringUtils.isNotEmpty(photos.get(size - 1).compressPath) ? true : false;
            oldImgPath = photos.get(pos).compressPath;
            photos.remove(pos);
            if (isHasAddPhotoView) {
                photos.add(new PhotoModel());
            } else if (photos.size() == 1) {
                // 移除图片后，集合剩下个被标记最后一个添加图片的PhotoModel，这里置空是为了集合长度为0
                if (!showAddItemWhenNoData) {
                    photos.clear();
                }
            }
            adapter.notifyItemRemoved(pos);
            if (isHasAddPhotoView) {
                adapter.notifyItemInserted(photos.size() - 1);
            }
            // Rebinds from the entry before pos onward so the items that remain pick up their new
            // positions.
            int tempPos = pos > 0 ? pos - 1 : pos;
            adapter.notifyItemRangeChanged(tempPos, photos.size());
            // When the empty state is turned off, an emptied list hides the whole view.
            if (!showAddItemWhenNoData && photos.size() == 0) {
                setVisibility(GONE);//控件隐藏
                adapter.notifyDataSetChanged();
            }
            // 删除本地的临时上传图片
            if (!StringUtils.isEmpty(oldImgPath) && !oldImgPath.startsWith("http")) {
                PublishFileUtils.deleteFile(oldImgPath);
            }
        }
        return oldImgPath;
    }

    /**
     * 延迟平滑滚动到最后一项
     */
    private void scrollToLast() {
        if (!scrollToLastOnAdd) {
            return;
        }
        if (getVisibility() != VISIBLE || recyclerView == null || photos == null || photos.size() <= 1) {
            return;
        }
        // The target index is captured now, so list changes during the 300 ms delay do not move
        // it.
        final int lastIndex = photos.size() - 1;
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null && smoothScroller != null) {
                    smoothScroller.setTargetPosition(lastIndex);
                    recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                }
            }
        }, 300);
    }

    public AddPhotoView(Context context) {
        super(context);
        initView(context);
    }

    public AddPhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AddPhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AddPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = ViewFactory.from(context).getLayoutInflater();
        inflater.inflate(R.layout.base_layout_add_photo_view, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Change animations are turned off so the notifyItemRangeChanged calls in addItem and
        // removePhotoAt rebind items without a cross-fade.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        // The scroller reads speedRatio inside calculateSpeedPerPixel instead of copying it here.
        smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return super.calculateSpeedPerPixel(displayMetrics) * speedRatio;
            }
        };
    }

    /**
     * 将一张图片对象添加到当前View当中
     */
    public void addItem(PhotoModel photo) {
        if (photo == null || photos == null) {
            return;
        }

        // On an empty list, the photo goes first with a new add slot after it. When the size
        // equals maxCount, the last entry (the add slot) is replaced. Otherwise the photo is
        // inserted just before the slot. With maxCount 3, adding B to [A, slot] gives [A, B,
        // slot], and then adding C gives [A, B, C].
        int size = photos.size();
        if (this.photos.size() == 0) {
            photos.add(photo);
            photos.add(new PhotoModel());
        } else if (this.photos.size() == maxCount) {
            photos.remove(size - 1);
            photos.add(photo);
        } else {
            photos.add(size - 1, photo);
        }

        if (adapter != null) {
            // New entries are reported as inserted first.
            if (photos.size() > size) {
                // Insertions start at the old slot position: from [A, slot] (size 2), one item is
                // inserted at 1. Replacing the slot adds nothing, so only the change below is
                // sent.
                adapter.notifyItemRangeInserted(size > 0 ? size - 1 : 0, photos.size() - size);
            }
            // --size turns size into the old last index, and the changed range starts one before
            // it: an old size of 3 rebinds from 1, and an old size of 0 or 1 starts at 0.
            adapter.notifyItemRangeChanged((--size) > 0 ? size - 1 : Math.max(size, 0), photos.size());
        }

        // Adding to a hidden view, for example after the last photo was removed, shows it again.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        scrollToLast();
    }

    public void bindData(List<PhotoModel> list, int maxCount) {
        // maxCount is set before the slot check below and is read later by addItem and
        // removePhotoAt.
        this.maxCount = maxCount;
        // The list is cleared and refilled instead of replaced, so an existing adapter keeps the
        // same list.
        this.photos.clear();
        if (list != null && list.size() > 0) {
            this.photos.addAll(list);
        }

        // 未达到最大数量时追加添加按钮条目
        if (photos.size() > 0 && photos.size() < maxCount) {
            this.photos.add(new PhotoModel());
        }
        // The adapter and layout manager are created only once; later calls just refresh.
        if (adapter == null) {
            this.adapter = new AddPhotoAdapter(photos, recyclerView);
            adapter.setCallback(new OnAddPhotoCallback() {
                @Override
                public void onPhotoClick(View view, int position) {
                    // Fast repeated taps are dropped; otherwise a tap opens the preview first and
                    // then forwards the event.
                    if (FastQuickClickUtil.isFastClick()) {
                        return;
                    }
                    previewPhoto(view, position);
                    if (callback != null) {
                        callback.onPhotoClick(view, position);
                    }
                }

                @Override
                public void onDragStart() {
                    if (callback != null) {
                        callback.onDragStart();
                    }
                }

                @Override
                public void onPhotosChanged(List<PhotoModel> list) {
                    if (callback != null) {
                        callback.onPhotosChanged(list);
                    }
                }

                @Override
                public void onDeleteClick(int position, List<PhotoModel> models, String deletePhoto) {
                    if (FastQuickClickUtil.isFastClick()) {
                        return;
                    }
                    // The list changes here before the callback runs, and the callback receives
                    // the filtered photos instead of the adapter's models argument.
                    removePhotoAt(position);
                    if (callback != null) {
                        callback.onDeleteClick(position, AddViewListHelper.getValidPhotos(photos), deletePhoto);
                    }
                }

                @Override
                public void onAddClick() {
                    if (FastQuickClickUtil.isFastClick()) {
                        return;
                    }
                    if (callback != null) {
                        callback.onAddClick();
                    }
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
        // A full refresh follows every bind, whether or not the adapter is new.
        adapter.notifyDataSetChanged();

        // An empty list gets no add slot, so the view is hidden here whatever
        // showAddItemWhenNoData is set to.
        if (this.photos.size() > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        scrollToLast();
    }

    /**
     * 删除列表中与该图片路径相同的一项<br/>
     * 若对应图片不存在，则不删除
     *
     * @param photo 需要删除的图片
     */
    public void deleteItem(PhotoModel photo) {
        // Only the first entry with the same compressPath is removed; a photo without a path, or
        // one with no match, changes nothing.
        int position = -1;
        if (photo != null && com.oblatia.sdk.core.StringUtils.isNotEmpty(photo.compressPath) && photos != null && photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                PhotoModel refreshBean = photos.get(i);
                if (refreshBean != null && com.oblatia.sdk.core.StringUtils.isNotEmpty(refreshBean.compressPath) && photo.compressPath.equals(refreshBean.compressPath)) {
                    position = i;
                    break;
                }
            }
        }

        if (position != -1) {
            removePhotoAt(position);
        }
    }

    public AddPhotoAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the live list, including any add slot; changing it directly skips the adapter
     * notifications and visibility updates.
     */
    public List<PhotoModel> getDatas() {
        return photos;
    }

    /**
     * 添加图片后是否滑动到最后
     */
    public void setIsAddNeedScrollToLast(boolean isAddNeedScrollToLast) {
        // Also applies to the scroll at the end of bindData.
        this.scrollToLastOnAdd = isAddNeedScrollToLast;
    }

    /**
     * 在没有数据的情况下，是否显示添加按钮
     */
    public void setIsShowAddItemWhenNoData(boolean isShowAddItemWhenNoData) {
        this.showAddItemWhenNoData = isShowAddItemWhenNoData;
    }

    public void setOnAddPhotoCallBack(OnAddPhotoCallback callback) {
        this.callback = callback;
    }

    public void setSpeedRatio(float ratio) {
        this.speedRatio = ratio;
    }
}
