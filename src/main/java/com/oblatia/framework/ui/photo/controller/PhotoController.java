package com.oblatia.framework.ui.photo.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.oblatia.framework.ui.photo.BucketOverviewActivity;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.photo.ReviewActivity;
import com.oblatia.framework.ui.photo.listener.OnSaveBitmapListListener;
import com.oblatia.framework.ui.photo.manager.QuavoLixMediaLoadCallback;
import com.oblatia.framework.ui.photo.manager.QuavoLixMediaLoadCallbackResult;
import com.oblatia.framework.ui.photo.manager.QuavoLixMediaLoadManager;
import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.callback.OnStartPickListener;
import com.oblatia.framework.ui.utils.SandBoxUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The photo picker's state: the media of the device (loaded through {@link QuavoLixMediaLoadManager}),
 * the buckets, the current selection and the pick in progress. {@link #pickPhotos} opens the
 * gallery screen ({@link BucketOverviewActivity}); the screens change the selection here, and
 * {@link #finishPicking} hands it to the listener of the pick.
 */
public class PhotoController {
    /** Pseudo buckets: every picture, the recent ones, the videos, the app's own folder, tagged ones. */
    public static final long BUCKET_ID_ALL = -1;
    public static final long BUCKET_ID_LATEST = -2;
    public static final long BUCKET_ID_VIDEO = -3;
    public static final long BUCKET_ID_PRIVATE = -4;
    public static final long BUCKET_ID_TAG = -5;
    /** Bucket of a picture that arrived through a media change, before any reload. */
    public static final long DEFAULT_BUCKET_ID = 0;

    /** Posted on the EventBus when the picker screens should close. */
    public static class FinishPicking {
    }

    public interface OnFinishPickingListener {
        /** cancel: left without a pick (photos is then null); else the picked photos in pick order. */
        void onFinishPicking(boolean cancel, List<PhotoModel> photos);

        /** The end of a pick in single mode: the one picture (null on cancel). */
        void onFinishPickingSingle(boolean cancel, PhotoModel photo);
    }

    private static PhotoController instance;

    private Context context;
    private boolean inited;
    private boolean enabled;
    private boolean picking;
    private boolean useImageLoader = true;
    private int pickOption;
    private int controllerOption;
    private PhotoConfig config;
    private OnFinishPickingListener finishPickingListener;
    private final QuavoLixMediaLoadManager mediaManager = new QuavoLixMediaLoadManager();
    private final List<PhotoModel> photos = new ArrayList<>();
    private final List<PhotoModel> videos = new ArrayList<>();
    private final List<BucketModel> buckets = new ArrayList<>();
    private final List<PhotoModel> selected = new ArrayList<>();
    private final List<PhotoModel> savedSelection = new ArrayList<>();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized PhotoController getInstance() {
        if (instance == null) {
            instance = new PhotoController();
        }
        return instance;
    }

    public static PhotoController getInstance(Context context) {
        PhotoController controller = getInstance();
        if (context != null && controller.context == null) {
            controller.context = context.getApplicationContext();
        }
        return controller;
    }

    public static PhotoController with(Context context) {
        return getInstance(context);
    }

    /** Hands a saved picture to the media scanner so that the gallery shows it. */
    public static void scanFileToGallery(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return;
        }
        SandBoxUtils.scanFileToMediaStore(context.getApplicationContext(), file);
    }

    public static void notifyGallery(Context context, File file) {
        scanFileToGallery(context, file);
    }

    public static void saveToGallery(Context context, File file) {
        scanFileToGallery(context, file);
    }

    private final QuavoLixMediaLoadCallback loadCallback = new QuavoLixMediaLoadCallback() {
        @Override
        public void onLoadResult(int type, boolean hasEnd, List<PhotoModel> listPhotos, List<PhotoModel> listVideos,
                                 List<BucketModel> listRecentBuckets, QuavoLixMediaLoadCallbackResult result) {
            if (type == 0) {
                photos.clear();
                videos.clear();
            }
            photos.addAll(listPhotos);
            videos.addAll(listVideos);
            // the bucket lists of the batches are cumulative
            buckets.clear();
            buckets.addAll(listRecentBuckets);
        }
    };

    /** Loads the media of the device once; later calls keep what is loaded. */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        if (inited) {
            return;
        }
        inited = true;
        reload();
    }

    private void reload() {
        mediaManager.registerChangeObserver(null);
        mediaManager.loadMedia(loadCallback);
    }

    public boolean isInited() {
        return inited;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPickOption(int pickOption) {
        this.pickOption = pickOption;
    }

    public void setControllerOption(int controllerOption) {
        this.controllerOption = controllerOption;
    }

    public void setUseImageLoader(boolean useImageLoader) {
        this.useImageLoader = useImageLoader;
    }

    public QuavoLixMediaLoadManager getMediaManager() {
        return mediaManager;
    }

    public boolean hasPermission(String permission) {
        if (context == null) {
            return false;
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Camera shots go to the app's own folder when the shared storage cannot be written. */
    public boolean isUsePrivateDir() {
        return Build.VERSION.SDK_INT >= 29 || !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean isHardwareLayerForced() {
        return false;
    }

    /** Changes while a pick is open are shown by the gallery itself; others reload nothing either. */
    public boolean shouldIgnoreChange(Uri uri) {
        return uri == null || !enabled;
    }

    // ---- the pick ----

    /**
     * Starts a pick: the earlier selection, the picker's config and who is told the result. The
     * gallery screen opens over the current one.
     */
    public void pickPhotos(List<PhotoModel> chosen, PhotoConfig config, OnFinishPickingListener listener,
                           OnStartPickListener startPickListener) {
        this.config = config != null ? config : new PhotoConfig();
        this.finishPickingListener = listener;
        selected.clear();
        if (chosen != null) {
            selected.addAll(chosen);
        }
        savedSelection.clear();
        savedSelection.addAll(selected);
        picking = true;
        if (context == null) {
            return;
        }
        if (!inited || !mediaManager.isLoading() && photos.isEmpty()) {
            inited = true;
            reload();
        }
        if (startPickListener != null) {
            startPickListener.onStartPick();
        }
        Intent intent = new Intent(context, BucketOverviewActivity.class);
        BucketModel all = new BucketModel(BUCKET_ID_ALL, this.config.getAllPhotoFolderName() != null
                ? this.config.getAllPhotoFolderName() : "所有照片", null);
        intent.putExtra("Data", all);
        intent.putExtra("maxCount", this.config.getMaxSelectCount());
        intent.putExtra("isSupportVideo", this.config.isSupportVideo());
        intent.putExtra("maxVideoCount", 1);
        intent.putExtra("minVideoDuration", this.config.getMinLimit());
        intent.putExtra("maxVideoDuration", this.config.getMaxLimit());
        intent.putExtra("userid", this.config.userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isPicking() {
        return picking;
    }

    public void setOnFinishPickingListener(OnFinishPickingListener listener) {
        this.finishPickingListener = listener;
    }

    /** Hands the selection (or the cancel) to the listener and closes the gallery screens. */
    public void finishPicking(boolean cancel) {
        commitPick(cancel);
        picking = false;
        closeActivities();
    }

    public void finishPick(boolean cancel) {
        finishPicking(cancel);
    }

    public void finishSelect(boolean cancel) {
        finishPicking(cancel);
    }

    /** Hands the selection to the listener but keeps the gallery open. */
    public void commitPick(boolean cancel) {
        OnFinishPickingListener listener = finishPickingListener;
        if (listener == null) {
            return;
        }
        if (config != null && config.isSingleMode()) {
            listener.onFinishPickingSingle(cancel, cancel || selected.isEmpty() ? null : selected.get(0));
        } else {
            listener.onFinishPicking(cancel, cancel ? null : new ArrayList<>(selected));
        }
    }

    /** Shows one picture (and the rest of the selection) in the review screen. */
    public void previewPhoto(boolean fromSelection, PhotoModel photoModel) {
        if (context == null || photoModel == null) {
            return;
        }
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra("KEY_MODE", fromSelection ? ReviewActivity.MODE_SELECTED : ReviewActivity.MODE_BUCKET);
        intent.putExtra("KEY_BUCKET_ID", photoModel.BucketId);
        intent.putExtra("KEY_IMAGE_ID", photoModel.Id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The gallery screens register here so that the end of the pick closes them. */
    public void attachActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    private void closeActivities() {
        for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void releaseActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    public void clearActivityCache(Activity activity) {
        releaseActivity(activity);
    }

    /** Ends the pick state; the loaded media stay for the next pick. */
    public void release() {
        picking = false;
        finishPickingListener = null;
        selected.clear();
        savedSelection.clear();
        activities.clear();
    }

    // ---- the selection ----

    public List<PhotoModel> getSelectedPhotos() {
        return selected;
    }

    public List<PhotoModel> getSelectedList() {
        return selected;
    }

    public int getSelectCount() {
        return selected.size();
    }

    public boolean isSelected(PhotoModel model) {
        return selected.contains(model);
    }

    /** 1-based place of the model in the selection, 0 when it is not selected. */
    public int getSelectedIndex(PhotoModel model) {
        return selected.indexOf(model) + 1;
    }

    public void toggleSelect(PhotoModel model) {
        if (!selected.remove(model)) {
            selected.add(model);
        }
    }

    public void addSelected(PhotoModel model) {
        if (model != null && !selected.contains(model)) {
            selected.add(model);
        }
    }

    public void addPhoto(PhotoModel model) {
        addSelected(model);
    }

    public void clearSelected() {
        selected.clear();
    }

    public void clearSelectedPhotos() {
        selected.clear();
    }

    public void saveSelection() {
        savedSelection.clear();
        savedSelection.addAll(selected);
    }

    public void restoreSelection() {
        selected.clear();
        selected.addAll(savedSelection);
    }

    /** The sheet was pulled open: it shows the selection as it was last saved. */
    public void onBottomSheetExpanded() {
        restoreSelection();
    }

    public boolean isPhotoCountFull(int maxCount) {
        int count = 0;
        for (PhotoModel model : selected) {
            if (!model.isVideo) {
                count++;
            }
        }
        return count >= maxCount;
    }

    public boolean isVideoCountFull(int maxCount) {
        int count = 0;
        for (PhotoModel model : selected) {
            if (model.isVideo) {
                count++;
            }
        }
        return count >= maxCount;
    }

    public boolean isClipMode() {
        return config != null && config.cropEnabled && !config.multiSelect;
    }

    /** The grid starts with a camera cell when the pick asks for it. */
    public boolean isShowTakePhoto() {
        return config != null && config.showTakePhoto;
    }

    public boolean isTakePhotoItemShow() {
        return isShowTakePhoto();
    }

    /** The grid's first cell, which opens the camera. */
    public PhotoModel getTakePhotoModel() {
        PhotoModel model = new PhotoModel();
        model.Id = Long.MIN_VALUE;
        model.isTakePhoto = true;
        return model;
    }

    // ---- the media ----

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    public List<PhotoModel> getVideos() {
        return videos;
    }

    public List<PhotoModel> getAllPhotos() {
        return new ArrayList<>(photos);
    }

    public List<PhotoModel> getAllVideos() {
        return new ArrayList<>(videos);
    }

    public List<PhotoModel> getVideoBucketPhotos() {
        return new ArrayList<>(videos);
    }

    public List<PhotoModel> getLatestPhotos() {
        List<PhotoModel> result = new ArrayList<>();
        for (PhotoModel model : photos) {
            if (model.IsRecent) {
                result.add(model);
            }
        }
        return result;
    }

    public List<PhotoModel> getBucketPhotos(long bucketId) {
        return filterBucketPhotos(photos, bucketId);
    }

    public List<PhotoModel> getBucketVideos(long bucketId) {
        return filterBucketVideos(videos, bucketId);
    }

    /** The albums, led by the pseudo album of all pictures. */
    public List<BucketModel> getBucketList() {
        List<BucketModel> result = new ArrayList<>();
        BucketModel all = new BucketModel(BUCKET_ID_ALL, config != null && config.getAllPhotoFolderName() != null
                ? config.getAllPhotoFolderName() : "所有照片", photos.isEmpty() ? null : photos.get(0).getUrl());
        all.PhotoCount = photos.size();
        result.add(all);
        result.addAll(buckets);
        return result;
    }

    public List<PhotoModel> filterBucketPhotos(List<PhotoModel> list, long bucketId) {
        List<PhotoModel> result = new ArrayList<>();
        if (list != null) {
            for (PhotoModel model : list) {
                if (model.BucketId == bucketId && !model.isVideo) {
                    result.add(model);
                }
            }
        }
        return result;
    }

    public List<PhotoModel> filterBucketVideos(List<PhotoModel> list, long bucketId) {
        List<PhotoModel> result = new ArrayList<>();
        if (list != null) {
            for (PhotoModel model : list) {
                if (model.BucketId == bucketId && model.isVideo) {
                    result.add(model);
                }
            }
        }
        return result;
    }

    /** Pictures kept in the app's own folders. */
    public List<PhotoModel> filterPrivatePhotos(List<PhotoModel> list) {
        List<PhotoModel> result = new ArrayList<>();
        String own = context != null ? context.getPackageName() : null;
        if (list != null && own != null) {
            for (PhotoModel model : list) {
                if (model.getUrl() != null && model.getUrl().contains(own)) {
                    result.add(model);
                }
            }
        }
        return result;
    }

    /** Pictures the user marked as favourites. */
    public List<PhotoModel> filterTagPhotos(List<PhotoModel> list) {
        List<PhotoModel> result = new ArrayList<>();
        if (list != null) {
            for (PhotoModel model : list) {
                if (model.isFav()) {
                    result.add(model);
                }
            }
        }
        return result;
    }

    // ---- compression ----

    /**
     * Writes a smaller JPEG copy of every picture of paths (GIFs are kept as they are) and tells the
     * listener, index by index, the source path of each copy made; models are the picked items, whose
     * compressPath is set. Runs on a worker thread; the listener is called there.
     */
    public void compressPhotos(final Context context, final String sceneTag, final List<String> paths,
                               final List<PhotoModel> models, final OnSaveBitmapListListener listener, final long selectionId) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < paths.size(); i++) {
                    String path = paths.get(i);
                    boolean ok;
                    try {
                        ok = GifUtil.isGif(path) || compress(path, getCompressFile(appContext, path));
                    } catch (Exception e) {
                        ok = false;
                    }
                    if (ok && models != null) {
                        for (PhotoModel model : models) {
                            if (path.equals(model.getUrl()) || path.equals(model.editPath)) {
                                model.compressPath = GifUtil.isGif(path) ? path : getCompressFile(appContext, path).getAbsolutePath();
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onSaveResult(ok, i, path);
                    }
                }
            }
        }, "compressPhotos").start();
    }

    /** Where the compressed copy of a picture goes: the app's cache, named after the source path. */
    public static File getCompressFile(Context context, String path) {
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, Integer.toHexString(path.hashCode()) + "_" + new File(path).getName().replaceAll("\\.[^.]*$", "") + ".jpg");
    }

    private static boolean compress(String path, File out) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1920) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream fos = new FileOutputStream(out);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } finally {
            fos.close();
            bitmap.recycle();
        }
    }
}
