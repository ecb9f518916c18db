/*
 * Manages the signed-in user's avatar: it uploads a chosen image, keeps a local copy, records the
 * image key, and later shows, refreshes or re-downloads the picture. An upload goes through
 * ImageUploader. On success it copies the source file into the per-account-type avatar file and
 * stores that file's name with AccountHelper. The display methods resolve the cached file from the
 * stored key; when it is missing they download it, copy it into the same avatar file, and set the
 * bitmap on the UI thread. checkAvatarUpdate sends a conditional request with the ETag saved for
 * the current user: a 200 stores the new ETag and downloads again, and a 304 does nothing.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.utils.ConfigInterceptUtils;
import com.oblatia.app.common.util.ImageUtils;
import com.oblatia.framework.common.App;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.listener.OnPhotoHDListener;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.util.FrameworkDiskCacheUtils;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.Map;

/**
 * 用户头像管理器
 * <p>
 * 管理用户头像
 *
 */
public class UserPhotoManager extends UserBaseManager {
    private static final String TAG = "UserPhotoManager";
    public static final String MP_URL_PREFIX = "www.media.example/";
    public static final String QUERY_SEPARATOR = "?";

    private static UserPhotoManager instance;

    /**
     * Lazily creates one shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static UserPhotoManager getInstance() {
        if (instance == null) {
            instance = new UserPhotoManager();
        }
        return instance;
    }

    public interface OnUserPhotoListener {
        /**
         * Receives true with an empty message after an upload succeeds. It receives false with the
         * uploader's third failure string when the upload fails, or false with an empty message
         * when the local file checks fail.
         */
        void onResult(boolean success, String errorMsg);
    }

    private boolean busy = false;

    /**
     * 上传返回异常
     */
    @SuppressWarnings("serial")
    class TaskFailException extends Exception {
		/**
		 * Thrown by uploadUserPhoto before anything is sent; uploadPhoto catches it and reports a
		 * failed result to the listener.
		 */
		public TaskFailException(String msg) {
			super(msg);
		}

		public TaskFailException() {
		}
	}

    /**
     * 上传用户头像
     */
    private void uploadUserPhoto(final Context context, @NonNull String fileName,
                                 final OnUserPhotoListener resultListener) throws TaskFailException {
        // Checks that a file name was given and that the file exists before any upload is queued,
        // so the uploader only ever sees a readable local path.
        if (StringUtils.isNull(fileName)) {
            Log.i(TAG, "uploadUserPhoto: fileName==null");
            throw new TaskFailException();
        }

        final File srcFile = new File(fileName);
        if (!srcFile.exists()) {
            Log.i(TAG, "uploadUserPhoto: srcFile not exist: " + fileName);
            throw new TaskFailException();
        }

        // The upload is described by the avatar cache file's name but the source file's path. The
        // bytes come from srcFile, while everything afterwards refers to the account-type name
        // "avatar_" plus the account type.
        final File cacheFile = getAvatarFile(context);
        final String cacheName = cacheFile.getName();
        String targetFileFullName = srcFile.getAbsolutePath();

        UnUploadPicModel mUnUploadPicModel = new UnUploadPicModel();
        mUnUploadPicModel.strFileName = cacheName;
        mUnUploadPicModel.strFilePathName = targetFileFullName;

        // Overwrite is set because every upload for the same account type reuses the same avatar
        // name.
        UploadParams uploadParams = UploadParams.newBuilder()
                .setNeedCompress(true)
                .setAccountType(String.valueOf(getAccountType()))
                .setUploaderType(ImageupLoaderType.OSS.value())
                .setOverwrite(true)
                .build();
        ImageUploader.getInstance().uploadFile(mUnUploadPicModel, uploadParams, new ImageUploadListener() {
            public void onSuccess(String str) {
                try {
                    // The local cache is refreshed only after the server accepts the file. A
                    // failed copy is just printed, and the key is still stored and success still
                    // reported.
                    FileUtils.copyFile(srcFile, cacheFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Stores the cache file's name as the head-picture key. Because getLocalAvatarPath
                // resolves that key with the same ImageUploaderUtil.getImageFile call, it then
                // points at the file just written.
                AccountHelper.getInstance(context).setMyHeadPic(cacheName);

                if (resultListener != null) {
                    resultListener.onResult(true, "");
                }
            }

            public void onProcess(String url, int value) {
            }

            public void onFail(String str, String str2, String str3) {
                // Only the third failure argument is passed on as the error message; the other two
                // are dropped.
                if (resultListener != null) {
                    resultListener.onResult(false, str3);
                }
            }
        });
    }

    /**
     * 上传用户头像
     */
    public void uploadPhoto(Context context, String fileName, OnUserPhotoListener resultListener) {
        // Precondition failures reach the listener right away as (false, ""). Actual upload
        // outcomes arrive later through the uploader callbacks.
        try {
            uploadUserPhoto(context, fileName, resultListener);
        } catch (TaskFailException e) {
            e.printStackTrace();
            if (resultListener != null) {
                resultListener.onResult(false, "");
            }
        }
    }

    /**
     * 异步下载头像
     *
     * @param context
     */
    public void downloadCurrentAvatar(Context context) {
        // Passes no callback, so the refreshed file only lands in the avatar cache file and
        // nothing is notified.
        downloadAvatar(context, getAvatarUrl(context), null);
    }

    public interface Callback {
        void onFileReady(File file);
    }

    public void downloadAvatar(final Context context, final String url, final Callback resultCallback) {
        // Downloads into the framework disk cache directory, then copies the result onto the fixed
        // avatar file so callers always read one path per account type. Only onFinish is
        // overridden, so the callback fires only for finished downloads. It receives the avatar
        // file even when the copy threw.
        DLManager.getInstance(context).startDownloadAuto(url, null, FrameworkDiskCacheUtils.getCacheDirPath(context), true, new DLTaskListener() {
            @Override
            public void onFinish(File file) {
                File cacheFile = getAvatarFile(context);

                try {
                    FileUtils.copyFile(file, cacheFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtils.i(TAG, "downloadAvatar: success");

                if (resultCallback != null) {
                    resultCallback.onFileReady(cacheFile);
                }
            }
        });
    }

    /**
     * 确保本地头像已被下载
     *
     * @param context
     */
    public void ensureAvatarDownloaded(Context context) {
        String avatarPath = getLocalAvatarPath(context);
        // An empty path means the default_avatar operation is disabled (see getLocalAvatarPath),
        // so there is no local avatar to fetch. Otherwise a download starts only when the cached
        // file is absent.
        if (TextUtils.isEmpty(avatarPath)) return;

        File cacheFile = new File(avatarPath);
        if (!cacheFile.exists()) {
            downloadCurrentAvatar(context);
        }
    }

    /**
     * 获取本地头像地址
     *
     * @param context
     * @return
     */
    public String getLocalAvatarPath(Context context) {
        String imageKey = AccountHelper.getInstance(context).getMyHeadPic();

        // When default_avatar is disabled it returns "" without resolving a file, and callers
        // treat that as "no local avatar".
        if (ConfigInterceptUtils.isOperationDisabled("default_avatar")) {
            return "";
        }

        return ImageUploaderUtil.getImageFile(context, imageKey).getAbsolutePath();
    }

    /**
     * 获取头像Url
     *
     * @param context
     * @return
     */
    public String getAvatarUrl(Context context) {
        String imageKey = AccountHelper.getInstance(context).getMyHeadPic();

        // 如果开启了默认头像开关，则返回默认头像Url
        if (ConfigInterceptUtils.isOperationDisabled("default_avatar")) {
            // Converts the configured default_avatar_pic value with String.valueOf, with "" as the
            // fallback. In this mode the stored key is ignored.
            return String.valueOf(ConfigInterceptUtils.getConfigValue("default_avatar_pic", ""));
        }

        // With no stored key it returns "", which checkAvatarUpdate treats as nothing to check.
        if (TextUtils.isEmpty(imageKey)) {
            return "";
        }

        return ImageUploaderUtil.getImageUrl(imageKey);
    }

    /**
     * 获取用户头像
     * <p>
     * 将用户头像缓存到本地
     *
     * @param context
     */
    public void checkAvatarUpdate(final Context context) {
        // Preconditions run in order: network, login, stored head picture, then a non-empty URL.
        // Any failure returns silently, and the outer catch keeps every exception from reaching
        // the caller.
        try {
            final Context appCxt = context.getApplicationContext();

            UserController userController = UserController.getInstance();
            if (!NetWorkStatusUtils.isNetworkAvailable(appCxt)) {
                return;
            }

            boolean isLoggedIn = userController.isLoggedIn(appCxt);
            if (!isLoggedIn) {
                return;
            }

            boolean hasHeadPic = AccountHelper.getInstance(context).hasHeadPic();
            if (!hasHeadPic) {
                return;
            }

            final String avatarUrl = getAvatarUrl(context);
            if (StringUtils.isNull(avatarUrl)) {
                return;
            }

            // The ETag is read on the calling thread and captured. fetchWithEtag runs in the
            // task's onExcute, and its result is handled in onFinish.
            final String etag = getSavedEtag(appCxt);

            ThreadUtil.addTask(appCxt, new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    return AccountManager.getInstance().fetchWithEtag(appCxt, avatarUrl, etag);
                }

                @Override
                public void onFinish(Object result) {
                    try {
                        // A result that is not an HttpResult makes this cast throw, and the inner
                        // catch just prints it.
                        HttpResult baseResult = (HttpResult) result;
                        LogUtils.print("获取图片信息返回码：" + baseResult.getStatusCode());
                        /*
                         * 返回码为200时缓存etag，并更新get用户头像
                         * 返回码为304时的时候不需要处理。
                         */
                        if (baseResult.getStatusCode() == 200) {
                            Cache.Entry entry = baseResult.getEntry();
                            if (entry != null) {
                                Map<String, String> responseHeaders = entry.responseHeaders;
                                // The ETag is saved only when response headers exist. The header
                                // value is saved as returned even if "ETag" is absent. The avatar
                                // is downloaded again after any 200, whether or not an ETag was
                                // found.
                                if (responseHeaders != null && responseHeaders.size() > 0) {
                                    String newEtag = entry.responseHeaders.get("ETag");
                                    LogUtils.write(TAG, "获取图片Etag为：" + newEtag);
                                    saveEtag(appCxt, newEtag);
                                }
                            }

                            downloadCurrentAvatar(appCxt);
                        } else if (baseResult.getStatusCode() == 304) {
                            LogUtils.write(TAG, "图片没有更新，不用处理");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prepended to the current user id, so each user keeps a separate saved ETag.
     */
    private static final String KEY_ETAG_SUFFIX = "user_image_etag_";

    private String getSavedEtag(Context context) {
        try {
            // Returns "" if reading the preference or the user id throws.
            return SharedPreferencesUtil.getString(KEY_ETAG_SUFFIX + UserController.getInstance().getCurrentUserId(context), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void saveEtag(Context context, String etag) {
        try {
            // Write failures are only printed, so the next check simply sends the older ETag.
            SharedPreferencesUtil.saveString(KEY_ETAG_SUFFIX + UserController.getInstance().getCurrentUserId(context), etag, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Combined with the account type, as is the upload-success key below.
     */
    private static final String KEY_BIG_PHOTO_SUFFIX = "is_big_user_photo_";

    public boolean isBigUserPhoto(Bitmap bitmap) {
        // A null bitmap counts as not big. Otherwise isBigSize decides: for example, 199×250 is
        // big and 199×199 is not.
        if (bitmap == null) {
            return false;
        }

        LogUtils.write(TAG, "isBigUserPhoto width:" + bitmap.getWidth() + "-->height:" + bitmap.getHeight());
        return isBigSize(bitmap.getHeight(), bitmap.getWidth());
    }

    public boolean isBigUserPhotoStored(Context context) {
        return SharedPreferencesUtil.getBoolean(context, KEY_BIG_PHOTO_SUFFIX + getAccountType(), false);
    }

    private static final String KEY_UPLOAD_SUCC_SUFFIX = "is_upload_success_";

    public boolean isUploadSuccessStored(Context context) {
        return SharedPreferencesUtil.getBoolean(context, KEY_UPLOAD_SUCC_SUFFIX + getAccountType(), false);
    }

    public void cancelLoadLocalBitmap() {
        // Cancels work submitted under the same "getLocalBitmap" tag that loadLocalBitmap uses.
        TaskManager.getInstance().cancel("getLocalBitmap");
    }

    private File getAvatarFile(Context context) {
        // This single name is the upload name, the stored key and the cache file, which keeps the
        // three aligned for each account type.
        return ImageUploaderUtil.getImageFile(context, "avatar_" + getAccountType());
    }

    public void setBigUserPhoto(Context context, boolean isBigUserPhoto) {
        SharedPreferencesUtil.saveBoolean(context, KEY_BIG_PHOTO_SUFFIX + getAccountType(), isBigUserPhoto);
    }

    public void setUploadSuccess(Context context, boolean isSuccess) {
        SharedPreferencesUtil.saveBoolean(context, KEY_UPLOAD_SUCC_SUFFIX + getAccountType(), isSuccess);
    }

    public void showMyPhoto(final Activity activity, final RoundedImageView iv, final int defRes, OnPhotoHDListener hdListener) {
        // Always passes isForce = true, so the placeholder replaces any drawable already shown.
        showMyPhotoOnUi(activity, iv, defRes, hdListener, true);
    }

    public void showMyPhotoOnUi(final Activity activity, final RoundedImageView iv, final int defRes, final OnPhotoHDListener hdListener,
                                final boolean isForce) {
        if (activity == null) {
            return;
        }

        // All view work starts on the UI thread. The placeholder appears when the view is empty,
        // when forced, or when there is no head picture. hdListener is always told true before any
        // real image loads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 头像圆角
                iv.setCornerRadius(10.0F);
                iv.setOval(true);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                final Context applicationContext = activity.getApplicationContext();
                AccountHelper accountHelper = AccountHelper.getInstance(applicationContext);
                boolean hasHeadPic = accountHelper.hasHeadPic();

                Drawable dr = iv.getDrawable();
                if (dr == null || isForce || !hasHeadPic) {
                    iv.setImageResource(defRes);
                }

                if (hdListener != null) {
                    hdListener.onPhotoHD(true);
                }

                if (!hasHeadPic) {
                    // Without a head picture, the local bitmap is tried only when this config
                    // check returns true. In every case the method stops here.
                    if (ConfigInterceptUtils.isOperationDisabledWithToast("default_avatar", Boolean.FALSE)) {
                        loadLocalBitmap(activity, iv);
                    }
                    return;
                }

                // In background-load mode, decoding is moved off the UI thread through
                // loadLocalBitmap. Otherwise the cached file is decoded directly on the UI thread.
                if (App.isBackgroundLoad()) {
                    loadLocalBitmap(activity, iv);
                    return;
                } else {
                    try {
                        File localAvatarFile = new File(getLocalAvatarPath(applicationContext));
                        if (localAvatarFile.exists()) {
                            LogUtils.write(TAG, "------------>showMyPhoto  获取到本地缓存图片");
                            iv.setImageBitmap(decodeScaledBitmap(applicationContext, localAvatarFile));
                        } else {
                            LogUtils.write(TAG, "------------>showMyPhoto  获取不到本地缓存图片，需要重新下载");
                            // Without a network connection nothing more happens, and the
                            // placeholder stays.
                            if (NetWorkStatusUtils.isNetworkAvailable(applicationContext)) {
                                final String url = getAvatarUrl(applicationContext);
                                downloadAvatar(applicationContext, url, new Callback() {
                                    @Override
                                    public void onFileReady(final File file) {
                                        // Goes back through runOnUiThread before touching the
                                        // view, because the image view is only updated from the UI
                                        // thread here.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                iv.setImageBitmap(decodeScaledBitmap(applicationContext, file));
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    final void loadLocalBitmap(final Activity activity, final RoundedImageView iv) {
        // Runs under the "getLocalBitmap" tag so cancelLoadLocalBitmap can stop it. The file check
        // and decode happen inside the submitted task, and only view updates are posted to the UI
        // thread.
        TaskManager.getInstance().submit("getLocalBitmap", new Runnable() {

            @Override
            public void run() {
                final Context applicationContext = activity.getApplicationContext();
                final File localAvatarFile = new File(getLocalAvatarPath(applicationContext));
                if (localAvatarFile.exists()) {
                    LogUtils.write(TAG, "------------>showMyPhoto  获取到本地缓存图片");
                    final Bitmap bitmap = decodeScaledBitmap(activity.getApplicationContext(), localAvatarFile);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Skips a null or recycled bitmap so the view keeps its placeholder
                            // instead of receiving an unusable image.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                iv.setImageBitmap(bitmap);
                            }
                        }
                    });
                } else {
                    LogUtils.write(TAG, "------------>showMyPhoto  获取不到本地缓存图片，需要重新下载");
                    // When the file is missing, the network check and the download are started
                    // from the UI thread; the decoded result is posted back to it again.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (NetWorkStatusUtils.isNetworkAvailable(applicationContext)) {
                                final String avatarUrl = getAvatarUrl(applicationContext);
                                downloadAvatar(applicationContext, avatarUrl, new Callback() {
                                    @Override
                                    public void onFileReady(final File file) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                iv.setImageBitmap(decodeScaledBitmap(applicationContext, file));
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
            }


        });
    }


    final Bitmap decodeScaledBitmap(Context context, File file) {
        // Caps both the width and the height at ImageUtils.getMaxImageSize, so large avatars are
        // decoded down to a bounded size.
        return BitmapUtil.decodeBitmap(context, file.getAbsolutePath(), ImageUtils.getMaxImageSize(context),
                ImageUtils.getMaxImageSize(context));
    }

    private boolean isBigSize(int h, int w) {
        // Either side reaching 200 pixels is enough, so 200×10 counts as big.
        if (w >= 200 || h >= 200) {
            return true;
        } else {
            return false;
        }
    }
}
