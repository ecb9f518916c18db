/*
 * Opens a preview of a list of remote image URLs, starting at a given index, with the save and
 * share menus turned on. handle builds one non-local PreviewImageModel per URL in list order and
 * passes them, with position, to PreviewImageActivity.
 */
package com.oblatia.framework.biz.ui.webview.impl;

import android.content.Context;

import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览能力
 *
 */
public class PhotoPreviewController {
    private ArrayList<String> urls;
    private int position;
    private Context mContext;

    public PhotoPreviewController(Context mContext, int position, ArrayList<String> urls) {
        this.position = position;
        this.urls = urls;
        this.mContext = mContext;
    }

    public void handle() {
        int size = urls.size();
        List<PreviewImageModel> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PreviewImageModel pm = new PreviewImageModel();
            pm.isLocal = false;
            pm.url = urls.get(i);
            list.add(pm);
        }
        // The model list keeps the order of urls, so position 0 shows the first URL; position is
        // handed over as given.
        PreviewUiConfig previewUiConfig = new PreviewUiConfig(1, list, position,null);
        previewUiConfig.showSaveButton = true; // save 菜单
        previewUiConfig.showShareMenu = true; // share 菜单
        previewUiConfig.shareModuleId = 0; // 分享的模块id
        PreviewImageActivity.enterActivity(mContext, previewUiConfig);
    }
}
