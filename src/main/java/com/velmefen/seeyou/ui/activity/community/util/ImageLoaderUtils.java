package com.velmefen.seeyou.ui.activity.community.util;

import android.app.Activity;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.common.image.ImageLoadParams;

/**
 * The community lists' image settings: the page-grey placeholder, failure and background every
 * community image shows while it loads or when it fails, and the size an image URL names.
 */
public class ImageLoaderUtils {

    public static void initParams(ImageLoadParams params) {
        params.placeholder = R.color.black_f;
        params.failholder = R.color.black_f;
        params.bgholder = R.color.black_f;
    }

    /** The same settings; the activity only names the screen the image is on. */
    public static void initParams(ImageLoadParams params, Activity activity) {
        initParams(params);
    }

    public static void setDefaultParams(ImageLoadParams params, Activity activity) {
        initParams(params);
    }

    /** {width, height} the URL names, or {0, 0} when it names none. */
    public static int[] getImageSize(String url) {
        int[] size = UrlUtil.parseImageSize(url);
        return size != null ? size : new int[]{0, 0};
    }

    /** The height the image takes at the given width, keeping the ratio the URL names (square when it names none). */
    public static int getScaledHeight(String url, int width) {
        int[] size = getImageSize(url);
        if (size[0] <= 0 || size[1] <= 0) {
            return width;
        }
        return (int) ((long) width * size[1] / size[0]);
    }
}
