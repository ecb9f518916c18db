package com.velmefen.seeyou.community.ui.views.callback;

import android.view.View;

import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.List;

/**
 * 本地图片的回调接口
 */
public interface OnAddPhotoCallback {
    /**
     * 拖动开始
     */
    void onDragStart();

    /**
     * 点击删除子节点
     */
    void onDeleteClick(int pos, List<PhotoModel> photoList, String path);

    /**
     * 拖动修改
     */
    void onPhotosChanged(List<PhotoModel> photoList);

    /**
     * 点击相机回调
     */
    void onAddClick();

    /**
     * 点击图片
     *
     * @param view     图片
     * @param position 位置
     */
    void onPhotoClick(View view, int position);
}
