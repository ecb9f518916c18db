/*
 * Carries the settings of one photo pick: counts, ids, crop and source as public fields, texts and
 * switches as private fields behind accessors. PhotoController.pickPhotos copies the all-pictures
 * folder name, getMaxSelectCount, the video switch, the video length bounds and userId into the
 * gallery intent. commitPick checks single mode to choose its listener call, and isClipMode and
 * isShowTakePhoto read the crop, multi-select and camera-cell fields. Being Serializable, a config
 * can ride in an Intent extra, but its two click listeners are transient and come back null after
 * that.
 */
package com.oblatia.framework.ui.photo.model;

import android.view.View;

import java.io.Serializable;

/**
 * What a caller asks of the photo picker (PhotoActivity): how many photos, whether to crop, who
 * picks them and from where, and the texts and switches of the picker's screens. The picker copies
 * the counts and switches into PhotoStaticHelper when it starts.
 */
public class PhotoConfig implements Serializable {
    /** Photos the caller wants at most. */
    public int maxCount = 9;
    /** Set by the picker when it hands its own config on; 0 means maxCount. */
    public int maxSelectCount;
    /**
     * PhotoController.isClipMode is true only when this is set and multiSelect is false, so a crop
     * request has no clip effect in a multi-select pick.
     */
    public boolean cropEnabled;
    /**
     * True for the no-argument constructor; the counted constructors set it from maxCount instead.
     */
    public boolean multiSelect = true;
    /**
     * Sent to the gallery screen as the userid extra by pickPhotos.
     */
    public long userId;
    public long selectionId;
    /** Where the picker was opened from, e.g. "forumReply" or "pregrany_paper". */
    public String source;
    public String sourceType;
    public String sourceName = "";
    public String sceneTag = "";
    /** Options handed to the PhotoController for this pick and for the controller itself. */
    public int pickOption;
    public int controllerOption;
    /**
     * Read by PhotoController.isShowTakePhoto; it stays false unless set, and without a config the
     * controller also answers false.
     */
    public boolean showTakePhoto;
    /** Width:height of the clip frame; empty means the default frame. */
    public String clipRatio;
    public boolean canLightEdit = true;
    /** An extra entry of the picker's menu and what it does. */
    public String extraText;
    /**
     * Transient, so serialization drops it: a config read back from an Intent or Bundle has null
     * here even if the caller set a listener.
     */
    public transient View.OnClickListener extraClickListener;

    private String title;
    private String titleText;
    private String confirmText;
    private String previewHint;
    private String allPhotoHint;
    /**
     * When null, pickPhotos and getBucketList name the all-pictures album with a built-in default
     * instead.
     */
    private String allPhotoFolderName;
    private String resumeText;
    private String chooseText;
    private String babyInfo;
    private String otherParams;
    private String cropSize;
    private boolean showCamera = true;
    private boolean showAllPhotoFolder;
    private boolean wideGrid = true;
    /**
     * Sent as the isSupportVideo extra of the gallery intent.
     */
    private boolean supportVideo;
    /**
     * When set, commitPick calls onFinishPickingSingle with the first selected item, or null on
     * cancel or an empty selection, instead of onFinishPicking with a copy of the list.
     */
    private boolean singleMode;
    private boolean showOriginal;
    private boolean editEnabled;
    private boolean defaultStyle = true;
    private boolean newStyle;
    private boolean needCompress;
    private boolean showGif = true;
    private boolean forceImageLoader;
    private boolean useImageLoader = true;
    private boolean showAlbumMenu = true;
    private boolean showBottomDialog;
    private int photoLimit = 1;
    private int spanCount;
    private long maxLimit;
    private long minLimit;
    private String customMenuTitle;
    /**
     * Transient like extraClickListener, so it is null after the config is serialized and read
     * back.
     */
    private transient View.OnClickListener customMenuClickListener;
    private int customMenuIndex;
    private String albumStatisticsSource;
    private String cameraEventData;

    public PhotoConfig() {
    }

    /**
     * multiSelect follows maxCount: maxCount 1 gives false, so with crop true isClipMode holds;
     * maxCount 9 gives true, and the crop flag then has no clip effect. maxSelectCount stays 0, so
     * getMaxSelectCount yields maxCount.
     */
    public PhotoConfig(int maxCount, boolean crop, long userId) {
        this.maxCount = maxCount;
        this.cropEnabled = crop;
        this.multiSelect = maxCount > 1;
        this.userId = userId;
    }

    /**
     * Delegates the counts, crop and user id to the three-argument constructor before setting
     * source.
     */
    public PhotoConfig(int maxCount, boolean crop, long userId, String source) {
        this(maxCount, crop, userId);
        this.source = source;
    }

    /**
     * Zero or negative maxSelectCount falls back to maxCount: with maxSelectCount 0 and maxCount 9
     * the result is 9, with maxSelectCount 3 it is 3 whatever maxCount is. pickPhotos sends this
     * as the maxCount extra.
     */
    public int getMaxSelectCount() {
        return maxSelectCount > 0 ? maxSelectCount : maxCount;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    /**
     * Same value as isCropEnabled; both read cropEnabled.
     */
    public boolean isCrop() {
        return cropEnabled;
    }

    public long getSelectionId() {
        return selectionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getPreviewHint() {
        return previewHint;
    }

    public void setPreviewHint(String previewHint) {
        this.previewHint = previewHint;
    }

    public String getAllPhotoHint() {
        return allPhotoHint;
    }

    public void setAllPhotoHint(String allPhotoHint) {
        this.allPhotoHint = allPhotoHint;
    }

    public String getAllPhotoFolderName() {
        return allPhotoFolderName;
    }

    public void setAllPhotoFolderName(String allPhotoFolderName) {
        this.allPhotoFolderName = allPhotoFolderName;
    }

    public void setResumeText(String resumeText) {
        this.resumeText = resumeText;
    }

    public void setChooseText(String chooseText) {
        this.chooseText = chooseText;
    }

    public void setBabyInfo(String babyInfo) {
        this.babyInfo = babyInfo;
    }

    public void setOtherParams(String otherParams) {
        this.otherParams = otherParams;
    }

    public void setCropSize(String cropSize) {
        this.cropSize = cropSize;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isShowAllPhotoFolder() {
        return showAllPhotoFolder;
    }

    public void setShowAllPhotoFolder(boolean showAllPhotoFolder) {
        this.showAllPhotoFolder = showAllPhotoFolder;
    }

    public boolean isWideGrid() {
        return wideGrid;
    }

    public void setWideGrid(boolean wideGrid) {
        this.wideGrid = wideGrid;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public boolean isEditEnabled() {
        return editEnabled;
    }

    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }

    public void setDefaultStyle(boolean defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public void setNewStyle(boolean newStyle) {
        this.newStyle = newStyle;
    }

    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public boolean isForceImageLoader() {
        return forceImageLoader;
    }

    public boolean isUseImageLoader() {
        return useImageLoader;
    }

    public boolean isShowAlbumMenu() {
        return showAlbumMenu;
    }

    public boolean isShowBottomDialog() {
        return showBottomDialog;
    }

    public int getPhotoLimit() {
        return photoLimit;
    }

    public void setPhotoLimit(int photoLimit) {
        this.photoLimit = photoLimit;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /** Longest video length in ms; 0 means no limit. */
    public long getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(long maxLimit) {
        this.maxLimit = maxLimit;
    }

    /**
     * Sent by pickPhotos as the minVideoDuration extra, next to getMaxLimit as maxVideoDuration.
     */
    public long getMinLimit() {
        return minLimit;
    }

    public void setMinLimit(long minLimit) {
        this.minLimit = minLimit;
    }

    public String getCustomMenuTitle() {
        return customMenuTitle;
    }

    public View.OnClickListener getCustomMenuClickListener() {
        return customMenuClickListener;
    }

    public int getCustomMenuIndex() {
        return customMenuIndex;
    }

    public String getAlbumStatisticsSource() {
        return albumStatisticsSource;
    }

    public String getCameraEventData() {
        return cameraEventData;
    }
}
