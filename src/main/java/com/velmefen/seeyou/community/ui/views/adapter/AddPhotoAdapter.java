/*
 * Shows the chosen photos of an edit page as fixed-size square tiles in a RecyclerView and
 * forwards taps to an OnAddPhotoCallback. The photo list is the same List object that the
 * AddPhotoViewDragHelper reorders, so a drag changes what the adapter binds without any copying. A
 * tile whose model has a compressPath shows its image and a delete button; a tile without one
 * shows an add button over a blank placeholder. Clicks do nothing until setCallback is called, and
 * setCallback also hands the callback to the drag helper.
 */
package com.velmefen.seeyou.community.ui.views.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velmefen.seeyou.community.ui.views.callback.OnAddPhotoCallback;
import com.velmefen.seeyou.community.ui.views.helper.AddPhotoViewDragHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 发表编辑页面的图片集合
 * 用来展示已经选择好的图片
 */
public class AddPhotoAdapter extends RecyclerView.Adapter<AddPhotoAdapter.AddImageHolder> {

    /**
     * Caches the add button, delete button and image view of one inflated tile layout.
     */
    class AddImageHolder extends RecyclerView.ViewHolder{

        ImageButton addButton;
        ImageButton deleteButton;
        LoaderImageView imageView;

        public AddImageHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.iv_add);
            deleteButton = itemView.findViewById(R.id.iv_del);
            imageView = itemView.findViewById(R.id.publish_image_view);
        }
    }

    private List<PhotoModel> photoList;

    /**
     * 加图间距
     */
    private int spacing;
    /**
     * 最后一张图的右边距
     */
    private int endSpacing;
    /**
     * 图片集合处理工具类
     */
    private AddPhotoViewDragHelper dragHelper;

    /**
     * 子图的宽度和高度
     */
    private int itemSize;

    /**
     * 加载图片的时候配置相关参数
     */
    private ImageLoadParams loadParams;

    private OnAddPhotoCallback callback;

    /**
     * The RecyclerView argument goes to the drag helper, which attaches its ItemTouchHelper to it,
     * so dragging is wired up as soon as the adapter exists. All sizes are converted from dp once
     * here and reused on every bind.
     */
    public AddPhotoAdapter(List<PhotoModel> list, RecyclerView touchHelper) {
        this.photoList = list;
        spacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 8);
        endSpacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 12);
        dragHelper = new AddPhotoViewDragHelper(list, touchHelper);
        itemSize = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 130);
        loadParams = new ImageLoadParams();
        // Placeholder and error image are the same flat colour, so an empty path in
        // onBindViewHolder shows just that colour; the load size matches the 130 dp tile.
        loadParams.placeholder = R.color.color_F5F5F5;
        loadParams.errorholder = R.color.color_F5F5F5;
        loadParams.animate = false;
        loadParams.width = itemSize;
        loadParams.height = itemSize;
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    @Override
    public void onBindViewHolder(final AddImageHolder holder, final int position) {

        final PhotoModel model = photoList.get(position);
        // Margins depend on position: with three items, index 0 gets none, index 1 gets 8 dp on
        // the left, and index 2 gets 8 dp left and 12 dp right. A single item falls into the first
        // branch and gets no end spacing.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (params != null) {
            if (position == 0) {
                params.leftMargin = 0;
                params.rightMargin = 0;
            } else if (position == photoList.size() - 1) {
                params.leftMargin = spacing;
                params.rightMargin = endSpacing;
            }else {
                params.leftMargin = spacing;
                params.rightMargin = 0;
            }
            params.height = itemSize;
            params.width = itemSize;
            holder.itemView.setLayoutParams(params);
        }
        // Lets the delete icon mirror itself in right-to-left layouts.
        holder.deleteButton.getDrawable().setAutoMirrored(true);
        if (StringUtils.isNotEmpty(model.compressPath)) {
            holder.addButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), holder.imageView, model.compressPath, loadParams, null);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), holder.imageView, "", loadParams, null);
        }
        // Listeners are set anew on each bind and capture this bind's position; after a drag, the
        // helper's clearView rebinds every item, so the listeners get current positions again.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null){
                    callback.onAddClick();
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    // Passes the shared list together with the path of the item now at the
                    // captured position.
                    callback.onDeleteClick(position, photoList, photoList.get(position).compressPath);
                }
            }
        });
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only tiles with a compressPath start a drag, because the helper turns off
                // long-press dragging and depends on this explicit startDrag; onDragStart is still
                // reported for the add tile.
                if (StringUtils.isNotEmpty(model.compressPath)){
                    dragHelper.getTouchHelper().startDrag(holder);
                }
                if (callback != null){
                    callback.onDragStart();
                }
                // Returning true consumes the long press, so no click follows it when the finger
                // lifts.
                return true;
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onPhotoClick(v, position);
                }
            }
        });

    }

    @Override
    public AddImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates through the framework's ViewFactory inflater with the framework context, not
        // through an inflater taken from the parent.
        ViewFactory factory = ViewFactory.from(QuavolixFramework.getContext());
        LayoutInflater inflater = factory.getLayoutInflater();

        View view = inflater.inflate(R.layout.base_adapter_add_image, parent, false);

        AddImageHolder holder = new AddImageHolder(view);
        return holder;
    }

    /**
     * 设置回调接口
     */
    public void setCallback(OnAddPhotoCallback callback) {
        this.callback = callback;
        dragHelper.setCallback(callback);
    }

}
