/*
 * Loads the media list for one album on a background task: it empties the caller's list, refills
 * it from PhotoController according to the bucket id, can keep only videos within a duration
 * range, sorts newest first, and then calls back on the main thread. The list is filled off the
 * main thread, so callers should read it only after the callback.
 */
package com.oblatia.framework.ui.photo.view.helper;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;
import com.oblatia.sdk.common.task.TaskManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoLoaderController {
    /**
     * 加载图片，完成后在主线程回调
     */
    public void loadPhotos(List<PhotoModel> photos, PhotoParamModel photoParamModel, final CommomCallBack callback) {
        BucketModel bucketModel;
        // Parameters are read into locals before submitting, so the task works on fixed values. A
        // null parameter model or bucket gives bucket id 0 and both durations 0, which turns the
        // duration filter off.
        final long bucketIdCopy = photoParamModel != null && (bucketModel = photoParamModel.bucketModel) != null ? bucketModel.Id : 0;
        final long maxDurationCopy = photoParamModel != null ? photoParamModel.maxVideoDuration : 0;
        final long minDurationCopy = photoParamModel != null ? photoParamModel.minVideoDuration : 0;

        TaskManager.getInstance().submit("opt", new Runnable() {
            @Override
            public void run() {
                // Clearing first makes repeated calls replace the list's contents rather than
                // append to them.
                photos.clear();
                if (bucketIdCopy == PhotoController.BUCKET_ID_ALL) {
                    //全部图片
                    photos.addAll(PhotoController.getInstance(null).getAllPhotos());
                    List<PhotoModel> videoModels = PhotoController.getInstance(null).getAllVideos();
                    if (videoModels != null) {
                        // The duration filter applies only when both bounds are positive and max
                        // exceeds min; otherwise every returned video is added. With min 3000 and
                        // max 15000, a video of 20000 is skipped and one of 3000 is kept, since
                        // both ends are inclusive.
                        if (maxDurationCopy <= 0 || minDurationCopy <= 0 || maxDurationCopy <= minDurationCopy) {
                            photos.addAll(videoModels);
                        } else {
                            // 只保留时长在[min, max]范围内的视频
                            for (PhotoModel m : videoModels) {
                                // When the filter is on, entries not flagged as video are dropped,
                                // whereas the unfiltered path keeps them.
                                if (m.isVideo) {
                                    if (m.videoDuration >= minDurationCopy
                                            && m.videoDuration <= maxDurationCopy) {
                                        photos.add(m);
                                    }
                                }
                            }
                        }
                    }
                } else if (bucketIdCopy == PhotoController.BUCKET_ID_VIDEO) {
                    // The video and latest buckets add their lists as they are, with no duration
                    // filter.
                    photos.addAll(PhotoController.getInstance(null).getVideoBucketPhotos());
                } else if (bucketIdCopy == PhotoController.BUCKET_ID_LATEST) {
                    photos.addAll(PhotoController.getInstance(QuavolixFramework.getContext()).getLatestPhotos());
                } else {
                    photos.addAll(PhotoController.getInstance(null).getBucketPhotos(bucketIdCopy));
                    // This bucket's videos get the same inclusive duration filter as the all-media
                    // branch.
                    final List<PhotoModel> videoModels = PhotoController.getInstance(null).getBucketVideos(bucketIdCopy);
                    if (videoModels != null) {
                        if (maxDurationCopy <= 0 || minDurationCopy <= 0 || maxDurationCopy <= minDurationCopy) {
                            photos.addAll(videoModels);
                        } else {
                            // 只保留时长在[min, max]范围内的视频
                            for (PhotoModel m : videoModels) {
                                if (m.isVideo) {
                                    if (m.videoDuration >= minDurationCopy
                                            && m.videoDuration <= maxDurationCopy) {
                                        photos.add(m);
                                    }
                                }
                            }
                        }
                    }
                }
                Collections.sort(photos, new Comparator<PhotoModel>() {//对Photo排序  时间降序
                    @Override
                    public int compare(PhotoModel model1, PhotoModel model2) {
                        // The arguments are swapped to sort in descending order: times 100 and 200
                        // put the 200 item first.
                        return Long.compare(model2.getTime(), model1.getTime());
                    }
                });
                // Posting to the main looper lets the callback touch UI, and it always reports
                // true.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                            callback.onResult(true);
                    }
                });
            }
        });
    }
}
