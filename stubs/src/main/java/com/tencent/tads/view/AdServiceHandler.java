package com.tencent.tads.view;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Tencent tads ads SDK: no ads for this device.
 * <p>
 * What the app does for the ads SDK: share panels, progress and the landing page's title bar.
 */
public interface AdServiceHandler {
    void showSharePanel(Activity activity, String title, String summary, String url, String imageUrl, boolean isFromLandingPage, AdServiceListener listener);

    void shareToWXTimeLine(Activity activity, String title, String summary, String url, String imageUrl, AdServiceListener listener);

    void shareToWXFriend(Activity activity, String title, String summary, String url, String imageUrl, AdServiceListener listener);

    void showProgressBar(Activity activity, AdServiceListener listener);

    void hideProgressBar(Activity activity);

    void pauseActivity(Activity activity);

    void resumeActivity(Activity activity);

    CommonLPTitleBar customTitleBar(Context context);
}
