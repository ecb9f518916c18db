/*
 * Keeps the photos picked in the last picker session so a later picker can open with them
 * preselected. One process-wide instance, created when getInstance first loads the holder class,
 * keeps a single list. setSelectedPhotos replaces its contents, fillSelectedPhotosCompressPath
 * writes compressed paths into it by position, and getListSelectedPhoto(String) selects from it by
 * compressed path.
 */
package com.oblatia.framework.ui.webview.impl;

import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PhotoTempManager {

    private static final String TAG = "PhotoTempManager";

    private List<PhotoModel> listSelectedPhoto = new ArrayList<>();

    static class Holder {
        static PhotoTempManager instance = new PhotoTempManager();
    }

    public static PhotoTempManager getInstance() {
        return Holder.instance;
    }

    /**
     * Pairs the nth path with the nth stored model and sets both its compressPath and its
     * editPath. If there are more paths than models, the index error is caught, and the models
     * filled before it keep their paths.
     */
    public void fillSelectedPhotosCompressPath(List<String> list) {
        try {
            for (int n = 0; n < list.size(); n++) {
                String compressPath = list.get(n);
                listSelectedPhoto.get(n).compressPath = compressPath;
                listSelectedPhoto.get(n).editPath = compressPath;
                LogUtils.debug(TAG," fillSelectedPhotosCompressPath 填充路径："+compressPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<PhotoModel> getListSelectedPhoto() {
        return listSelectedPhoto;
    }

    /**
     * Replaces the list reference itself, so later calls change the caller's list.
     */
    public void setListSelectedPhoto(List<PhotoModel> listSelectedPhoto) {
        this.listSelectedPhoto = listSelectedPhoto;
    }

    /**
     * Copies first so that passing the stored list itself is not emptied by clear(). A null
     * argument keeps the previous selection.
     */
    public void setSelectedPhotos(List<PhotoModel> photoModels) {
        if (photoModels != null) {
            List<PhotoModel> copy = new ArrayList<>(photoModels);
            listSelectedPhoto.clear();
            listSelectedPhoto.addAll(copy);
            LogUtils.debug(TAG, " setSelectedPhotos 临时保存选择照片：" + photoModels.size());
        }
    }

    /**
     * 按传入的路径 JSON 数组，从已保存的选择集合中取出压缩路径匹配的图片
     */
    public List<PhotoModel> getListSelectedPhoto(String listChooseImages) {
        try {
            if (StringUtils.isEmpty(listChooseImages)) return new ArrayList<>();
            List<PhotoModel> list = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(listChooseImages);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String filePath = jsonArray.optString(i);
                LogUtils.debug(TAG, "遍历路径：" + filePath);
                if (StringUtils.isEmpty(filePath)) continue;
                for (PhotoModel model : listSelectedPhoto) {
                    if (filePath.equalsIgnoreCase(model.compressPath)) {
                        LogUtils.debug(TAG, "=>命中路径：" + filePath);
                        list.add(model);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<PhotoModel>();
    }
}
