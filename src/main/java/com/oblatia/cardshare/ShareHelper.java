/*
 * Shares an on-screen view as an image and offers layout helpers for the views being shared.
 * Screen captures are drawn into an RGB_565 bitmap, saved as JPEG and passed through Compressor on
 * a background task, with results posted back to the main thread. The shareView overloads fill
 * missing arguments with null and end in showPreviewShareDialog, which builds a BaseShareInfo and
 * shows a PreviewShareDialog with the preview flag set to true. A single static sharing flag ties
 * the pieces together: showLoading sets it, and hideLoading and the preview dialog's cancel and
 * dismiss callbacks clear it, while isSharing reads it.
 */
package com.oblatia.cardshare;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblatia.compressor.Compressor;
import com.oblatia.compressor.OnCompressListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public class ShareHelper {
    public final static String CODE_102 = "102";
    public final static String CODE_101 = "101";
    public final static String CODE_003 = "003";
    /**
     * Process-wide and shared by every caller of this class; it is set on the thread that calls
     * showLoading and cleared on the UI thread.
     */
    private static boolean sharing = false;

    /**
     * Always writes into the sized cache directory, because compressToCache is passed as true.
     */
    public static void compressScreenShot(final Bitmap screenShot, final String screenShotName, final OnCompressListener onCompressListener) {
        compressBitmapToFile(true, screenShot, screenShotName, onCompressListener);
    }

    /**
     * A null or recycled bitmap gets onError(null) at once on the caller's thread, without
     * onStart. Otherwise onStart runs on the caller's thread, and the single later onSuccess or
     * onError call is posted to the main thread.
     */
    public static void compressBitmapToFile(final boolean compressToCache, final Bitmap screenShot, final String screenShotName, final OnCompressListener onCompressListener) {
        if (screenShot == null || screenShot.isRecycled()) {
            onCompressListener.onError(null);
            return;
        }
        onCompressListener.onStart();

        TaskManager.getInstance().submit("screenShotCompress", new Runnable() {
            @Override
            public void run() {
                // Bound to the main looper so that listener callbacks reach the UI thread
                // whichever worker thread runs this task.
                final Handler handler = new Handler(Looper.getMainLooper());
                FileOutputStream fos = null;
                try {
                    String cacheDiscName = CacheDisc.getSizedCacheDir(QuavolixFramework.getContext());
                    if (!compressToCache) {
                        cacheDiscName = QuavolixFramework.getContext().getFilesDir().getAbsolutePath();
                        // The endsWith check avoids a double slash, e.g. "/data/files" becomes
                        // "/data/files/screenShot_share_images/".
                        cacheDiscName = cacheDiscName.endsWith("/") ? cacheDiscName + "screenShot_share_images/" : cacheDiscName + "/screenShot_share_images/";
                        final File cache = new File(cacheDiscName);
                        if (!cache.exists()) {
                            FileUtils.createDir(cacheDiscName);
                        }
                    }
                    final File file = new File(cacheDiscName, screenShotName);
                    // A file left from an earlier call with the same screenShotName is replaced,
                    // so reusing a name overwrites the old output.
                    if (file.isFile()) {
                        file.delete();
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    // Quality 100 keeps full detail in the intermediate file; the size reduction
                    // is left to Compressor, which reads this file next.
                    screenShot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    final List<File> list = Compressor.with(QuavolixFramework.getContext())
                            .load(file).get();

                    // Only the first compressed file is handed on; a null or empty result is
                    // reported as onError with no exception.
                    if (list != null && list.size() > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onCompressListener.onSuccess(list.get(0));
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onCompressListener.onError(null);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is copied into a final local so the posted runnable can
                    // capture it.
                    final Exception exception = e;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCompressListener.onError(exception);
                        }
                    });
                } finally {
                    // The stream is closed whether compression succeeded or threw, and a failure
                    // while closing is only printed.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 隐藏加载框
     *
     * @param activity
     */
    public static void hideLoading(final Activity activity) {
        // Runs on the UI thread because the dialog must be dismissed there; isSharing can still
        // return true until this runnable has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PhoneProgressDialog.dismiss(activity);
                sharing = false;
            }
        });

    }

    /**
     * 三方平台编码
     *
     * @param sharePlatform
     * @return
     */
    public static String platformCode(ShareType sharePlatform) {
        // Maps five ShareType values to "0" to "4", e.g. QQ_ZONE gives "3"; any other type gives
        // an empty string, and a null argument throws NullPointerException from the enum switch.
        String result = "";
        switch (sharePlatform) {
            case WX_FRIENDS:
                result = "0";
                break;
            case WX_CIRCLES:
                result = "1";
                break;
            case QQ_FRIENDS:
                result = "2";
                break;
            case QQ_ZONE:
                result = "3";
                break;
            case SINA:
                result = "4";
                break;
            default:
                break;
        }
        return result;
    }

    public static boolean isSharing() {
        return sharing;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Null or already recycled bitmaps are skipped, so calling this twice on the same bitmap
        // does nothing the second time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 设置控件圆角
     *
     * @param view
     * @param radius
     */
    @TargetApi(21)
    public static void setRoundCorners(View view, int radius) {
        // Outline clipping needs API 21, so older devices, a null view or a non-positive radius
        // leave the view unchanged.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        if (view == null) {
            return;
        }
        if (radius <= 0) {
            return;
        }
        final int finalRadius = radius;
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The size is read each time the outline is requested, so the rounded rectangle
                // follows later changes to the view's size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        finalRadius);
            }
        };
        view.setOutlineProvider(viewOutlineProvider);
        // Without clipping, the outline would only shape the shadow, and the content would still
        // draw with square corners.
        view.setClipToOutline(true);
    }

    /**
     * 重塑viewBitmap大小、去除控件背景
     *
     * @param view
     */
    public static void lockViewSizeWithoutBackground(final View view) {
        // The background is kept and removed at once, then restored after the first layout that
        // gives the view a non-zero width.
        final Drawable background = view.getBackground();
        view.setBackground(null);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0) {
                    // Removing the listener here makes the size lock happen only once, even though
                    // global layout fires repeatedly.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                // After the 100 ms delay, the current size is copied into the
                                // view's LayoutParams as fixed pixel values, so later content
                                // changes cannot resize the view.
                                int width = view.getWidth();
                                int height = view.getHeight();
                                view.setBackground(background);
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                layoutParams.width = width;
                                layoutParams.height = height;
                            }
                        }
                    }, 100);
                }
            }
        });
    }

    public static int fitListViewHeight(ListView cardListView, int maxHeight) {
        ListAdapter listAdapter = cardListView.getAdapter();
        // With no adapter, 0 is returned and the list's layout params are left untouched.
        if (listAdapter == null) {
            return 0;
        } else {
            int totalHeight = 0;
            //加上分割线的高度
            int divider = cardListView.getDividerHeight();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Each row is built fresh with no recycled view and measured with unspecified size
                // specs, so rows report their natural height.
                View listItem = listAdapter.getView(i, null, cardListView);
                listItem.measure(0, 0);
                // A divider height is added after every row, including the last. For example,
                // three 100px rows with a 2px divider give a total of 306.
                totalHeight = totalHeight + listItem.getMeasuredHeight() + divider;
                // A maxHeight of zero or less means no cap. With the example above and maxHeight
                // 250, the third row pushes the total to 306, so the height is set to 250 and 250
                // is returned.
                if (totalHeight > maxHeight && maxHeight > 0) {
                    ViewGroup.LayoutParams params = cardListView.getLayoutParams();
                    params.height = maxHeight;
                    cardListView.setLayoutParams(params);
                    return maxHeight;
                }
            }

            ViewGroup.LayoutParams params = cardListView.getLayoutParams();
            params.height = totalHeight;
            cardListView.setLayoutParams(params);
            return totalHeight;
        }
    }

    /**
     * Image shown when the requested image fails to load.
     */
    private static final String DEFAULT_IMAGE_URL = "https://images.example/my_bbbh_mmbh_wd_fx/moren.png";

    /**
     * 加载封面
     *
     * @param iv
     * @param imgUrl
     */
    public static void loadImageWithFallback(final LoaderImageView iv, final String imgUrl) {
        final ImageLoadParams params = new ImageLoadParams();
        params.m = ImageView.ScaleType.CENTER_INSIDE;
        params.c = R.drawable.trans;
        params.b = R.drawable.trans;
        params.a = R.drawable.trans;
        // Only onFail does anything here; the success and progress callbacks are left empty.
        ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), iv, imgUrl, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onExtend(Object... objects) {

            }

            @Override
            public void onProgress(int i, int i1) {

            }

            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String s, Object... objects) {

            }

            @Override
            public void onFail(String s, Object... objects) {
                // The fallback reuses the same params and passes no callback, so a failed fallback
                // does not trigger another retry.
                ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), iv, DEFAULT_IMAGE_URL, params, null);
            }
        });
    }

    /**
     * 截取控件放大镜,用作分享
     *
     * @param shareView
     * @param ignoreMaskView
     * @return 需回收
     */
    public static Bitmap captureViewBitmap(View shareView, @Nullable View ignoreMaskView) {
        if (shareView != null) {
            try {
                // The mask's height is taken off the bottom, e.g. a 1200px view with a 200px mask
                // gives a 1000px bitmap. Drawing starts at the top-left, so the rows below that
                // height are not captured.
                final int shareHeight = shareView.getHeight() - (ignoreMaskView == null ? 0 : ignoreMaskView.getHeight());
                final int shareWidth = shareView.getWidth();
                // RGB_565 has no alpha channel and uses two bytes per pixel. A zero or negative
                // size makes createBitmap throw, which the catch turns into null.
                Bitmap bitmap = Bitmap.createBitmap(shareView.getWidth(), shareHeight, Bitmap.Config.RGB_565);
                shareView.draw(new Canvas(bitmap));
                return bitmap;
            } catch (Throwable t) {
                // Any Throwable, including running out of memory for a large view, gives null
                // instead of propagating.
                return null;
            }
        }
        return null;
    }

    public static void showLoading(final Activity activity) {
        // The flag is set before the dialog appears; the dialog's cancel callback is empty, so
        // cancelling it leaves the flag set until hideLoading runs.
        sharing = true;
        PhoneProgressDialog.show(activity, "加载中", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
    }

    public static void shareView(Activity activity, View shareView, String eventSource) {
        shareViewWithType(activity, shareView, eventSource, null);
    }

    public static void shareViewWithType(final Activity activity, final View shareView, final String eventSource, ShareType mShareType) {
        shareViewWithParams(activity, shareView, eventSource, mShareType, null);
    }

    public static void shareViewWithParams(final Activity activity, final View shareView, final String eventSource, final ShareType mShareType, final HashMap<String, String> eventParamsMap) {
        shareViewWithListener(activity, shareView, eventSource, mShareType, eventParamsMap, null);
    }


    public static void shareViewWithListener(final Activity activity, final View shareView, final String eventSource, final ShareType mShareType, final HashMap<String, String> eventParamsMap, final ShareTypeChoseListener mShareTypeChoseListener) {
        // This overload always shows the preview and passes no dismiss listener or permission
        // checker.
        boolean showVideoIcon = true;
        showPreviewShareDialog(showVideoIcon, activity, shareView, eventSource, mShareType, eventParamsMap, mShareTypeChoseListener,null,null);
    }

    public static void shareViewWithDismissListener(final Activity activity, final View shareView, final String eventSource, final ShareType mShareType, final HashMap<String, String> eventParamsMap, final ShareTypeChoseListener mShareTypeChoseListener, final DialogInterface.OnDismissListener mDismissListener,final PreviewShareDialog.OnCheckPermission checkPermission) {
        boolean showVideoIcon = true;
        showPreviewShareDialog(showVideoIcon, activity, shareView, eventSource, mShareType, eventParamsMap, mShareTypeChoseListener,mDismissListener,checkPermission);
    }

    public static void showPreviewShareDialog(boolean isShowPreview, final Activity activity, final View shareView, final String eventSource, final ShareType mShareType, final HashMap<String, String> eventParamsMap, final ShareTypeChoseListener mShareTypeChoseListener,final DialogInterface.OnDismissListener dismissListener,final PreviewShareDialog.OnCheckPermission onCheckPermission) {
        //封装分享数据
        //初始化数据
        BaseShareInfo baseShareInfo = new BaseShareInfo();
        // A single space is used as the title, not an empty string.
        baseShareInfo.setTitle(" ");
        baseShareInfo.setPatchTextFrom(false);
        baseShareInfo.setShareWXImgSource(true);
        baseShareInfo.setShareWBImgSource(true);
        //启用新的压缩引擎
        baseShareInfo.setUseNewCompressor(true);
        baseShareInfo.setLocation(eventSource);
        baseShareInfo.setShareMediaType(1);
        String imagePath = null;
        if (!StringUtils.isEmpty(imagePath)) {
            ShareImage shareImage = new ShareImage();
            if (imagePath.startsWith("http")) {
                shareImage.setImageUrl(imagePath);
            } else if (imagePath.startsWith("/")) {
                shareImage.setImageUrl("file://" + imagePath);
            }
            baseShareInfo.setShareMediaInfo(shareImage);
        }

        //显示分享Dialog
        PreviewShareDialog mPreviewShareDialog = new PreviewShareDialog(activity, baseShareInfo, mShareTypeChoseListener, shareView, mShareType, eventParamsMap);
        // The isShowPreview argument is passed straight to setShareEnabled.
        mPreviewShareDialog.setShareEnabled(isShowPreview);
        mPreviewShareDialog.copyText("告诉好友我今天的状况");
        mPreviewShareDialog.setSource(eventSource);
        // Cancelling the dialog clears the flag directly; Android dialogs also dismiss on cancel,
        // so the dismiss listener below clears it again.
        mPreviewShareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                sharing = false;
            }
        });
        mPreviewShareDialog.setPermissionChecker(onCheckPermission);
        mPreviewShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The flag is cleared before the caller's own dismiss listener runs, so that
                // listener already sees isSharing return false.
                sharing = false;
                if(dismissListener != null){
                    dismissListener.onDismiss(dialogInterface);
                }
            }
        });
        mPreviewShareDialog.show();
    }
}
