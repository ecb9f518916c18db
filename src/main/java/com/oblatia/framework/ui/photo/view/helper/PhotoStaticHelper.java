/*
 * Keeps the settings and listeners of one photo selection in a single process-wide instance whose
 * public fields the camera and album helpers read directly, such as cameraTag, storageTag and
 * cropEnabled. init fills it from a PhotoConfig and passes the controller option on to
 * PhotoController, initWithContext starts PhotoController, and reset clears the listeners and tags
 * and releases PhotoController.
 */
package com.oblatia.framework.ui.photo.view.helper;

import android.content.Context;

import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.listener.OnAnalyzeListener;
import com.oblatia.framework.ui.photo.listener.OnPhotoMenuListener;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册辅助类
 *
 */
public class PhotoStaticHelper {
    /**
     * Holder idiom: the instance is created when getInstance first touches Holder.
     */
    static class Holder {
        static PhotoStaticHelper instance = new PhotoStaticHelper();
    }

    // 请求使用手机拍摄权限
    public String cameraTag;
    // 请求使用手机存储权限
    public String storageTag;
    public OnSelectPhotoListener selectListener;
    // 分析器
    public OnAnalyzeListener analyzeListener;
    public OnPhotoMenuListener menuListener;
    // 已选择图片集合
    public List<PhotoModel> selectedPhotos = new ArrayList<>();
    // 最多选择图片数量
    public int maxSelectCount = 9;
    // 是否开启裁剪
    public boolean cropEnabled = false;
    //是否开启多选
    public boolean multiSelect = false;

    public long selectionId;
    public String sourceName = "";
    public boolean showTakePhoto = false;
    public PhotoConfig config;

    public static PhotoStaticHelper getInstance() {
        return Holder.instance;
    }

    /**
     * config must not be null, since its values are read here; a null selectedPhoto keeps the
     * current selection, a non-null one replaces it. menuListener is not set here.
     */
    public void init(String storageTag, String cameraTag, List<PhotoModel> selectedPhoto, PhotoConfig config, OnSelectPhotoListener listener, OnAnalyzeListener analyzeListener) {
        this.storageTag = storageTag;
        this.cameraTag = cameraTag;
        this.analyzeListener = analyzeListener;
        if (selectedPhoto != null) {
            this.selectedPhotos.clear();
            this.selectedPhotos.addAll(selectedPhoto);
        }
        this.config = config;
        this.maxSelectCount = config.getMaxSelectCount();
        this.cropEnabled = config.isCrop();
        this.selectionId = config.getSelectionId();
        this.multiSelect = config.multiSelect;
        this.sourceName = config.sourceName;
        showTakePhoto = config.showTakePhoto;
        this.selectListener = listener;
        PhotoController.getInstance().setControllerOption(config.controllerOption);
    }

    public void initWithContext(Context context) {
        // Keeps any config set by init and only supplies a default PhotoConfig when none is set.
        if (config == null) {
            config = new PhotoConfig();
        }
        PhotoController.getInstance().init(context);
        PhotoController.getInstance().setEnabled(true);
    }

    /**
     * Leaves selectedPhotos, maxSelectCount, multiSelect, selectionId, sourceName and
     * showTakePhoto unchanged; they keep their last values until init sets them again.
     */
    public void reset() {
        cropEnabled = false;
        config = null;
        selectListener = null;
        analyzeListener = null;
        storageTag = null;
        cameraTag = null;
        menuListener = null;
        PhotoController.getInstance().release();
    }
}
