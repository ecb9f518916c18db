/*
 * Holds fixed image size constants for ad slots, the Fresco scale type for open-screen ad images,
 * and a helper that picks the aspect ratio for multi-image slots.
 */
package com.quavolix.crsdk.manager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.oblatia.sdk.common.image.beans.ImageSize;

public class AdImageSizeManager {

    public static final int IMG_H_96 = 96; //入口图标宽的尺寸标准
    public static final int IMG_H_200 = 200; // banner高的尺寸标准
    public static final int IMG_H_264 = 264; // 图集高的尺寸标准
    public static final int IMG_H_300 = 300; // 侧边栏高的尺寸标准
    public static final int IMG_W_640 = 640; // 文章广告图宽的尺寸标准
    public static final int IMG_W_320 = 320; // 交互广告图宽的尺寸标准
    public static final int IMG_W_750 = 750; // 头条图片宽的尺寸标准
    public static final int IMG_H_115 = 115; // 小类广告图高的尺寸
    public static final int IMG_H_113 = 113; // 文章流
    public static final int IMG_H_360 = 360; // 文章流
    public static final int IMG_H_1080 = 1080;// 横版广告高度

    /**
     * 开屏广告图的Fresco Scale类型
     */
    public static final ScalingUtils.ScaleType OPEN_SCREEN_IMG = ScalingUtils.ScaleType.FIT_XY;

    /**
     * The private constructor keeps this a static holder that is never instantiated.
     */
    private AdImageSizeManager(){}

    /**
     * 获取多图位ImageSize
     *
     * @param isOneOnelineTwoRatio 为true时返回1:1，否则返回3:2
     * @return
     */
    public static ImageSize getThreeImageSize(boolean isOneOnelineTwoRatio) {
        // A true flag yields a square 1:1 ImageSize; false yields the one built from 3 and 2,
        // matching the 3:2 in the doc comment.
        if (isOneOnelineTwoRatio) {
            return new ImageSize(1, 1);
        } else {
            return new ImageSize(3, 2);
        }
    }
}
