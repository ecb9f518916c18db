/*
 * Adds up the display height of a list of description images, each scaled to the screen width. The
 * images are loaded one at a time through FrescoPainter, and each load is started from the
 * callback of the one before it. setDescriptions resets the running total and starts the chain.
 * getTotalHeight returns whatever has been summed so far, which is partial while loads are still
 * pending. loadGeneration makes callbacks from an older chain drop out after a newer
 * setDescriptions call.
 */
package com.oblatia.ecomain.ui.detail_v2.helper;

import android.graphics.Bitmap;

import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterImageParams;
import com.oblatia.ecomain.model.ShopDetailItemModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class GoodsdetailImageheightUtils {

    private final int screenWidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
    private int totalHeight = 0;
    private int loadIndex = 0;
    private int loadGeneration = 0;
    private List<ShopDetailItemModel.DescriptionDetail> descriptions;

    // 加载单个图片，计算高度
    private void loadImageHeight(String imageUrl, OnLoadListener listener) {
        PainterImageParams params = new PainterImageParams();
        params.setCacheEnabled(true);

        FrescoPainter.getInstance().loadImage(imageUrl, params, new PainterCallBack() {
            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                if (bitmap == null) {
                    if (listener != null) {
                        listener.onHeightLoaded(0);
                    }
                    return;
                }
                // The height is scaled to the screen width: an 800×1200 bitmap on a 1080 px screen
                // gives 1.5 × 1080 = 1620. A null bitmap or a failed load reports 0, so the chain
                // still moves on.
                float ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                int x = (int) (ratio * screenWidth);
                if (listener != null) {
                    listener.onHeightLoaded(x);
                }
            }

            @Override
            public void onProgress(String url, int downloaded, int total) {
            }

            @Override
            public void onFailure(String url, Throwable throwable) {
                if (listener != null) {
                    listener.onHeightLoaded(0);
                }
            }
        });
    }

    // 递归加载所有图片的高度
    private void loadHeightAt(String imageUrl, int totalCount) {
        // Captures the generation at request time; a callback from a superseded chain returns
        // without adding or advancing.
        final int generation = loadGeneration;
        loadImageHeight(imageUrl, new OnLoadListener() {
            @Override
            public void onHeightLoaded(int height) {
                if (generation != loadGeneration) {
                    return;
                }
                totalHeight += height;
                // Advances loadIndex before starting the next load and stops after index
                // totalCount - 1, so the images are requested strictly one after another.
                if (loadIndex + 1 < totalCount) {
                    loadIndex++;
                    loadHeightAt(descriptions.get(loadIndex).pict_url, totalCount);
                }
            }
        });
    }

    /**
     * A null or empty list is ignored, leaving the previous total and any running chain untouched.
     */
    public void setDescriptions(List<ShopDetailItemModel.DescriptionDetail> descriptions) {
        if (descriptions == null || descriptions.size() == 0) {
            return;
        }
        totalHeight = 0;
        loadIndex = 0;
        // Bumping the generation makes pending callbacks from the previous list stop at their
        // generation check.
        loadGeneration++;
        this.descriptions = descriptions;
        loadHeightAt(descriptions.get(0).pict_url, descriptions.size());
    }

    // 提供外部获取总高度的方法
    public int getTotalHeight() {
        LogUtils.logInfo("headerViewHeight", "getTotalHeight--->" + totalHeight);
        return totalHeight;
    }

    // 定义一个回调接口，便于异步加载
    private interface OnLoadListener {
        void onHeightLoaded(int height);
    }
}
