/*
 * Manages the photo list of a publish screen. It configures a four-column grid found in a given
 * view, opens the photo picker to append compressed images, opens a preview on tap, and uploads
 * the local files. The path list is shared by reference with the adapter, so each add or remove
 * edits it in place, calls notifyDataSetChanged and reports the new list to the
 * PhotoStatusListener. init or initWithWatch must run before clearPhotos or any grid use, since
 * they create the adapter and bind the grid. Uploaded URLs are kept per local path, so later
 * uploads skip files already sent.
 */
package com.oblatia.interlocution.ui.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderResultListener;
import com.oblatia.framework.imageuploader.ImageUploaderTotalListener;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.imageuploader.result.ImageUploaderResult;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.interlocution.ui.adapter.PublishImageApdater;
import com.oblatia.interlocution.ui.view.PublishWatchLayout;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class PublishImageDelegate {
    public PublishImageApdater adapter;
    public MeasureGridView gridView;
    private Activity activity;
    /**
     * Upper limit on photos; the picker is asked only for the remaining slots.
     */
    private int maxCount = 8;
    private PhotoStatusListener statusListener;
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Insertion ordered, so getUploadedUrls returns URLs in the order uploads succeeded or
     * setUploadedPaths listed them.
     */
    private LinkedHashMap<String, String> uploadedUrls = new LinkedHashMap<>();//本地路径对应已上传的完整路径;
    private final List<PhotoModel> selectedPhotos = new ArrayList<>();
    /**
     * Passed to the picker config; setSourceTag replaces it only with a non-empty value.
     */
    private String sourceTag = "AskPublish";
    private PublishWatchLayout watchLayout;

    private int getPhotoCount() {
        if (photoPaths == null) return 0;
        return photoPaths.size();
    }

    /**
     * Empties the shared list in place so the adapter sees the change. It does not notify the
     * PhotoStatusListener or clear the uploaded URLs.
     */
    public void clearPhotos() {
        this.photoPaths.clear();
        this.adapter.notifyDataSetChanged();
    }

    public void openPhotoPicker() {
        // Requests only the free slots: with 3 photos already chosen, the picker allows 8 - 3 = 5
        // more.
        PhotoConfig config = new PhotoConfig(maxCount - getPhotoCount(), false, BeanManager.getInstance().getUserId(QuavolixFramework.getContext()), sourceTag);
        config.setTitle("提问");
        config.setNeedCompress(true);
        config.setShowGif(false);
        OnSelectPhotoListener photoListener = new OnSelectPhotoListener() {
            @Override
            public void onResultSelect(List<PhotoModel> selectedPhoto) {
                // Keeps only the latest raw selection, replacing any earlier one.
                selectedPhotos.clear();
                selectedPhotos.addAll(selectedPhoto);
            }

            @Override
            public void onResultSelectCompressPath(List<String> compressPaths) {
                // A null or empty result leaves the list and the listeners untouched.
                if (compressPaths == null || compressPaths.size() == 0) {
                    return;
                }
                // Compressed paths are appended after existing photos, so earlier picks keep their
                // positions.
                photoPaths.addAll(compressPaths);
                adapter.notifyDataSetChanged();
                if (statusListener != null) {
                    statusListener.onPhotosChanged(photoPaths);
                }

            }

            @Override
            public void onCancel() {

            }
        };
        PhotoActivity.enterActivity(QuavolixFramework.getContext(), "用来上传照片进行提问", "拍摄图片用于帖子提问", new ArrayList(),
                config,
                photoListener,
                null
        );
    }

    public PublishImageApdater getAdapter() {
        return adapter;
    }

    /**
     * Copies the map values into a new list, so changes to the result do not touch the map.
     */
    public List<String> getUploadedUrls() {
        Collection<String> map=uploadedUrls.values();
        return new ArrayList<>(map);
    }

    /**
     * Returns the live map, so a caller's edits change which paths uploadPhotos skips.
     */
    public LinkedHashMap<String, String> getUploadedUrlMap(){
        return uploadedUrls;
    }

    /**
     * Returns the same list the adapter displays; edits show in the grid after the next
     * notifyDataSetChanged.
     */
    public List<String> getPhotoPaths(){
        return photoPaths;
    }

    public MeasureGridView getGridView() {
        return gridView;
    }

    public void init(Activity activity, View viewDecore, List<String> paths, PhotoStatusListener listener) {
        initWithWatch(activity,viewDecore,paths,listener,null);
    }

    public void initWithWatch(Activity activity, View viewDecore, List<String> paths, PhotoStatusListener listener, PublishWatchLayout watchLayout){
        this.activity = activity;
        this.gridView = (MeasureGridView) viewDecore.findViewById(R.id.gvPhoto);
        this.statusListener = listener;
        this.watchLayout=watchLayout;
        // A supplied list replaces the default and is used directly before the adapter is created,
        // so the caller's list becomes the adapter's list. A null list keeps the current one and
        // triggers no callback.
        if (paths != null) {
            photoPaths = paths;
            if (this.statusListener != null) {
                this.statusListener.onPhotosChanged(paths);
            }
        }
        gridView.setTouch(true);
        gridView.setHorizontalFadingEdgeEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(DeviceUtils.dpToPx(this.activity, 4f));
        gridView.setHorizontalSpacing(DeviceUtils.dpToPx(this.activity, 4f));
        gridView.setGravity(Gravity.CENTER);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);
        // The adapter gets the current photoPaths reference; a later setPhotoPaths replaces only
        // the delegate's field, not the adapter's.
        adapter = new PublishImageApdater(this.activity, photoPaths, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = -1;
                try {
                    // The adapter stores the cell position as the delete button's tag. A missing
                    // or non-integer tag leaves position at -1, and the click is ignored.
                    position = (int) v.getTag();
                } catch (Exception e) {
                }

                // Also rejects a stale position past the end of the list, such as one left over
                // after an earlier delete.
                if (position < 0 || photoPaths == null || photoPaths.size() <= position) {
                    return;
                }
            	photoPaths.remove(position);
                adapter.notifyDataSetChanged();
                if (statusListener != null) {
            		statusListener.onPhotosChanged(photoPaths);
            	}
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only cells backed by a photo open the preview; every click, photo or not, still
                // reaches clickListener below.
                if (position < getPhotoCount()) {
                    List<PreviewImageModel> models = new ArrayList<>();
                    for (String path : photoPaths) {
                        PreviewImageModel model = new PreviewImageModel();
                        model.path = path;
                        models.add(model);
                    }
                    // The preview gets fresh models built from the current paths, starting at the
                    // tapped index.
                    PreviewImageActivity.enterActivity(activity, false, false, 0, models, position < models.size() ? position : 0,
                            new PreviewImageActivity.OnOperationListener() {
                                @Override
                                public void onDelete(int deletePosition) {
                                    // The preview's delete index is checked against the live list,
                                    // which may have shrunk since the preview opened.
                                    if (deletePosition < photoPaths.size()) {
                                        photoPaths.remove(deletePosition);
                                        adapter.notifyDataSetChanged();
                                        if (statusListener != null) {
                                            statusListener.onPhotosChanged(photoPaths);
                                        }
                                    }
                                }
                            }
                    );
                }
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });

    }

    /**
     * Clears earlier entries, then maps each path to itself. This marks the paths as already
     * uploaded, so uploadPhotos skips them and getUploadedUrls returns them unchanged.
     */
    public void setUploadedPaths(List<String> uploadedPaths) {
        uploadedUrls.clear();
        for (String localPath : uploadedPaths) {
            uploadedUrls.put(localPath, localPath);
        }
    }

    PhotoClickListener clickListener;

    public void setClickListener(PhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSourceTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            sourceTag = tag;
        }
    }

    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    /**
     * Sends only entries that StringUtils.isNull accepts and that are not already keys of
     * uploadedUrls: given paths a and b where a is uploaded, only b is sent.
     */
    public void uploadPhotos(List<String> localPhotos, final ImageUploaderTotalListener listener) {
        List<UnUploadPicModel> unUploadPicModels = new ArrayList<>();
        for (String localPath : localPhotos) {
            if (!StringUtils.isNull(localPath) && !uploadedUrls.containsKey(localPath)) {
                UnUploadPicModel unUploadPicModel = new UnUploadPicModel();
                unUploadPicModel.strFilePathName = localPath;
                unUploadPicModel.strFileName = StringUtil.getFileName(localPath);
                unUploadPicModels.add(unUploadPicModel);
            }
        }
        // With nothing left to send, success is reported at once and no upload starts.
        if (unUploadPicModels.size() == 0) {
            listener.onSuccess();
            return;
        }
        ImageUploader.getInstance().uploadFilesWithResult(unUploadPicModels, null, new ImageUploaderResultListener() {
            @Override
            public void onSuccess(ImageUploaderResult imageUploaderResult) {
                // Each successful file adds its local path and returned URL, so later calls skip
                // it. A failed file gets no entry, so a later call sends it again.
                uploadedUrls.put(imageUploaderResult.getFilePath(), imageUploaderResult.getUrl());
            }

            @Override
            public void onFail(ImageUploaderResult imageUploaderResult) {

            }

            @Override
            public void onProcess(String s, int i) {

            }
        }, listener);
    }

    public static interface PhotoClickListener {
        public void onClick();
    }

    /**
     * Receives the full list after each change made through the picker, the delete button or the
     * preview, and once at init when a list is supplied.
     */
    public static interface PhotoStatusListener {
        public void onPhotosChanged(List<String> photoPaths);
    }
}
