/*
 * Drives taking a photo with the system camera for a VelmefenActivity: it checks camera and
 * storage permissions, picks a timestamped output file in the private or public cache directory,
 * launches the capture intent, and hands the finished image to a PhotoCamaraAndClipBitmapHelper
 * for plain handling or cropping. The clip helper is created in the constructor and calls back
 * here, so its doPhotoFromCamara request enters requestCameraPermission and its cancel enters
 * createCameraFile. Control runs from requestCameraPermission to checkStorageThenCamera to
 * startCamera, and the host activity must pass its result to handleActivityResult. cameraFile is
 * the state shared between launch and result, and outcomes are reported through the optional
 * OnPhotoCamaraCallBack.
 */
package com.oblatia.framework.ui.photo.view.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.event.EnterCameraEvent;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoCamaraBitmapCallback;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoCamaraCallBack;
import com.oblatia.framework.ui.utils.SandBoxUtils;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.utils.UIDiskCacheUtils;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.util.FileProviderUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 相机辅助类
 *
 */
public class PhotoFromCamaraHelper {

    /**
     * Host activity, used to check and request permissions, build the FileProvider Uri and start
     * the camera for a result.
     */
    private VelmefenActivity activity;
    /**
     * Output file the camera writes to; null until startCamera, createCameraFile or setCameraFile
     * assigns it, and read by handleActivityResult when the result comes back.
     */
    private File cameraFile;
    /**
     * Suffix joined to the current time in milliseconds, so each capture gets a fresh name such as
     * 12345BitmapCache.jpg.
     */
    private String cacheFileName = "BitmapCache.jpg";
    /**
     * Optional listener; every call on it is guarded by a null check, so with none set the flow
     * still runs but reports nothing.
     */
    private OnPhotoCamaraCallBack callBack;
    /**
     * Handles the captured image and calls back into this helper through the bridge set up in
     * initCallback.
     */
    private PhotoCamaraAndClipBitmapHelper clipHelper;

    /**
     * Builds the clip helper at once, so its callbacks are wired before any photo is taken; no
     * camera file exists yet.
     */
    public PhotoFromCamaraHelper(VelmefenActivity activity) {
        this.cameraFile = null;
        this.activity = activity;
        initCallback();
    }

    /**
     * Chooses the output location the same way createCameraFile does: the private cache dir when
     * PhotoController is set to use it, else the public one, both resolved from the framework
     * context.
     */
    private void startCamera() {
        String cacheFileNameSystem = System.currentTimeMillis()
                + cacheFileName;
        if (PhotoController.getInstance().isUsePrivateDir()) {
            cameraFile = new File(UIDiskCacheUtils.getPrivateCacheDir(QuavolixFramework.getContext())
                    .getAbsolutePath(), cacheFileNameSystem);
        } else {
            cameraFile = new File(UIDiskCacheUtils.getPublicCacheDir(QuavolixFramework.getContext())
                    .getAbsolutePath(), cacheFileNameSystem);
        }
        // 启动相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size image to this FileProvider Uri instead of returning
        // it in the result Intent, which is why handleActivityResult reads cameraFile and not the
        // data Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.getUriForFile(activity, cameraFile));
        // Request code 1 is the value handleActivityResult matches; changing one without the other
        // leaves the result unhandled.
        activity.startActivityForResult(intent, 1);
        // Announces on the default EventBus that the camera has been entered, right after the
        // launch request is made.
        EventBus.getDefault().post(new EnterCameraEvent());
    }

    /**
     * Starts the camera only when the photo can be stored somewhere: sandbox mode, the private
     * dir, or an SD card; otherwise it shows a toast and reports the pick as finished with
     * onPickResult(true).
     */
    private void checkStorageThenCamera() {
        if (SandBoxUtils.isSandBoxEnabled() || PhotoController.getInstance().isUsePrivateDir() || FileUtils.hasSdCard()
                ) {
            startCamera();
        } else {
            ToastUtils.showToast(QuavolixFramework.getContext(),
                    "无SD卡，请插入SD卡后再试");
            if (callBack != null) {
                callBack.onPickResult(true);
            }
        }
    }

    /**
     * Bridges the clip helper's OnPhotoCamaraBitmapCallback to callBack; each method reads
     * callBack when it runs, so a listener set later with setCallBack is still used.
     */
    private void initCallback() {
        clipHelper = new PhotoCamaraAndClipBitmapHelper(activity);
        clipHelper
                .setBitmapCallback(new OnPhotoCamaraBitmapCallback() {

                    @Override
                    public boolean onBitmapSelected(PhotoModel bitmapModel) {
                        // Without a listener the bitmap is reported as not accepted, returning
                        // false.
                        if (callBack != null) {
                            return callBack.onPhotoCheck(bitmapModel);
                        }
                        return false;
                    }

                    @Override
                    public void onCameraStart() {
                        // Camera start is reported as onPickResult(false) and camera end below as
                        // onPickResult(true), the same true that the failure paths in this class
                        // send.
                        if (callBack != null) {
                            callBack.onPickResult(false);
                        }
                    }

                    @Override
                    public void onCameraEnd() {
                        if (callBack != null) {
                            callBack.onPickResult(true);
                        }
                    }

                    @Override
                    public boolean isCameraEnabled() {
                        // With no listener the camera counts as enabled.
                        if (callBack != null) {
                            return callBack.isCameraAllowed();
                        }
                        return true;
                    }

                    @Override
                    public void doPhotoFromCamara() {
                        // The clip helper's request to shoot enters the full permission check, not
                        // startCamera directly.
                        requestCameraPermission();
                    }

                    @Override
                    public void onCameraCancel() {
                        // A cancelled capture deletes the old output file and prepares a new path,
                        // without relaunching the camera.
                        createCameraFile();
                    }

                });
    }

    public File getCameraFile() {
        return cameraFile;
    }


    /**
     * Ensures CAMERA and, when needed, WRITE_EXTERNAL_STORAGE are granted before opening the
     * camera. When CAMERA is missing it requests it and, on grant, calls itself again so the
     * second pass takes the granted branch; when CAMERA is held but storage is not, it asks only
     * for storage and then goes to checkStorageThenCamera. Any exception thrown on the way is
     * printed and reported as onPickResult(true).
     */
    public void requestCameraPermission() {
        try {
            if (!activity
                    .hasPermission(Manifest.permission.CAMERA)) {
                String[] camaraRequestPermission = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Storage is left out of the request when the photo will not need it: private dir,
                // sandbox, or write permission already granted; with the public dir and no write
                // permission, both permissions are asked for together.
                if (PhotoController.getInstance().isUsePrivateDir()
                        || SandBoxUtils.isSandBoxEnabled()
                        || activity
                        .hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    camaraRequestPermission = new String[]{Manifest.permission.CAMERA};
                }

                // A non-empty cameraTag selects the overload that takes a title and tag; the title
                // is the app name plus a fixed text.
                if (StringUtils.isNotEmpty(PhotoStaticHelper
                        .getInstance().cameraTag)) {
                    String title = QuavolixFramework.getContext().getResources()
                            .getString(R.string.app_name)
                            + "请求使用手机拍摄权限";
                    activity.requestPermissions(
                            title,
                            PhotoStaticHelper
                                    .getInstance().cameraTag,
                            camaraRequestPermission,
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    // Re-enters rather than calling startCamera, so storage is
                                    // checked again after the camera grant.
                                    PhotoFromCamaraHelper.this.requestCameraPermission();
                                }

                                @Override
                                public void onDenied(String permission) {
                                    // A refused camera request ends with onCameraResult(true) then
                                    // onPickResult(true); the dialog's OK and cancel buttons
                                    // report the same pair.
                                    if (callBack != null) {
                                        callBack.onCameraResult(true);
                                        callBack.onPickResult(true);
                                    }
                                }
                            }, new XiuAlertDialog.onDialogClickListener() {
                                @Override
                                public void onOk() {
                                    if (callBack != null) {
                                        callBack.onCameraResult(true);
                                        callBack.onPickResult(true);
                                    }
                                }

                                @Override
                                public void onCancle() {
                                    if (callBack != null) {
                                        callBack.onCameraResult(true);
                                        callBack.onPickResult(true);
                                    }
                                }
                            }
                    );
                } else {
                    // Same request without a title and tag when cameraTag is empty; the outcomes
                    // are handled exactly as above.
                    activity.requestPermissions(
                            camaraRequestPermission,
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    PhotoFromCamaraHelper.this.requestCameraPermission();
                                }

                                @Override
                                public void onDenied(String permission) {
                                    if (callBack != null) {
                                        callBack.onCameraResult(true);
                                        callBack.onPickResult(true);
                                    }
                                }
                            }, new XiuAlertDialog.onDialogClickListener() {
                                @Override
                                public void onOk() {
                                    if (callBack != null) {
                                        callBack.onCameraResult(true);
                                        callBack.onPickResult(true);
                                    }
                                }

                                @Override
                                public void onCancle() {
                                    if (callBack != null) {
                                        callBack.onCameraResult(true);
                                        callBack.onPickResult(true);
                                    }
                                }
                            });
                }
            } else {
                LogUtils.i("BucketOverviewActivity", "有摄像头权限");
                // Camera is already held, so only storage can still block the launch; any one of
                // sandbox mode, write permission or the private dir is enough.
                if (SandBoxUtils.isSandBoxEnabled()
                        || activity
                        .hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || PhotoController.getInstance().isUsePrivateDir()
                        ) {
                    checkStorageThenCamera();
                } else {
                    LogUtils.d("BucketOverviewActivity",
                            "有摄像头权限,但是没存储权限");
                    String[] requestPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (StringUtils.isNotEmpty(PhotoStaticHelper
                            .getInstance().storageTag)) {
                        String title = QuavolixFramework.getContext().getResources()
                                .getString(R.string.app_name)
                                + "请求使用手机存储权限";
                        activity.requestPermissions(
                                title,
                                PhotoStaticHelper
                                        .getInstance().storageTag,
                                requestPermission,
                                new PermissionsResultAction() {
                                    @Override
                                    public void onGranted() {
                                        checkStorageThenCamera();
                                    }

                                    @Override
                                    public void onDenied(String permission) {
                                        if (callBack != null) {
                                            // Unlike a refused camera permission, a refused
                                            // storage permission ends with onPickResult(false)
                                            // after onCameraResult(true), and both dialog buttons
                                            // do the same.
                                            callBack.onCameraResult(true);
                                            callBack.onPickResult(false);
                                        }
                                    }
                                }, new XiuAlertDialog.onDialogClickListener() {
                                    @Override
                                    public void onOk() {
                                        if (callBack != null) {
                                            callBack.onCameraResult(true);
                                            callBack.onPickResult(false);
                                        }
                                    }

                                    @Override
                                    public void onCancle() {
                                        if (callBack != null) {
                                            callBack.onCameraResult(true);
                                            callBack.onPickResult(false);
                                        }
                                    }
                                }
                        );
                    } else {
                        // Untagged form of the storage request, used when storageTag is empty;
                        // grant and refusal lead to the same calls as the tagged form.
                        activity.requestPermissions(
                                requestPermission,
                                new PermissionsResultAction() {
                                    @Override
                                    public void onGranted() {
                                        checkStorageThenCamera();
                                    }

                                    @Override
                                    public void onDenied(String permission) {
                                        if (callBack != null) {
                                            callBack.onCameraResult(true);
                                            callBack.onPickResult(false);
                                        }
                                    }
                                }, new XiuAlertDialog.onDialogClickListener() {
                                    @Override
                                    public void onOk() {
                                        if (callBack != null) {
                                            callBack.onCameraResult(true);
                                            callBack.onPickResult(false);
                                        }
                                    }

                                    @Override
                                    public void onCancle() {
                                        if (callBack != null) {
                                            callBack.onCameraResult(true);
                                            callBack.onPickResult(false);
                                        }
                                    }
                                }
                        );
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the permission calls ends the flow here with onPickResult(true),
            // so the listener still hears that the pick is over.
            e.printStackTrace();
            if (callBack != null) {
                callBack.onPickResult(true);
            }
        }
    }

    /**
     * 删除旧的拍照文件，并重新生成拍照文件路径
     */
    public void createCameraFile() {
        // Removes the previous capture from the cache dir before a new path is chosen.
        if (cameraFile != null && cameraFile.exists()) {
            cameraFile.delete();
        }

        // Builds the new path exactly as startCamera does; startCamera assigns a fresh path of its
        // own, so this one lasts only until the next launch.
        String cacheFileNameSystem = System.currentTimeMillis()
                + cacheFileName;
        if (PhotoController.getInstance().isUsePrivateDir()) {
            cameraFile = new File(UIDiskCacheUtils.getPrivateCacheDir(QuavolixFramework.getContext())
                    .getAbsolutePath(), cacheFileNameSystem);
        } else {
            cameraFile = new File(UIDiskCacheUtils.getPublicCacheDir(QuavolixFramework.getContext())
                    .getAbsolutePath(), cacheFileNameSystem);
        }
        // A millisecond timestamp name normally does not exist yet; if one does, it is deleted so
        // no old content sits at the new path.
        if (cameraFile != null && cameraFile.exists()) {
            cameraFile.delete();
        }
        LogUtils.i("BucketOverviewActivity", "----fileCamera:" + cameraFile.getAbsolutePath());
    }

    /**
     * Must be called from the host activity's onActivityResult; it ignores every request code
     * other than 1, the code startCamera uses.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            LogUtils.i("BucketOverviewActivity", "---onActivityResult PHOTO_REQUEST_TAKEPHOTO resultCode:"
                    + resultCode + "--->requestCode:" + requestCode
                    + "   bCrop: " + PhotoStaticHelper
                    .getInstance().cropEnabled);
            // On success the image at cameraFile goes to the clip helper, handled as is when
            // cropping is off in PhotoStaticHelper or cropped when it is on; cameraFile must still
            // hold the launch path, and the crop branch calls getAbsolutePath on it, so it must
            // not be null there.
            if (resultCode == Activity.RESULT_OK) {
                if (!PhotoStaticHelper
                        .getInstance().cropEnabled) {
                    clipHelper.handlePhoto(cameraFile);
                } else {
                    LogUtils.i("BucketOverviewActivity", "fileCamera path:" + cameraFile.getAbsolutePath());
                    clipHelper.cropPhoto(cameraFile);
                }
            } else {
                // Cancelled or failed capture: the listener gets onCameraBegin then
                // onPickResult(true), and any exception it throws is printed and dropped.
                try {
                    if (callBack != null) {
                        callBack.onCameraBegin();
                        callBack.onPickResult(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops the reference only; unlike createCameraFile, the file on disk is left in place.
     */
    public void clearCameraFile() {
        cameraFile = null;
    }

    /**
     * Replaces the output path that handleActivityResult will read; nothing is created or deleted.
     */
    public void setCameraFile(File cameraFile) {
        this.cameraFile = cameraFile;
    }

    /**
     * May be set or replaced at any time; the bridge in initCallback and the permission callbacks
     * read it when they fire.
     */
    public void setCallBack(OnPhotoCamaraCallBack callBack) {
        this.callBack = callBack;
    }
}
