/*
 * Shows a pull-to-refresh header made of a picture and a heart that is drawn in as the user pulls.
 * The framework's callbacks move a small state machine. onScroll draws the heart only in
 * PULL_TO_REFRESH, stableRefreshing completes and starts the heart once REFRESHING, and reset
 * clears the heart and returns to pulling. The picture is either the bundled default or a remote
 * image sized to the screen, and its URL can be stored in and read from shared preferences.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.views.HeartView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

public class EcoImageLoadingLayout extends LoadingLayout {
    public static final String HOME_REFRESH_TIP_IMAGE_URL = "home_refresh_tip_image_url";

    protected static final int PULL_TO_REFRESH = 0;
    protected static final int RELEASE_TO_REFRESH = 1;
    protected static final int REFRESHING = 2;
    protected static final int MANUAL_REFRESHING = 3;


    /**
     * Current phase; the code here sets only PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING.
     */
    int state = PULL_TO_REFRESH;

    LoaderImageView mContentView;
    HeartView mHeartView;

    public EcoImageLoadingLayout(Context context) {
        this(context, null);
    }

    public EcoImageLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = ViewUtil.chooseInflater(context);
        View view = inflater.inflate(R.layout.layout_loadinglayout_show_iamge, this);
        mContentView = (LoaderImageView) view.findViewById(R.id.content_view);
        mHeartView = (HeartView) view.findViewById(R.id.process_view);
    }

    public void loadTipsDate(boolean isPause) {
        // Ignores isPause and always puts back the default picture.
        loadDefaultImage();
    }

    @Override
    public void setTimeText() {
    }

    public LoaderImageView getContentView() {
        return mContentView;
    }

    /**
     * 按下拉距离绘制心形进度
     */
    private void drawHeartProgress(int scrollY) {
        // Fraction of the switch height pulled, with the sign ignored. Example: a 40 px heart
        // gives a switch height of 60, so a pull of 30 draws 0.5 of the path; pulls past 60 pass
        // values above 1.
        float sub = Math.abs(scrollY) * 1f / getScrollSwitchHeight();
        mHeartView.drawingPath(sub);
    }

    @Override
    public void pullToRefresh() {
        // 开始下拉刷新
        state = PULL_TO_REFRESH;
    }

    @Override
    public void releaseToRefresh() {
        LogUtils.i("HeartView", " releaseToRefresh");
        state = RELEASE_TO_REFRESH;
    }

    @Override
    public void refreshing() {
        LogUtils.i("HeartView", " refreshing");
        state = REFRESHING;
    }

    @Override
    public void onScroll(final int currentY) {
        if (state == PULL_TO_REFRESH) {
            drawHeartProgress(currentY);
        }
    }


    public void updateRefreshImage(String imageUrl) {
        // An empty or null URL leaves the current picture untouched.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        int[] bounds = UrlUtil.getImageSize(imageUrl);
        // The target width starts at four fifths of the display width.
        int imageWidth = DeviceUtils.getDisplayWidth(getContext()) * 4 / 5;
        int imageHeight;
        // With a two-value size, the height keeps the image's aspect ratio at that width. Example:
        // a 1080 px display gives width 864, and a 1000 x 500 image gets height 432, with the
        // width rederived as 864.
        if (bounds != null && bounds.length == 2) {
            imageHeight = bounds[1] * imageWidth / bounds[0];
            // Images at least as tall as they are wide are capped at half the screen height, and
            // the width is rederived from that height. Example: an 800 x 1200 image on a 2400 px
            // screen gets height 1200 and width 800.
            if (imageHeight >= imageWidth) {
                imageHeight = DeviceUtils.getScreenHeightPixels(getContext()) / 2;
            }
            imageWidth = imageHeight * bounds[0] / bounds[1];
        } else {
            // Without usable size data, the height is half the screen and the width stays at four
            // fifths of the display.
            imageHeight = DeviceUtils.getScreenHeightPixels(getContext()) / 2;
        }
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                imageHeight);
        // The view spans the full width at the computed height. The computed width goes only to
        // the loader, together with FIT_CENTER and the default picture as placeholder.
        mContentView.setLayoutParams(layoutparams);
        EcoImageLoaderUtils.loadImageWithPlaceholder(QuavolixFramework.getContext(), mContentView, imageUrl, ImageView.ScaleType.FIT_CENTER, imageWidth, imageHeight, R.drawable.apk_refresh_pic);

    }

    public void loadDefaultImage() {
        if (mContentView != null) {
            mContentView.setImageResource(R.drawable.apk_refresh_pic);
        }

    }

    /**
     * 保存刷新图片url
     */
    public void saveRefreshImage(String url) {
        // Stores the URL under HOME_REFRESH_TIP_IMAGE_URL; getRefreshImage reads the same key
        // back.
        SharedPreferencesUtil.putString(HOME_REFRESH_TIP_IMAGE_URL, url, getContext());
    }

    /**
     * 获取保存的刷新图片url
     */
    public String getRefreshImage() {
        return SharedPreferencesUtil.getString(HOME_REFRESH_TIP_IMAGE_URL, getContext());
    }

    @Override
    public void reset() {
        LogUtils.log("HeartView reset");
        mHeartView.reset();
        state = PULL_TO_REFRESH;
    }

    @Override
    public void stableRefreshing() {
        super.stableRefreshing();
        if (state == REFRESHING) {
            // Draws the full heart before starting it, so the refreshing animation begins from a
            // complete shape.
            mHeartView.drawingPath(1);
            mHeartView.start();
        }
    }

    @Override
    public int getScrollMiniHeight() {
        return mHeartView.getHeight();
    }

    @Override
    public int getScrollSwitchHeight() {
        return Float.valueOf(1.5f * mHeartView.getHeight()).intValue();
    }

    @Override
    public int getScrollMaxHeight() {
        return getMeasuredHeight() + 8;
    }


}
