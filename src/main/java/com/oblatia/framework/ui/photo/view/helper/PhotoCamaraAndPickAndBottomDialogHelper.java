/*
 * Runs a photo-selection flow for one activity by connecting three helpers (a bottom menu dialog,
 * an album picker and a camera) through callbacks. These callbacks share the cancelPending flag
 * and decide, through finishActivity, whether the activity closes. startPickFlow either opens the
 * picker or shows the menu, depending on the shared config. startPick rebuilds that config from
 * PhotoStaticHelper state and passes it to PhotoController together with PhotoAlumbListener. When
 * picking ends, the listener stores the selection and compresses every non-video path. It then
 * reports the compressed paths to the shared select listener, or posts EventBus events.
 * notifyCancel reports a cancel once and then clears the flag, so a second call without a new
 * raise does nothing.
 */
package com.oblatia.framework.ui.photo.view.helper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.listener.OnSaveBitmapListListener;
import com.oblatia.framework.ui.photo.model.AddPhotoModelEvent;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoBottomMenuClickListener;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoCamaraAndPickAndBottomDialogCallBack;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoCamaraCallBack;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoPickCallBack;
import com.oblatia.framework.ui.photo.view.callback.OnStartPickListener;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 照片选择助手
 */
public class PhotoCamaraAndPickAndBottomDialogHelper {
    /**
     * Host activity: passed to each helper, used for the progress dialog and compression, and
     * finished through finishActivity.
     */
    private VelmefenActivity activity;
    private OnStartPickListener startPickListener;
    /**
     * When true, the next notifyCancel calls the select listener's onCancel. It starts true so a
     * cancel before any pick is still reported; notifyCancel and startPick clear it.
     */
    private boolean cancelPending = true;
    /**
     * Gates every activity.finish and whether a completed pick clears the select listener and
     * posts FinishPicking. The camera helper also reads it as isCameraAllowed.
     */
    private boolean finishOnExit = true;
    /**
     * Read through isMultiSelect. It decides whether a camera shot short-circuits the pick
     * (addCameraPhoto) and whether onCameraCancel reports anything.
     */
    private boolean multiSelect = false;
    private PhotoFromCamaraHelper photoFromCamaraHelper;
    private PhotoPickHelper photoPickHelper;
    private PhotoBottomDialogHelper photoBottomDialogHelper;
    /**
     * Photos handed to compressPhotos next to the paths. Seeded from the current selection in
     * startPick and refreshSelected, it also grows with GIF, video and single-select camera
     * photos.
     */
    private List<PhotoModel> mTryShot = new ArrayList<>();
    private OnPhotoCamaraAndPickAndBottomDialogCallBack callBack;

    /**
     * The album-click callback reads photoPickHelper only when it is invoked, so building the
     * bottom dialog helper before the pick helper is fine.
     */
    public PhotoCamaraAndPickAndBottomDialogHelper(VelmefenActivity activity) {
        this.activity = activity;
        initBottomDialogHelper();
        initPickHelper();
        initCameraHelper();
    }

    private void initBottomDialogHelper() {
        photoBottomDialogHelper = new PhotoBottomDialogHelper(activity);
        photoBottomDialogHelper.setMenuClickListener(new OnPhotoBottomMenuClickListener() {
            @Override
            public void onCustomItemClick() {
                // Raises the flag without notifying. A later notifyCancel, for example from
                // onDismissed, is what reports the cancel.
                cancelPending = true;
                finishActivity();
            }

            @Override
            public void onCameraClick(boolean send) {
                // Both branches clear the flag, so the dialog's later onDismissed reports no
                // cancel. send true finishes the activity; false asks the camera helper for
                // permission.
                if (send) {
                    finishActivity();
                    cancelPending = false;
                } else {
                    hideCameraDialog();
                    cancelPending = false;
                }
            }

            @Override
            public void onCancelClick() {
                // Notifies before finishing, so the listener receives onCancel while the activity
                // is still open.
                cancelPending = true;
                notifyCancel();
                finishActivity();
            }

            @Override
            public void onDismissed() {
                // Reports only if cancelPending is still true. After a camera click has cleared
                // it, dismissal is silent.
                notifyCancel();
            }

            @Override
            public void onCancelled() {
                // Raises the flag and finishes without reporting; notifyCancel must be called
                // later for the listener to hear it.
                cancelPending = true;
                finishActivity();
            }

            @Override
            public void onAlbumClick() {
                // Album choice from the menu opens the picker with the camera entry disabled.
                photoPickHelper.pickPhoto(false);
            }
        });
    }

    private void initCameraHelper() {
        photoFromCamaraHelper = new PhotoFromCamaraHelper(activity);
        photoFromCamaraHelper.setCallBack(new OnPhotoCamaraCallBack() {
            @Override
            public boolean onPhotoCheck(PhotoModel photo) {
                // True means addCameraPhoto consumed the photo and ended picking itself.
                return addCameraPhoto(photo);
            }

            @Override
            public void onCameraResult(boolean isCancel) {
                // The camera result directly sets whether a later notifyCancel reports.
                cancelPending = isCancel;
            }

            @Override
            public void onCameraBegin() {
                // Goes through onCameraCancel, which reports a pending cancel only in multi-select
                // mode.
                onCameraCancel();
            }

            @Override
            public void onPickResult(boolean goToImageEditor) {
                if (goToImageEditor) {
                    // With goToImageEditor the activity closes only in multi-select mode;
                    // otherwise it closes in either mode, as long as finishOnExit allows it.
                    finishIfMultiSelect();
                } else {
                    finishActivity();
                }
            }

            @Override
            public boolean isCameraAllowed() {
                return finishOnExit;
            }
        });
    }

    private void initPickHelper() {
        photoPickHelper = new PhotoPickHelper(activity);
        photoPickHelper.setCallBack(new OnPhotoPickCallBack() {
            @Override
            public void onPickStart() {
                // The qualified call reaches the outer helper's startPick, which clears the flag
                // and launches the controller.
                PhotoCamaraAndPickAndBottomDialogHelper.this.startPick();
            }

            @Override
            public void onPickSelect(boolean send) {
                // A send choice arms the flag; otherwise a later notifyCancel is suppressed.
                cancelPending = send;
            }

            @Override
            public void onPickChanged(boolean send) {
                if (send) {
                    finishActivity();
                }
            }

            @Override
            public void onPickDone(boolean send) {
                // Forwards to the outer callback only on send, and only if one was set.
                if (send && callBack != null) {
                    callBack.onDialogClick();
                }

            }
        });
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Set before starting the flow; it is read again each time a pick ends or the activity might
     * close.
     */
    public void setFinishOnExit(boolean finishOnExit) {
        this.finishOnExit = finishOnExit;
    }

    public void setCallBack(OnPhotoCamaraAndPickAndBottomDialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setStartPickListener(OnStartPickListener startPickListener) {
        this.startPickListener = startPickListener;
    }

    /**
     * The shared config must already be set here, because it is dereferenced without the null
     * check startPick uses. When image loading is not forced, the picker opens directly with the
     * camera allowed; otherwise the bottom menu is shown.
     */
    public void startPickFlow() {
        if (!PhotoStaticHelper.getInstance().config.isForceImageLoader()) {
            togglePick(true);
        } else {
            showBottomMenu();
        }
    }

    private void togglePick(boolean allowCamera) {
        photoPickHelper.pickPhoto(allowCamera);
    }

    private void startPick() {
        // Clearing the flag first means a stale cancel from an earlier pick is not reported during
        // this one. mTryShot restarts from the current selection.
        cancelPending = false;
        mTryShot.clear();
        mTryShot.addAll(PhotoStaticHelper.getInstance().selectedPhotos);

        PhotoConfig photoConfig = PhotoStaticHelper.getInstance().config;
        // True only if a config exists, loading is not forced and useImageLoader is set. With a
        // null config it is false.
        boolean enableIL = photoConfig != null && !photoConfig.isForceImageLoader() && photoConfig.isUseImageLoader();
        PhotoController.getInstance(QuavolixFramework.getContext()).setUseImageLoader(enableIL);

        // 复制旧配置，没有旧配置时使用默认值
        PhotoConfig config = new PhotoConfig();
        // maxSelectCount, cropEnabled and selectionId always come from the singleton, not from the
        // old config. With a null config the defaults are: showCamera true, wideGrid true,
        // photoLimit 1, max and min limits 0, and empty hint and title texts.
        config.maxSelectCount = PhotoStaticHelper.getInstance().maxSelectCount;
        config.cropEnabled = PhotoStaticHelper.getInstance().cropEnabled;
        config.setShowCamera(photoConfig == null || photoConfig.isShowCamera());
        config.setAllPhotoHint(photoConfig != null ? photoConfig.getAllPhotoHint() : "");
        config.selectionId = PhotoStaticHelper.getInstance().selectionId;
        config.setAllPhotoFolderName(photoConfig != null ? photoConfig.getAllPhotoFolderName() : null);
        config.setShowAllPhotoFolder(photoConfig != null ? photoConfig.isShowAllPhotoFolder() : false);
        config.setWideGrid(photoConfig != null ? photoConfig.isWideGrid() : true);
        config.setPreviewHint(photoConfig != null ? photoConfig.getPreviewHint() : "");
        config.setPhotoLimit(photoConfig != null ? photoConfig.getPhotoLimit() : 1);
        config.setMaxLimit(photoConfig != null ? photoConfig.getMaxLimit() : 0L);
        config.setMinLimit(photoConfig != null ? photoConfig.getMinLimit() : 0L);
        config.setSupportVideo(photoConfig != null ? photoConfig.isSupportVideo() : false);
        config.setConfirmText(photoConfig != null ? photoConfig.getConfirmText() : "");
        config.setTitleText(photoConfig != null ? photoConfig.getTitleText() : "");
        config.setSingleMode(photoConfig != null ? photoConfig.isSingleMode() : false);
        config.setSpanCount(photoConfig != null ? photoConfig.getSpanCount() : 0);
        config.setShowOriginal(photoConfig != null ? photoConfig.isShowOriginal() : false);
        config.setEditEnabled(photoConfig != null ? photoConfig.isEditEnabled() : false);
        if (photoConfig != null) {
            config.sceneTag = photoConfig.sceneTag;
        }
        // Replacing the shared config means later reads, such as sceneTag in compressPhotos, see
        // this rebuilt copy.
        PhotoStaticHelper.getInstance().config = config;

        // Results come back asynchronously through alumbListener, either onFinishPicking or
        // onFinishPickingSingle.
        PhotoController.getInstance(QuavolixFramework.getContext())
                .pickPhotos(PhotoStaticHelper.getInstance().selectedPhotos, config, this.alumbListener, startPickListener);
    }

    private void showBottomMenu() {
        photoBottomDialogHelper.showDialog();
    }

    /**
     * One instance is shared by startPick and refreshSelected, so re-registering hands the
     * controller the same listener.
     */
    private PhotoAlumbListener alumbListener = new PhotoAlumbListener();

    /**
     * Receives the controller's pick results. It stores them in the singleton, separates videos
     * and GIFs into mTryShot, and starts compression of still images.
     */
    private class PhotoAlumbListener implements PhotoController.OnFinishPickingListener {

        @Override
        public void onFinishPicking(boolean cancel, final List<PhotoModel> photos) {
            // Any exception is printed and swallowed; the activity then stays open and no result
            // is delivered.
            try {
                if (cancel) {
                    // A cancel from the picker always arms the flag. finishOnExit only chooses
                    // between also closing the activity and just reporting.
                    cancelPending = true;
                    if (finishOnExit) {
                        finishWithCancel();
                    } else {
                        notifyCancel();
                    }
                } else if (photos != null && photos.size() > 0) {
                    // The shared selection is replaced, not merged, before the select listener
                    // sees it.
                    PhotoStaticHelper.getInstance().selectedPhotos.clear();
                    PhotoStaticHelper.getInstance().selectedPhotos.addAll(photos);
                    LogUtils.i(PhotoConstants.logTag, "选完图片，总共有：" + PhotoStaticHelper.getInstance().selectedPhotos.size());
                    if (PhotoStaticHelper.getInstance().selectListener != null) {
                        PhotoStaticHelper.getInstance().selectListener.onResultSelect(PhotoStaticHelper.getInstance().selectedPhotos);
                    }
                    // size is read right after selectedPhotos was refilled from photos, so it
                    // equals photos.size() and photos.get(i) stays in range.
                    int size = PhotoStaticHelper.getInstance().selectedPhotos.size();
                    List<String> photoUrlList = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        PhotoModel photoModel = photos.get(i);
                        // An edited path, when present, is used in place of the original URL for
                        // compression and GIF detection.
                        String photoUrl = photoModel.editPath != null ? photoModel.editPath : photoModel.getUrl();
                        String photoUrlThumbnail = photoModel.getUrlThumbnail();
                        // Videos are left out of the compression list and are only tracked in
                        // mTryShot.
                        if (!photoModel.isVideo) {
                            photoUrlList.add(photoUrl);
                        }
                        LogUtils.i(PhotoConstants.logTag, "缩略图：" + photoUrlThumbnail + "\n------>原图：" + photoUrl);
                        // The contains checks keep each GIF or video model in mTryShot once, even
                        // though startPick seeded it with the previous selection.
                        if (GifUtil.isGif(photoUrl) && !mTryShot.contains(photoModel)) {
                            mTryShot.add(photoModel);
                        }
                        if (photoModel.isVideo && !mTryShot.contains(photoModel)) {
                            mTryShot.add(photoModel);
                        }
                    }
                    // Reached when every pick is a video. With two videos, the raw getUrl values
                    // of both are reported and no compression runs.
                    if (photoUrlList.size() == 0) {
                        List<String> imageLocalPathList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            imageLocalPathList.add(photos.get(i).getUrl());
                        }
                        if (PhotoStaticHelper.getInstance().selectListener != null) {
                            PhotoStaticHelper.getInstance().selectListener.onResultSelectCompressPath(imageLocalPathList);
                        }
                        if (finishOnExit) {
                            if (PhotoStaticHelper.getInstance().selectListener != null) {
                                // The listener is cleared before FinishPicking is posted, so it
                                // receives nothing further from this pick.
                                PhotoStaticHelper.getInstance().selectListener = null;
                            }
                            EventBus.getDefault().post(new PhotoController.FinishPicking());
                        }
                        // Returning here skips the progress dialog and the compression call.
                        return;
                    }

                    final PhoneProgressDialog dialog = new PhoneProgressDialog();
                    // The wait dialog appears only for more than one image; its cancel closes the
                    // activity when finishOnExit allows.
                    if (photoUrlList.size() > 1) {
                        PhoneProgressDialog.show(activity, "请稍候...", new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (finishOnExit) {
                                    finishActivity();
                                }
                            }
                        });
                    }
                    // Both hold one slot per selected photo. The array is filled at the index each
                    // onSaveResult call reports.
                    final List<String> localImagePathList = new ArrayList<>(size);
                    final String[] compressPathArray = new String[size];
                    OnSaveBitmapListListener listener = new OnSaveBitmapListListener() {
                        @Override
                        public void onSaveResult(boolean success, int index, String photoPath) {
                            try {
                                if (success) {
                                    // Both branches compute the same compress path; only the
                                    // non-GIF branch logs it.
                                    if (GifUtil.isGif(photoPath)) {//自己判断是否gif
                                        String photoPathToUrl = ImageUploaderUtil.getCompressPath(activity,
                                                photoPath);
                                        compressPathArray[index] = photoPathToUrl;
                                    } else {
                                        String photoPathToUrl = ImageUploaderUtil.getCompressPath(activity,
                                                photoPath);
                                        LogUtils.i(PhotoConstants.logTag, "压缩后图片：" + photoPathToUrl);
                                        compressPathArray[index] = photoPathToUrl;
                                    }
                                    // With three photos, after results for indexes 0 and 2, slot 1
                                    // is still null, so isFull stays false until the third result
                                    // arrives.
                                    boolean isFull = true;
                                    for (String path : compressPathArray) {
                                        if (StringUtils.isNullOrEmpty(path)) {
                                            isFull = false;
                                            break;
                                        }
                                    }
                                    LogUtils.i(PhotoConstants.logTag, "isFull：" + isFull);
                                    if (isFull) {
                                        // Paths are delivered in array index order, not in the
                                        // order they finished.
                                        Collections.addAll(localImagePathList, compressPathArray);
                                        PhoneProgressDialog.dismiss(activity);
                                        if (PhotoStaticHelper.getInstance().selectListener != null) {
                                            PhotoStaticHelper.getInstance().selectListener.onResultSelectCompressPath(localImagePathList);
                                        } else {
                                            LogUtils.i(PhotoConstants.logTag, "mPhotoLister null");
                                        }
                                        if (finishOnExit) {
                                            if (PhotoStaticHelper.getInstance().selectListener != null) {
                                                PhotoStaticHelper.getInstance().selectListener = null;
                                            }
                                            EventBus.getDefault().post(new PhotoController.FinishPicking());
                                        }
                                    }
                                } else {
                                    // A failed save dismisses the dialog and may close the
                                    // activity, but reports neither a result nor a cancel.
                                    LogUtils.i(PhotoConstants.logTag, "压缩失败，退出页面：" + photoPath);
                                    PhoneProgressDialog.dismiss(activity);
                                    if (finishOnExit) {
                                        finishActivity();
                                    }
                                }
                            } catch (Exception e) {
                                // Exceptions inside the callback are printed and swallowed, so the
                                // dialog can stay showing.
                                e.printStackTrace();
                            }
                        }
                    };
                    // sceneTag falls back to an empty string when the shared config is null;
                    // mTryShot travels with the paths.
                    PhotoController.getInstance(activity).compressPhotos(activity, PhotoStaticHelper.getInstance().config != null ? PhotoStaticHelper.getInstance().config.sceneTag : "", photoUrlList, mTryShot, listener,PhotoStaticHelper.getInstance().selectionId);
                } else {
                    // A non-cancel result with null or empty photos is handled exactly like a
                    // cancel.
                    cancelPending = true;
                    if (finishOnExit) {
                        finishWithCancel();
                    } else {
                        notifyCancel();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinishPickingSingle(boolean cancel, final PhotoModel photoModel) {
            // A cancel or a null model does nothing, not even notifyCancel.
            if (!cancel && photoModel != null) {
                PhotoStaticHelper.getInstance().selectedPhotos.clear();
                PhotoStaticHelper.getInstance().selectedPhotos.add(photoModel);
                LogUtils.i(PhotoConstants.logTag, "选完图片，总共有：" + PhotoStaticHelper.getInstance().selectedPhotos.size());
                List<String> photoUrlList = new ArrayList<>();
                String photoUrl = photoModel.editPath != null ? photoModel.editPath : photoModel.getUrl();
                String photoUrlThumbnail = photoModel.getUrlThumbnail();
                if (!photoModel.isVideo) {
                    photoUrlList.add(photoUrl);
                }
                LogUtils.i(PhotoConstants.logTag, "缩略图：" + photoUrlThumbnail + "\n------>原图：" + photoUrl);
                if (GifUtil.isGif(photoUrl) && !mTryShot.contains(photoModel)) {
                    mTryShot.add(photoModel);
                }
                if (photoModel.isVideo && !mTryShot.contains(photoModel)) {
                    mTryShot.add(photoModel);
                }
                if (photoUrlList.size() == 0) {
                    // A video is posted right away, with no compress path set.
                    EventBus.getDefault().post(new AddPhotoModelEvent(photoModel));
                    return;
                }

                final PhoneProgressDialog dialog = new PhoneProgressDialog();
                if (photoUrlList.size() > 1) {
                    PhoneProgressDialog.show(activity, "请稍候...", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                }
                // One slot, because only this model's path is compressed.
                final List<String> localImagePathList = new ArrayList<>(1);
                final String[] compressPathArray = new String[1];
                OnSaveBitmapListListener listener = new OnSaveBitmapListListener() {
                    @Override
                    public void onSaveResult(boolean success, int index, String photoPath) {
                        try {
                            if (success) {
                                if (GifUtil.isGif(photoPath)) {//自己判断是否gif
                                    String photoPathToUrl = ImageUploaderUtil.getCompressPath(activity,
                                            photoPath);
                                    compressPathArray[index] = photoPathToUrl;
                                } else {
                                    String photoPathToUrl = ImageUploaderUtil.getCompressPath(activity,
                                            photoPath);
                                    LogUtils.i(PhotoConstants.logTag, "压缩后图片：" + photoPathToUrl);
                                    compressPathArray[index] = photoPathToUrl;
                                }
                                boolean isFull = true;
                                for (String path : compressPathArray) {
                                    if (StringUtils.isNullOrEmpty(path)) {
                                        isFull = false;
                                        break;
                                    }
                                }
                                LogUtils.i(PhotoConstants.logTag, "isFull：" + isFull);
                                if (isFull) {
                                    Collections.addAll(localImagePathList, compressPathArray);
                                    PhoneProgressDialog.dismiss(activity);
                                    if (localImagePathList != null && localImagePathList.size() > 0) {
                                        // The compressed path is written onto the model before the
                                        // event is posted, so subscribers can read it from the
                                        // event.
                                        photoModel.compressPath = localImagePathList.get(0);
                                    }
                                    EventBus.getDefault().post(new AddPhotoModelEvent(photoModel));
                                }
                            } else {
                                LogUtils.i(PhotoConstants.logTag, "压缩失败，退出页面：" + photoPath);
                                // On failure the dialog is dismissed only; no event is posted and
                                // the activity stays open.
                                PhoneProgressDialog.dismiss(activity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                PhotoController.getInstance(activity).compressPhotos(activity, PhotoStaticHelper.getInstance().config != null ? PhotoStaticHelper.getInstance().config.sceneTag : "", photoUrlList, mTryShot, listener,PhotoStaticHelper.getInstance().selectionId);
            }
        }
    }

    private boolean addCameraPhoto(PhotoModel photo) {
        // Only in single-select mode, and only when the controller already counts a selection, is
        // the camera photo added and picking ended here. Returning false leaves the photo to the
        // camera helper.
        if (!isMultiSelect() && PhotoController.getInstance().getSelectCount() > 0) {
            PhotoController.getInstance().addPhoto(photo);
            mTryShot.add(photo);
            PhotoController.getInstance().finishPicking(false);
            return true;
        }
        return false;
    }

    private void onCameraCancel() {
        // In single-select mode nothing is reported; in multi-select mode the flag is raised and
        // reported at once.
        if (!isMultiSelect()) {
            return;
        }
        cancelPending = true;
        notifyCancel();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its results here for camera captures to be handled.
        photoFromCamaraHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Raises the flag and reports right away, so a back press always yields one onCancel if a
     * listener is set.
     */
    public void cancelOnBack() {
        cancelPending = true;
        notifyCancel();
    }

    /**
     * Drops the start listener, clears the camera file and releases the shared controller.
     */
    public void release() {
        startPickListener = null;
        photoFromCamaraHelper.clearCameraFile();
        PhotoController.getInstance().release();
    }

    /**
     * Keys must match saveState: "fileCamera" for the camera file and "bCrop" for the crop flag. A
     * missing bundle throws inside the try block and is printed.
     */
    public void restoreState(Bundle savedInstanceState) {
        LogUtils.i("BucketOverviewActivity", "onRestoreInstanceState");
        try {
            File camaraFile = (File)savedInstanceState.getSerializable("fileCamera");
            if (photoFromCamaraHelper != null) {
                photoFromCamaraHelper.setCameraFile(camaraFile);
            }
            boolean isCrop = savedInstanceState.getBoolean("bCrop");
            PhotoStaticHelper.getInstance().cropEnabled = isCrop;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveState(Bundle outState) {
        LogUtils.i("BucketOverviewActivity", "onSaveInstanceState");
        try {
            if (photoFromCamaraHelper != null) {
                outState.putSerializable("fileCamera", photoFromCamaraHelper.getCameraFile());
            }
            // Stored as a boxed Boolean under "bCrop"; restoreState reads it back with getBoolean.
            outState.putSerializable("bCrop", PhotoStaticHelper.getInstance().cropEnabled);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets all shared singleton state, including selection, config and listener, for the next
     * flow.
     */
    public void resetStaticState() {
        PhotoStaticHelper.getInstance().reset();
    }

    private void finishActivity() {
        try {
            // Does nothing unless finishOnExit is set and the activity exists and is not already
            // finishing, so repeated calls are harmless.
            if (finishOnExit && activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishWithCancel() {
        // Reporting first means the listener hears onCancel before the activity starts finishing.
        notifyCancel();
        finishActivity();
    }

    public void hideCameraDialog() {
        // Only asks the camera helper for permission; it is reached from the menu's camera click
        // when send is false.
        photoFromCamaraHelper.requestCameraPermission();
    }

    public void openCamera() {
        // Delegates to the camera helper to create the capture file.
        photoFromCamaraHelper.createCameraFile();
    }

    public void refreshSelected() {
        // Resyncs mTryShot with the shared selection. The listener is re-registered only while the
        // controller is still picking.
        mTryShot.clear();
        mTryShot.addAll(PhotoStaticHelper.getInstance().selectedPhotos);
        if (PhotoController.getInstance().isPicking())
            PhotoController.getInstance().setOnFinishPickingListener(this.alumbListener);
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    private void finishIfMultiSelect() {
        // Outside multi-select mode this does nothing.
        if (isMultiSelect()) {
            finishActivity();
        }
    }

    public void notifyCancel() {
        // One-shot: the flag is cleared even when no listener is set, so such a cancel is dropped
        // rather than kept for later.
        if (cancelPending) {
            if (PhotoStaticHelper.getInstance().selectListener != null) {
                LogUtils.d("BucketOverviewActivity", "notifyCancel");
                PhotoStaticHelper.getInstance().selectListener.onCancel();
            } else {
                LogUtils.d("BucketOverviewActivity", "notifyCancel mPhotoLister为空");
            }
            cancelPending = false;
        }
    }
}
