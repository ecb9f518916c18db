package com.quavolix.crsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnCheckDownloadApkListener;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;

/**
 * View helpers of the ad views: tinting, the insert ad's status bar, text measuring, whether a
 * list's video item is on screen, app downloads of download ads, and the taps an ad handles
 * itself (a phone call, an app link) before its page opens.
 */
public class ViewUtil {

    public static void setColorFilter(ImageView imageView, int color) {
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
    }

    /** Lets the insert ad's dimmed window reach under the status bar. */
    public static void setStatusColor(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** The lines text takes in textView's font at width. */
    public static int getTextViewLineCount(TextView textView, String text, int width) {
        if (textView == null || TextUtils.isEmpty(text) || width <= 0) {
            return 0;
        }
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), false);
        return layout.getLineCount();
    }

    /** Whether the list item at position is wholly on screen. */
    public static boolean isListViewVideoVisiable(ListView listView, int position) {
        if (listView == null) {
            return false;
        }
        View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
        return child != null && isWhollyShown(child);
    }

    /** Whether the item at position (headers before it) is wholly on screen. */
    public static boolean isListViewVideoVisiable(RecyclerView recyclerView, int position, int headerCount) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        View child = recyclerView.getLayoutManager().findViewByPosition(position + headerCount);
        return child != null && isWhollyShown(child);
    }

    private static boolean isWhollyShown(View child) {
        Rect rect = new Rect();
        return child.getLocalVisibleRect(rect) && rect.height() >= child.getHeight();
    }

    /**
     * The tap on model that the ad handles itself: a phone ad dials its number, an app-link ad
     * opens its app. True when handled, so its page is not opened.
     */
    public static boolean interceptJump(Context context, CRModel model) {
        if (context == null || model == null) {
            return false;
        }
        if (!TextUtils.isEmpty(model.telephone)) {
            return start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.telephone)));
        }
        if (!TextUtils.isEmpty(model.deeplink)) {
            return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(model.deeplink)));
        }
        return false;
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Downloads a download ad's app into the downloads folder. */
    public static void apkDownload(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        String dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null
                ? activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                : activity.getFilesDir().getAbsolutePath();
        DLManager.getInstance(activity.getApplicationContext()).startDownloadAuto(url, "", dir, false, new DLTaskListener());
    }

    /** Off WiFi the user is asked first; listener starts the download once they agree. */
    public static void handleAdApkDownload(Activity activity, final OnCheckDownloadApkListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.crsdk_download_mobile_title)
                .setMessage(R.string.crsdk_download_mobile_message)
                .setNegativeButton(R.string.crsdk_download_cancel, null)
                .setPositiveButton(R.string.crsdk_download_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.download();
                        }
                    }
                })
                .show();
    }

    /**
     * Where the video of the list item at position is: {1 when the item is on screen else 0, the
     * top of the video on screen}. rangStart and bottomMargin are the band the caller measures
     * against; viewHeight is the video's height when it has not been laid out yet.
     */
    public static int[] getListViewVisiableRect(ListView listView, View videoView, int position, int viewHeight,
                                                int rangStart, int bottomMargin) {
        if (listView == null) {
            return new int[]{0, 0};
        }
        View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
        return visibleRect(child, videoView);
    }

    /** The same for a RecyclerView item, headers counted before position. */
    public static int[] getRecyclerViewVisiableRect(RecyclerView recyclerView, View videoView, int position, int viewHeight,
                                                    int rangStart, int bottomMargin, int headerCount) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return new int[]{0, 0};
        }
        View child = recyclerView.getLayoutManager().findViewByPosition(position + headerCount);
        return visibleRect(child, videoView);
    }

    private static int[] visibleRect(View child, View videoView) {
        if (child == null || videoView == null || !child.getLocalVisibleRect(new Rect())) {
            return new int[]{0, 0};
        }
        int[] location = new int[2];
        videoView.getLocationOnScreen(location);
        return new int[]{1, location[1]};
    }

    /** Whether view is shown and some of it is on the screen. */
    public static boolean checkIsVisible2(Context context, View view) {
        return view != null && view.isShown() && view.getLocalVisibleRect(new Rect());
    }
}
