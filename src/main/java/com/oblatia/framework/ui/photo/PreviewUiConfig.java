/*
 * Mutable set of options for the image preview screen, read through its public fields. The
 * constructors set the mode, image list, start position and operation listener. fromPaths builds a
 * preview-mode config from plain paths or URLs, with save and delete enabled.
 */
package com.oblatia.framework.ui.photo;

import android.view.View;

import com.oblatia.framework.ui.photo.model.PreviewImageModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class PreviewUiConfig {
    /**
     * Values for mode. Constructors that take no mode use 1, which is MODE_PREVIEW.
     */
    public static final int MODE_EDIT = 2;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_PREVIEW = 1;
    public static final int STYLE_DARK = 2;
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_LIGHT = 1;
    public View customHeaderView;
    public PreviewImageActivity.OnFinishListener finishListener;
    public List<PreviewImageModel> imageModels;
    public int layoutResId;
    public int mode;
    public PreviewImageActivity.OnOperationListener operationListener;
    public int startIndex = 0;
    public int startPosition;
    public int textColor;
    public int backgroundColor;
    public boolean showSaveButton;
    /** Asked for by the older web view's preview; this preview screen has no share menu. */
    public boolean showShareMenu;
    public int shareModuleId;
    public boolean showBottomBar;
    public boolean showIndicator;
    public boolean showCheckBox;
    public boolean showDelete;
    public int maxSelectCount = 0;
    public boolean allowEditing = false;
    public int themeResId;
    /** drag the picture down to close the preview */
    public boolean enableDrag;
    public boolean fullScreen;
    public int previewType;
    /** the thumbnail the preview opens from */
    public View sourceView;
    public boolean enableLongPress;

    /**
     * Marker annotation with source retention, so it is discarded at compile time and has no
     * members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PreviewMode {
    }

    /**
     * A null list throws. An empty list yields a config with no images. Each entry becomes an
     * unselected model whose url is the given string.
     */
    public static PreviewUiConfig fromPaths(ArrayList<String> arrayList) {
        int size = arrayList.size();
        List<PreviewImageModel> imageModels = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PreviewImageModel previewImageModel = new PreviewImageModel();
            previewImageModel.selected = false;
            previewImageModel.url = arrayList.get(i);
            imageModels.add(previewImageModel);
        }
        // Mode 1 (MODE_PREVIEW), start position 0, no operation listener. startIndex is also set
        // to 0 below.
        PreviewUiConfig previewUiConfig = new PreviewUiConfig(1, imageModels, 0, null);
        previewUiConfig.showSaveButton = true;
        previewUiConfig.showDelete = true;
        previewUiConfig.startIndex = 0;
        return previewUiConfig;
    }

    public PreviewUiConfig(List<PreviewImageModel> list, int startPosition) {
        this(1, list, startPosition, null);
    }

    public PreviewUiConfig(int mode, List<PreviewImageModel> list, int startPosition, PreviewImageActivity.OnOperationListener onOperationListener) {
        this.mode = mode;
        // The list is stored by reference, so later changes by the caller show up in this config.
        this.imageModels = list;
        this.startPosition = startPosition;
        this.operationListener = onOperationListener;
    }
}
