/*
 * Manages the signed-in user's avatar: uploading a local picture, caching the served copy on disk,
 * and showing it in a rounded view. An upload asks the server for a file name and upload token on
 * a background task, renames the local file to that name, pushes it through the shared uploader,
 * then downloads the served image and rewrites the local cache. Per-user preference flags, keyed
 * by user id, record whether an upload already succeeded, whether the photo is large, and the last
 * ETag seen. The stored head-picture name in DataSaveHelper links all paths: it resolves the local
 * file path, the remote URL and the cache file. Results reach callers through listener callbacks,
 * not return values.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velmefen.seeyou.account.http.controller.MainController;
import com.velmefen.seeyou.account.util_seeyou.DataSaveHelper;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.listener.OnPhotoHDListener;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class UserPhotoManager extends UserBaseManager {

    /**
     * Created lazily on the first getInstance call; after that the same instance is returned for
     * the life of the process.
     */
    private static UserPhotoManager instance;

    public static UserPhotoManager getInstance() {
        if (instance == null) {
            instance = new UserPhotoManager();
        }
        return instance;
    }


    private static final String TAG = "UserPhotoManager";


    /**
     * Reads a per-user flag under a key built from "is_upload_success_" plus the user id,
     * defaulting to false. Once true, both upload methods return early and report false, so a
     * user's avatar is pushed at most once until the flag is cleared.
     */
    public boolean isUploadSuccess(Context context) {
        return Pref.getBoolean(context, "is_upload_success_" + getUserId(), false);
    }

    /**
     * Every failure branch in the upload flows writes false here, re-enabling the next upload
     * attempt; only an uploader onSuccess writes true.
     */
    public void setUploadSuccess(Context context, boolean bSuccess) {
        Pref.putBoolean(context, "is_upload_success_" + getUserId(), bSuccess);
    }


    /**
     * Returns the ETag stored for the current user, or the empty starting value if the preference
     * read throws; refreshUserPhoto sends it as the validator for a conditional image request.
     */
    private String getUserImageEtag(Context mContext) {
        String strEtag = "";
        try {
            strEtag = Pref.getString("user_image_etag_" + UserController.getInstance().getUserId(mContext), mContext);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return strEtag;
    }

    /**
     * Stores the ETag from a 200 response under the same per-user key that getUserImageEtag reads;
     * exceptions are printed and swallowed.
     */
    private void setUserImageEtag(Context mContext, String strEtag) {
        try {
            Pref.putString("user_image_etag_" + UserController.getInstance().getUserId(mContext), strEtag, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pushes the avatar named by the stored head-picture value and reports through
     * listener.onResult. A missing name, a missing file or a prior success each end the call at
     * once with onResult(false) and no network traffic. Otherwise the token request runs inside
     * ThreadUtil's onExcute and the upload is started from onFinish.
     */
    public void uploadUserPhoto(final Activity mActivity, final OnUserPhotoListener listener) {
        final Context appContext = mActivity.getApplicationContext();

        try {
            String fileName = DataSaveHelper.getInstance(appContext).getMyHeadPic();
            if (StringUtils.isEmpty(fileName)) {
                LogUtils.debug(TAG, "无头像--》");

                if (listener != null) {
                    listener.onResult(false);
                }

                return;
            }
            // Resolves the stored name to a File; a null result is treated the same as having no
            // avatar.
            final File localFile = ImageUploaderUtil.getFile(appContext, fileName);

            if (localFile == null) {
                LogUtils.debug(TAG, "无头像--》");

                if (listener != null) {
                    listener.onResult(false);
                }

                return;
            }
            if (isUploadSuccess(appContext)) {
                LogUtils.debug(TAG, "头像已经提交成功过了，无需再提交");

                if (listener != null) {
                    listener.onResult(false);
                }

                return;
            }


            ThreadUtil.addTask(appContext, new ThreadUtil.ITasker() {

                @Override
                public Object onExcute() {

                    try {
                        // The server response must carry "filename" and "upload_token"; an
                        // unsuccessful HttpResult falls through to return null, which onFinish
                        // reads as failure.
                        HttpResult httpResult = MainController.getInstance().getUploadToken(UserPhotoManager.this.context.getApplicationContext());
                        if (httpResult.isSuccess()) {
                            JSONObject jsonObject = new JSONObject(httpResult.getResult().toString());
                            String strFileName = StringUtils.getJsonString(jsonObject, "filename");
                            if (strFileName != null && !strFileName.contains(".jpg")) {
                            }
                            String strUToken = StringUtils.getJsonString(jsonObject, "upload_token");

                            // Renaming the local picture to the server-assigned name matters
                            // because the upload model below is built from that name's path, not
                            // from the original file; if the rename fails the model still points
                            // at the new path.
                            if (localFile != null) {
                                final File finalFile = ImageUploaderUtil.getFile(appContext, strFileName);
                                if (localFile.renameTo(finalFile)) {
                                    LogUtils.debug(TAG, "重命名成功，地址为：" + finalFile.getAbsolutePath());
                                } else {
                                    LogUtils.debug(TAG, "重命名失败，地址为：" + finalFile.getAbsolutePath() + "-->原地址为：" + localFile.getAbsolutePath());
                                }
                            }
                            final UnUploadPicModel unUploadPicModel = new UnUploadPicModel();
                            unUploadPicModel.strFileName = strFileName;
                            unUploadPicModel.strFilePathName = ImageUploaderUtil.getFilePathName(appContext, strFileName);
                            unUploadPicModel.strToken = strUToken;


                            // Returning the model hands it to onFinish; returning null from any
                            // failure or exception makes onFinish clear the success flag and
                            // report false.
                            return unUploadPicModel;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }


                @Override
                public void onFinish(Object result) {
                    try {
                        if (result == null) {
                            setUploadSuccess(appContext, false);
                            if (listener != null) {
                                listener.onResult(false);
                            }
                        } else {
                            final UnUploadPicModel unUploadPicModel = (UnUploadPicModel) result;

                            // A null second argument is passed to the uploader; progress callbacks
                            // are ignored.
                            ImageUploader.getInstance().upload(unUploadPicModel, null, new ImageUploadListener() {
                                @Override
                                public void onProcess(String key, int percent) {

                                }

                                @Override
                                public void onSuccess(String url) {

                                    // The flag is set and the server name saved before the image
                                    // is fetched back, so later calls resolve the new name even if
                                    // the fetch fails.
                                    setUploadSuccess(appContext, true);
                                    DataSaveHelper.getInstance(appContext).setMyHeadPic(unUploadPicModel.strFileName);

                                    //拿url的图片，再缓存到本地
                                    Bitmap bitmapNet = BitmapUtil.getBitmapFromUrl(UserPhotoManager.this.context, url);

                                    // listener.onResult(true) is sent only from the cache-update
                                    // callback, so it depends on this bitmap being fetched and the
                                    // cache write finishing; its bSuccess value is not forwarded.
                                    if (bitmapNet != null) {

                                        updateUserImageCache(appContext, bitmapNet, new OnPhotoUpdateResult() {
                                            @Override
                                            public void onUpdated(boolean bSuccess) {
                                                if (listener != null) {
                                                    listener.onResult(true);
                                                }
                                            }
                                        });

                                    }


                                }

                                @Override
                                public void onFail(String s, String errurCode, String rowResponse) {

                                    setUploadSuccess(appContext, false);

                                    if (listener != null) {
                                        listener.onResult(false);
                                    }

                                }
                            });

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        setUploadSuccess(appContext, false);
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }


                }


            });


        } catch (Exception e) {
            e.printStackTrace();

            setUploadSuccess(appContext, false);

            if (listener != null) {
                listener.onResult(false);
            }
        }


    }


    /**
     * Same flow as uploadUserPhoto, but for a caller-supplied file: it skips the stored-name and
     * file-existence checks and only honours the prior-success flag. The rename target is built
     * with new File from getFilePathName rather than ImageUploaderUtil.getFile.
     */
    public void uploadLocalPhoto(final Activity mActivity, final File localFile, final OnUserPhotoListener listener) {
        final Context appContext = mActivity.getApplicationContext();


        try {

            if (isUploadSuccess(appContext)) {
                LogUtils.debug(TAG, "头像已经提交成功过了，无需再提交");

                if (listener != null) {
                    listener.onResult(false);
                }

                return;
            }


            ThreadUtil.addTask(appContext, new ThreadUtil.ITasker() {

                @Override
                public Object onExcute() {

                    try {
                        HttpResult httpResult = MainController.getInstance().getUploadToken(UserPhotoManager.this.context);
                        if (httpResult.isSuccess()) {
                            JSONObject jsonObject = new JSONObject(httpResult.getResult().toString());
                            String strFileName = StringUtils.getJsonString(jsonObject, "filename");
                            String strUToken = StringUtils.getJsonString(jsonObject, "upload_token");

                            // A null localFile skips the rename; the model is still built from the
                            // server name, so the uploader then reads whatever exists at that
                            // path.
                            if (localFile != null) {
                                final File finalFile = new File(ImageUploaderUtil.getFilePathName(appContext, strFileName));
                                if (localFile.renameTo(finalFile)) {
                                    LogUtils.debug(TAG, "重命名成功，地址为：" + finalFile.getAbsolutePath());
                                } else {
                                    LogUtils.debug(TAG, "重命名失败，地址为：" + finalFile.getAbsolutePath() + "-->原地址为：" + localFile.getAbsolutePath());
                                }
                            }
                            final UnUploadPicModel unUploadPicModel = new UnUploadPicModel();
                            unUploadPicModel.strFileName = strFileName;
                            unUploadPicModel.strFilePathName = ImageUploaderUtil.getFilePathName(appContext, strFileName);
                            unUploadPicModel.strToken = strUToken;


                            return unUploadPicModel;
                        }
                    } catch (Exception e) {
                        // Besides printing, this catch notifies the listener here; the method then
                        // returns null, which onFinish also handles as a failure.
                        e.printStackTrace();

                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }

                    return null;
                }


                @Override
                public void onFinish(Object result) {
                    try {
                        if (result == null) {
                            setUploadSuccess(appContext, false);
                            if (listener != null) {
                                listener.onResult(false);
                            }
                        } else {
                            final UnUploadPicModel unUploadPicModel = (UnUploadPicModel) result;

                            ImageUploader.getInstance().upload(unUploadPicModel, null, new ImageUploadListener() {
                                @Override
                                public void onProcess(String key, int percent) {

                                }

                                @Override
                                public void onSuccess(String url) {

                                    // On success the stored head-picture name is replaced by the
                                    // server-assigned one, matching the renamed file on disk.
                                    LogUtils.debug(TAG, "重新保存-------》" + unUploadPicModel.strFileName);

                                    setUploadSuccess(appContext, true);
                                    DataSaveHelper.getInstance(appContext).setMyHeadPic(unUploadPicModel.strFileName);

                                    //拿url的图片，再缓存到本地
                                    Bitmap bitmapNet = BitmapUtil.getBitmapFromUrl(UserPhotoManager.this.context, url);

                                    // As in uploadUserPhoto, the success result reaches the
                                    // listener only after the fetched bitmap has been written to
                                    // the local cache.
                                    if (bitmapNet != null) {

                                        updateUserImageCache(appContext, bitmapNet, new OnPhotoUpdateResult() {
                                            @Override
                                            public void onUpdated(boolean bSuccess) {
                                                if (listener != null) {
                                                    listener.onResult(true);
                                                }
                                            }
                                        });


                                    }
                                }

                                @Override
                                public void onFail(String s, String errurCode, String rowResponse) {

                                    setUploadSuccess(appContext, false);

                                    if (listener != null) {
                                        listener.onResult(false);
                                    }

                                }
                            });

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        setUploadSuccess(appContext, false);
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }


                }


            });


        } catch (Exception e) {
            e.printStackTrace();

            setUploadSuccess(appContext, false);

            if (listener != null) {
                listener.onResult(false);
            }
        }


    }


    //刷新头像
    public void refreshUserPhoto(final Activity mActivity, final OnUserPhotoListener listener) {


        // Nothing happens without a network: the listener gets false and no request is made.
        try {
            //先看网络   没网络  就不刷新头像
            if (!NetWorkStatusUtil.isNetworkAvailable(mActivity)) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }
            // The URL is derived from the stored head-picture name; an empty URL ends the call
            // without notifying the listener.
            String fileName = DataSaveHelper.getInstance(mActivity).getMyHeadPic();
            final String url = ImageUploaderUtil.getImageUrl(fileName);
            if (StringUtils.isEmpty(url)) {


                return;
            }
            final String etag = getUserImageEtag(mActivity);

            ThreadUtil.addTask(mActivity.getApplicationContext(), new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    // Sends the stored ETag with the URL so the server can answer 304 when the
                    // image is unchanged.
                    return MainController.getInstance().getImageInfo(mActivity, url, etag);
                }

                @Override
                public void onFinish(Object result) {
                    try {
                        HttpResult httpResult = (HttpResult) result;
                        LogUtils.debugMessage("获取图片信息返回码：" + httpResult.getStatusCode());
                        // A 200 saves the new ETag from the response headers when present, then
                        // deletes and re-downloads the cached image; the listener is not called in
                        // this branch. A 304 reports false. Any other status code does nothing.
                        if (httpResult.getStatusCode() == 200) {
                            if (httpResult.getEntry() != null && httpResult.getEntry().responseHeaders != null && httpResult.getEntry().responseHeaders.size() > 0) {
                                String etagTx = httpResult.getEntry().responseHeaders.get("ETag");
                                LogUtils.debug(TAG, "获取图片Etag为：" + etagTx);
                                setUserImageEtag(mActivity, etagTx);
                            }
                            handleReloadUserImage(mActivity, null);
                        } else if (httpResult.getStatusCode() == 304) {
                            //图片没有更新，不用拉取
                            LogUtils.debug(TAG, "图片没有更新，不用处理");
                            if (listener != null) {
                                listener.onResult(false);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();


                    }
                }


            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns false for a null bitmap; otherwise it checks the bitmap's pixel size against the
     * threshold in isBigPhotoSize.
     */
    public boolean isBigUserPhoto(Bitmap bitmapLocal) {
        //判断是否大一点的图片：

        if (bitmapLocal != null) {
            LogUtils.debug(TAG, "isBigUserPhoto width:" + bitmapLocal.getWidth() + "-->height:" + bitmapLocal.getHeight());
            return isBigPhotoSize(bitmapLocal.getHeight(),bitmapLocal.getWidth());
        }

        return false;
    }

    /**
     * The arguments are height then width, and either side alone is enough: 150 wide by 250 high
     * returns true, while 199 by 199 returns false.
     */
    public boolean isBigPhotoSize(int height,int width) {
        if (width >= 200 || height >= 200 ) {
            return true;
        }
        return false;
    }

    /**
     * Per-user flag under "is_big_user_photo_" plus the user id, default false; it is read and
     * written only through this pair of methods.
     */
    public boolean isBigPhotoMarked(Context mContext){
        return Pref.getBoolean(mContext, "is_big_user_photo_" + getUserId(), false);
    }
    public void setBigPhotoMarked(Context mContext,boolean isBig){
        Pref.putBoolean(mContext, "is_big_user_photo_" + getUserId(), isBig);
    }


    /**
     * Guards showMyPhoto against overlapping calls; a call made while it is true returns without
     * touching the view. Each exit path inside the Runnable sets it back to false, and the network
     * path clears it from the reload callback.
     */
    private boolean photoLoading = false;
    /**
     * Shows the cached avatar in the view and tells onPhotoHDListener whether it counts as large.
     * With no stored name it shows defaultImageRes. With no local file it shows the default and,
     * when online, starts a reload.
     */
    public void showMyPhoto(final Activity mActivity, final RoundedImageView roundedImageView, final int defaultImageRes, boolean bNet, final OnPhotoHDListener onPhotoHDListener) {
        //默认显示本地，如果本地无头像，就显示默认的头像，然后尝试去下载
        try {

            if (photoLoading){
                return;
            }
            photoLoading = true;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The view is styled on every call, before any image is chosen, so the default
                    // and cached images get the same oval crop.
                    roundedImageView.setCornerRadius((float) 10);
                    roundedImageView.setOval(true);
                    roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    //显示本地缓存
                    LogUtils.debug(TAG, "------------>showMyPhoto  ");

                    String fileName = DataSaveHelper.getInstance(mActivity).getMyHeadPic();

                    LogUtils.debug(TAG, "------------>showMyPhoto  photoname:" + fileName);
                    if (StringUtils.isEmpty(fileName)) {
                        roundedImageView.setImageResource(defaultImageRes);
                        photoLoading =false;
                        return;
                    }

                    String localPathName = ImageUploaderUtil.getFilePathName(mActivity.getApplicationContext(), fileName);

                    LogUtils.debug(TAG, "------------>showMyPhoto  localPathName:" + localPathName);

                    // Decoding is bounded on both sides by ImageLoader.getImageMaxSize, so a very
                    // large cached file is read at no more than that size.
                    final Bitmap bitmapLocal = BitmapUtil.getBitmapFromFile(mActivity.getApplicationContext(), localPathName, ImageLoader.getImageMaxSize(mActivity.getApplicationContext()), ImageLoader.getImageMaxSize(mActivity.getApplicationContext()));
                    if (bitmapLocal != null) {
                        LogUtils.debug(TAG, "------------>showMyPhoto  获取到本地缓存图片");
                        roundedImageView.setImageBitmap(bitmapLocal);

                        // The HD answer is based on the decoded bitmap's dimensions, which may
                        // already be limited by the decode bound above.
                        if (isBigUserPhoto(bitmapLocal)) {
                            if (onPhotoHDListener != null) {
                                onPhotoHDListener.onPhotoHD(true);
                            }

                        } else {
                            if (onPhotoHDListener != null) {
                                onPhotoHDListener.onPhotoHD(false);
                            }
                        }

                        photoLoading =false;
                        return;

                    }
                    roundedImageView.setImageResource(defaultImageRes);
                    LogUtils.debug(TAG, "------------>showMyPhoto  获取不到本地缓存图片，需要重新下载");

                    //都没拿到，就只能重新网络加载
                    if (!NetWorkStatusUtil.isNetworkAvailable(mActivity.getApplicationContext())) {
                        if (onPhotoHDListener != null) {
                            onPhotoHDListener.onPhotoHD(true);
                        }

                        photoLoading =false;
                        return;
                    }
                    //没有本地的，只能重新下载
                    handleReloadUserImage(mActivity.getApplicationContext(), new OnReLoadListener() {
                        @Override
                        public void onReload() {
                            photoLoading =false;
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns an empty string when no head-picture name is stored, otherwise the local path built
     * by getLocalPathName.
     */
    public String getUserPhotoLocalPath(Context mContext) {
        String fileName = DataSaveHelper.getInstance(mContext).getMyHeadPic();
        if (!StringUtils.isEmpty(fileName)) {
            return ImageUploaderUtil.getLocalPathName(mContext, fileName);
        }

        return "";
    }

    /**
     * Appends the current millisecond time as a query string, so each call returns a different URL
     * for the same picture; the result is empty when no name is stored.
     */
    public String getUserPhotoUrl(Context mContext) {
        String fileName = DataSaveHelper.getInstance(mContext).getMyHeadPic();
        if (!StringUtils.isEmpty(fileName)) {
            return ImageUploaderUtil.getImageUrl(fileName) + "?" + System.currentTimeMillis();
        }

        return "";
    }


    /**
     * Replaces the cached file for the stored head-picture name with the given bitmap: it deletes
     * the file at getFilePathName, then saves in a background thread. A null bitmap or an empty
     * stored name returns without calling result.
     */
    public void updateUserImageCache(final Context appContext, final Bitmap bitmap, final OnPhotoUpdateResult result) {
        //删除旧的本地缓存，再保存到本地

        if (bitmap == null) {
            return;
        }

        try {
            String fileName = DataSaveHelper.getInstance(appContext).getMyHeadPic();
            if (!StringUtils.isEmpty(fileName)) {
                String localPathNamePre = ImageUploaderUtil.getFilePathName(appContext, fileName);
                File origFile = new File(localPathNamePre);
                if (origFile != null && origFile.exists()) {
                    // A failed delete is only logged; the save below still runs and writes over
                    // the same name.
                    if (origFile.delete()) {
                        LogUtils.debug(TAG, " ---->updateUserImageCache  delete local cache success:" + localPathNamePre);
                    } else {
                        LogUtils.debug(TAG, " ---->updateUserImageCache  delete local cache fail :" + localPathNamePre);
                    }

                } else {
                    LogUtils.debug(TAG, " ---->updateUserImageCache   local cache no existe :" + localPathNamePre);
                }

                // result.onUpdated receives the save outcome before it is logged; callers in this
                // class use the callback only as a completion signal.
                BitmapUtil.saveBitmap2FileInThread(appContext, bitmap, fileName, new BitmapUtil.OnSaveBitmapListener() {
                    @Override
                    public void onSaveResult(boolean bSuccess, String strPathName) {
                        if (result != null) {
                            result.onUpdated(bSuccess);
                        }
                        if (!bSuccess) {
                            LogUtils.debug(TAG, " ---->saveBitmap2FileInThread  保存图片失败:" + fileName);
                        } else {
                            LogUtils.debug(TAG, " ---->saveBitmap2FileInThread  保存图片成功:" + fileName);
                        }


                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Deletes the file at getLocalPathName for the stored name, then downloads the image with a
     * timestamp query so the request URL differs on each call, and rewrites the cache through
     * updateUserImageCache. The method returns false on every path, so callers learn the outcome
     * only from listener.onReload. An empty stored name makes no request and never calls the
     * listener.
     */
    boolean handleReloadUserImage(final Context appContext, final OnReLoadListener listener) {

        try {
            String fileName = DataSaveHelper.getInstance(appContext).getMyHeadPic();
            if (!StringUtils.isEmpty(fileName)) {
                String localPathNamePre = ImageUploaderUtil.getLocalPathName(appContext, fileName);
                File origFile = new File(localPathNamePre);
                if (origFile != null && origFile.exists()) {
                    if (origFile.delete()) {
                        LogUtils.debug(TAG, " ---->handleReloadUserImage  delete local cache success:" + localPathNamePre);
                    } else {
                        LogUtils.debug(TAG, " ---->handleReloadUserImage  delete local cache fail :" + localPathNamePre);
                    }

                } else {
                    LogUtils.debug(TAG, " ---->handleReloadUserImage   local cache no existe :" + localPathNamePre);
                }

                String pathNameTmp = ImageUploaderUtil.getImageUrl(fileName);
                // The millisecond suffix makes each reload URL unique, e.g. "name.jpg" becomes
                // "name.jpg?" followed by the current time.
                pathNameTmp += "?" + System.currentTimeMillis();

                {
                    String UserImageUrl = pathNameTmp;

                    // Passing 0 for both width and height lets the loader pick the size.
                    ImageLoader.getInstance().loadBitmap(appContext, UserImageUrl
                            , 0, 0, new ImageLoader.onCallBack() {
                                @Override
                                public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... extras) {
                                    LogUtils.debug(TAG, " ---->handleReloadUserImage  loadBitmapWithoutCache success :" + fileName);

                                    // A null bitmap ends the reload; the listener still hears onReload.
                                    if (bitmap != null) {
                                        LogUtils.debug(TAG, " ---->handleReloadUserImage  loadBitmapWithoutCache success :" + fileName);
                                        // The cache write takes the application context; onReload
                                        // fires when the save finishes, whatever its result, and
                                        // the cache-updated operation is posted right after.
                                        updateUserImageCache(appContext.getApplicationContext(), bitmap, new OnPhotoUpdateResult() {
                                            @Override
                                            public void onUpdated(boolean bSuccess) {
                                                if (listener != null) {
                                                    listener.onReload();
                                                }

                                                //通知头像缓存已更新
                                                ExtendOperationController.getInstance().doOperation(-40800, "");

                                            }
                                        });

                                    } else if (listener != null) {
                                        listener.onReload();
                                    }
                                }

                                @Override
                                public void onProgress(int current, int total) {

                                }

                                // A failed download still fires the listener's onReload, but no
                                // cache-updated notification is sent.
                                @Override
                                public void onFail(String url, Object... extras) {
                                    if (listener != null) {
                                        listener.onReload();
                                    }
                                }

                                @Override
                                public void onExtend(Object... extras) {

                                }
                            });

                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }


    /**
     * Callback for upload and refresh results; true comes only after a successful upload whose
     * fetched image was written to the local cache.
     */
    public interface OnUserPhotoListener {
        void onResult(boolean bSuccess);
    }

    /**
     * Completion signal for handleReloadUserImage; it carries no result, and it is called after
     * success, a null bitmap, or a failed download.
     */
    public interface OnReLoadListener {
        void onReload();
    }

    /**
     * Internal completion callback for updateUserImageCache, carrying whether the bitmap save
     * succeeded.
     */
    private interface OnPhotoUpdateResult {
        void onUpdated(boolean bSuccess);
    }


}
