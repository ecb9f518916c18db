/*
 * Loads every image and video row with a nonzero size from the external MediaStore files table,
 * newest modified first. Each row becomes a PhotoModel, which goes into a photo list or a video
 * list, and the rows are tallied per bucket twice: once for all media and once for photos only.
 * Results reach the per-call callback and every registered load callback on the main thread,
 * either in growing batches or as one final result when stopped is set. A ContentObserver on the
 * image URIs forwards change events with a one-second quiet window. filterShowList narrows loaded
 * lists by bucket and video duration and returns them sorted newest first. The flags loading,
 * loaded, stopped and loadIndex are shared between loadMedia and loadMediaBatches.
 */
package com.oblatia.framework.ui.photo.manager;

import android.Manifest;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.collection.MimeType;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能职责：负责照片的加载
 */

public class QuavoLixMediaLoadManager {
	private static final String logTag = "QuavoLixMediaLoadManager-PhotoController";
	private ContentResolver contentResolver = null;
	private boolean unusedFlag = false;
	private final boolean unusedFlagK = false;
	private ContentObserver contentObserver = null;

	private static long unusedTime = -999;
	private boolean loading = false;
	private boolean loaded = false;
	private boolean stopped = false;

	private int loadIndex = 0;
	private boolean changing = false;
	private boolean observerRegistered = false;
	private Uri externalFilesUri;
	private Uri internalFilesUri;
	private Handler handler;
	/**
	 * The two placeholders are filled in order from mediaSelectionArgs, so a row passes when its
	 * media type is image or video and its size is above zero.
	 */
	private static final String mediaSelection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
			+ MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.MediaColumns.SIZE + ">0";

	private static final String[] mediaSelectionArgs = {
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
	};
	private static String[] basicProjection = {
			MediaStore.Files.FileColumns._ID,
			MediaStore.MediaColumns.DATA,
			MediaStore.MediaColumns.TITLE,
			MediaColumns.BUCKET_ID,
			MediaColumns.BUCKET_DISPLAY_NAME,
			MediaColumns.DATE_ADDED
	};
	private static final String[] extendedProjection = {
			MediaStore.Files.FileColumns._ID,
			MediaStore.MediaColumns.DATA,
			MediaStore.MediaColumns.TITLE,
			MediaColumns.BUCKET_ID,
			MediaColumns.BUCKET_DISPLAY_NAME,
			MediaColumns.DATE_ADDED,
			MediaColumns.DATE_TAKEN,
			MediaColumns.DATE_MODIFIED,
			MediaColumns.MIME_TYPE,
			MediaColumns.SIZE,
			MediaColumns.DURATION
	};
	/**
	 * loadMediaBatches queries with this projection first and falls back to extendedProjection
	 * when the query returns null or throws. Both projections carry MIME_TYPE and DURATION, which
	 * createPhotoModel reads and basicProjection lacks.
	 */
	private static final String[] favoriteProjection = {
			MediaStore.Files.FileColumns._ID,
			MediaStore.MediaColumns.DATA,
			MediaStore.MediaColumns.TITLE,
			MediaColumns.BUCKET_ID,
			MediaColumns.BUCKET_DISPLAY_NAME,
			MediaColumns.DATE_ADDED,
			MediaColumns.DATE_TAKEN,
			MediaColumns.DATE_MODIFIED,
			MediaColumns.MIME_TYPE,
			MediaColumns.SIZE,
			MediaColumns.DURATION,
			MediaStore.Files.FileColumns.IS_FAVORITE
	};
	private static String[] thumbnailProjection = {
			MediaStore.Images.Thumbnails._ID,
			MediaStore.Images.Thumbnails.IMAGE_ID,
			MediaStore.Images.Thumbnails.DATA
	};
	/**
	 * These callbacks receive every load or change result in addition to the callback passed to
	 * the call itself. The register methods reject null and duplicates.
	 */
	private final List<QuavoLixMediaLoadCallback> loadCallbacks = Collections.synchronizedList(new ArrayList<QuavoLixMediaLoadCallback>());
	private final List<QuavoLixMediaChangeCallback> changeCallbacks = Collections.synchronizedList(new ArrayList<QuavoLixMediaChangeCallback>());

	/**
	 * Both volume URIs are built here, but loadMedia only ever passes externalFilesUri to the
	 * batch loader.
	 */
	public QuavoLixMediaLoadManager() {
		externalFilesUri = MediaStore.Files.getContentUri("external");
		internalFilesUri = MediaStore.Files.getContentUri("internal");
	}

	/**
	 * This is the batch size the loader counts against; loadMedia overwrites it before each run,
	 * with 150 for batched loading or Integer.MAX_VALUE for a single result.
	 */
	private int pageSize = 100;
	/**
	 * The construction time in seconds, the same unit as DATE_ADDED, so createPhotoModel can
	 * compare the two directly.
	 */
	private final long startTimeSeconds = Calendar.getInstance().getTimeInMillis() / 1000;

	/**
	 * Reads the cursor's current row, so the cursor must already be positioned and its projection
	 * must include MIME_TYPE and DURATION.
	 */
	private PhotoModel createPhotoModel(Cursor cursor) {
		long time = cursor.getLong(cursor.getColumnIndex(MediaColumns.DATE_ADDED));
		// True when DATE_ADDED lies within 259200 seconds (3 days) of construction, in either
		// direction; a row added 100000 seconds before construction gives true, and one added
		// 300000 seconds before gives false.
		boolean unused = Math.abs(startTimeSeconds - time) < 3 * 24 * 60 * 60;
		String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
		long bucketId = cursor.getLong(cursor.getColumnIndex(MediaColumns.BUCKET_ID));
		String bucketName = cursor.getString(cursor.getColumnIndex(MediaColumns.BUCKET_DISPLAY_NAME));
		long photoId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
		String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
		long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
		long dateTime = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
		PhotoModel photoModel = new PhotoModel(photoId, bucketId, bucketName, data, unused, null);
		// Only rows whose MIME type is a video get isVideo and a duration; image rows keep the
		// model's defaults.
		if (MimeType.isVideo(mimeType)) {
			photoModel.isVideo = true;
			photoModel.videoDuration = duration;
		}
		photoModel.setTime(dateTime);
		return photoModel;
	}

	/**
	 * Posts one runnable to the main thread that calls the per-call callback first and then every
	 * registered load callback, all with the same list instances.
	 */
	private void notifyLoadCallback(final int index, final boolean success, final List<PhotoModel> listPhotos, final List<PhotoModel> listVideos, final List<BucketModel> listBucket, final QuavoLixMediaLoadCallbackResult result, final QuavoLixMediaLoadCallback callback) {
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// In debug builds an exception from the per-call callback is not caught, so it
				// surfaces on the main thread; otherwise it is logged. Each registered callback is
				// called inside its own try, so one failing callback does not stop the rest.
				if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
					if (callback != null) {
						callback.onLoadResult(index, success, listPhotos, listVideos, listBucket, result);
					}
				} else {
					try {
						if (callback != null) {
							callback.onLoadResult(index, success, listPhotos, listVideos, listBucket, result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.e(logTag, "回调出异常了：" + e.getMessage());
					}
				}
				for (QuavoLixMediaLoadCallback callback2 : loadCallbacks) {
					if (callback2 != null) {
						try {
							callback2.onLoadResult(index, success, listPhotos, listVideos, listBucket, result);
						} catch (Exception e) {
							e.printStackTrace();
							LogUtils.e(logTag, "回调出异常了：" + e.getMessage());
						}
					}
				}
			}
		});
	}

	/**
	 * The main-looper Handler is created lazily on first use and then reused for every post.
	 */
	private Handler getMainHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/**
	 * Counts all rows of the external files table with no selection, so the total can exceed the
	 * number of image and video rows. The loader uses it only to return early when it is zero and
	 * to decide whether more rows follow a batch.
	 */
	private int countMediaFiles() {
		final String[] projection = {MediaStore.Files.FileColumns._ID};
		Cursor cursor = getContentResolver2().query(externalFilesUri, projection, null, null, null);
		if (cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			return count;
		}
		return 0;
	}

	/**
	 * The resolver is created lazily from the framework context and cached in the field.
	 */
	private ContentResolver getContentResolver2() {
		if (contentResolver == null) {
			contentResolver = QuavolixFramework.getContext().getContentResolver();
		}
		return contentResolver;
	}

	/**
	 * Returns false when anything in the row throws, and the caller then leaves that row out of
	 * its count. Nothing is added for that row unless the failure comes after the adds.
	 */
	private boolean handleCursorRow(CursorJoiner.Result joinerResult, Cursor dataCursor, Cursor thumbCursor, List<PhotoModel> listPhotos, List<PhotoModel> listVideos, List<BucketModel> listBucket, List<BucketModel> listBucket2) {
		boolean result = true;
		try {
			String thumb;
			String data = dataCursor.getString(dataCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
			PhotoModel PhotoModel = createPhotoModel(dataCursor);
			// The loader always passes null here, so each item's thumbnail is its own file path.
			if (joinerResult == null || thumbCursor == null) {
				thumb = data;
			} else {
				// When a thumbnail cursor is joined, a row found on only one side is left with an
				// empty thumbnail.
				thumb = "";
				if (joinerResult == CursorJoiner.Result.BOTH) {
					thumb = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
					LogUtils.i(logTag, "BOTH  获取缩略图：" + thumb);
					File imageFile = new File("file://" + thumb);
					if (!imageFile.exists()) {
						thumb = null;
					}
				}
			}
			PhotoModel.setUrlThumbnail(thumb);
			long bucketId = dataCursor.getLong(dataCursor.getColumnIndex(MediaColumns.BUCKET_ID));
			String bucketName = dataCursor.getString(dataCursor.getColumnIndex(MediaColumns.BUCKET_DISPLAY_NAME));
			// The first row of a bucket creates its entry with count 1 and that row's path; later
			// rows only increment the count. For example, three rows in bucket 7 give one entry
			// with PhotoCount 3 and the path of the newest-modified row.
			BucketModel bucketModel = findBucket(bucketId, listBucket);
			if (bucketModel == null) {
				bucketModel = new BucketModel(bucketId, bucketName, data);
				bucketModel.PhotoCount = 1;
				listBucket.add(bucketModel);
			} else {
				bucketModel.PhotoCount++;
			}
			// listBucket2 only counts buckets of non-video items
			if (!PhotoModel.isVideo) {
				BucketModel photoBucket = findBucket(bucketId, listBucket2);
				if (photoBucket == null) {
					photoBucket = new BucketModel(bucketId, bucketName, data);
					photoBucket.PhotoCount = 1;
					listBucket2.add(photoBucket);
				} else {
					photoBucket.PhotoCount++;
				}
			}
			PhotoModel.setFav(false);
			// Each row lands in exactly one of the two lists, and an item the list already
			// contains is not added again.
			if (!PhotoModel.isVideo && !listPhotos.contains(PhotoModel)) {
				listPhotos.add(PhotoModel);
			}
			if (PhotoModel.isVideo && !listVideos.contains(PhotoModel)) {
				listVideos.add(PhotoModel);
			}
		} catch (Exception e) {
			result = false;
			LogUtils.e(logTag, "handleCursor 异常：" + e.getMessage());
		}
		return result;
	}

	/**
	 * Streams cursor rows into the caller's lists and emits results through notifyLoadCallback.
	 * callback2 only matters when stopped is set, where it decides whether a final result is sent
	 * at all.
	 */
	private void loadMediaBatches(Uri externalUri, Uri uriImgThumb, List<PhotoModel> listPhotos, List<PhotoModel> listVideos, List<BucketModel> listBucket, List<BucketModel> listBucket2, boolean callback2, QuavoLixMediaLoadCallback callback) {
		try {
			int count;
			LogUtils.i(logTag, "===> loadImp ：" + externalUri.toString());
			int totalCount = countMediaFiles();
			String[] selectionArgs = mediaSelectionArgs;
			// With no rows, an empty successful result is sent without advancing loadIndex.
			if (totalCount == 0) {
				notifyLoadCallback(loadIndex, true, new ArrayList<PhotoModel>(), new ArrayList<PhotoModel>(), new ArrayList<BucketModel>(), new QuavoLixMediaLoadCallbackResult(), callback);
				return;
			}
			Cursor cursor;
			try {
				cursor = getContentResolver2().query(externalUri, favoriteProjection, mediaSelection, selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " desc");
				if (cursor == null) {
					cursor = getContentResolver2().query(externalUri, extendedProjection, mediaSelection, selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " desc");
				}
			} catch (Exception e) {
				cursor = getContentResolver2().query(externalUri, extendedProjection, mediaSelection, selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " desc");
			}
			// If both queries come back null, the caller still receives an empty successful
			// result.
			if (cursor == null) {
				notifyLoadCallback(loadIndex, true, new ArrayList<PhotoModel>(), new ArrayList<PhotoModel>(), new ArrayList<BucketModel>(), new QuavoLixMediaLoadCallbackResult(), callback);
				return;
			}
			int index2 = 1;
			if (cursor == null) {
				count = 0;
			} else {
				count = 0;
				while (cursor.moveToNext()) {
					if (handleCursorRow(null, cursor, null, listPhotos, listVideos, listBucket, listBucket2)) {
						count++;
						// stopped is checked on every row, so setting it during a load ends batch
						// emission, although the remaining rows are still read into the lists.
						if (!stopped) {
							// count is cumulative and the threshold doubles after each batch. With
							// pageSize 150, batches fire at rows 150, 300, 600 and 1200, carrying
							// 150, 150, 300 and 600 items, and only when the total count says more
							// rows follow.
							if (count == ((pageSize * index2) + 0) && totalCount > (pageSize * index2) + 0) {
								// Photos and videos are copied and then cleared, so each batch
								// holds only its new items. The bucket lists are copied but never
								// cleared, so every batch carries cumulative bucket counts.
								List listtmp11 = new ArrayList(listPhotos);
								List listtmp22 = new ArrayList(listVideos);
								List listtmp33 = new ArrayList(listBucket);
								List listtmp44 = new ArrayList(listBucket2);
								LogUtils.i(logTag, "-------->loadImp 第" + loadIndex + "段加载数量：listPhotos.size:" + listPhotos.size() + " listVideos.size:" + listVideos.size()
										+ " listBucket.size:" + listBucket.size() + " count:" + count + " callbackCount:" + index2);
								listPhotos.clear();
								listVideos.clear();
								QuavoLixMediaLoadCallbackResult result = new QuavoLixMediaLoadCallbackResult();
								result.setPhotoBuckets(listtmp44);
								// the threshold for the next batch doubles each time
								index2 *= 2;
								// Intermediate batches report success as false; only the closing
								// result reports true.
								notifyLoadCallback(loadIndex++, false, listtmp11, listtmp22, listtmp33, result, callback);
							}
						}
					}
				}
				cursor.close();
			}
			final int lastIndex = loadIndex;
			LogUtils.i(logTag, "===>loadImp index:" + loadIndex + " end  listPhotos.size:" + listPhotos.size() + " listVideos.size:" + listVideos.size() + " listBucket.size:" + listBucket.size());
			// If stopped was set while a batched load was running, callback2 is false and the
			// caller gets no closing result. In stopped mode the live photo and video lists are
			// handed out rather than copies.
			if (stopped) {
				if (callback2) {
					List<BucketModel> bucketsCopy = new ArrayList(listBucket);
					List<BucketModel> photoBucketsCopy = new ArrayList(listBucket2);
					QuavoLixMediaLoadCallbackResult result3 = new QuavoLixMediaLoadCallbackResult();
					result3.setPhotoBuckets(photoBucketsCopy);
					notifyLoadCallback(lastIndex, true, listPhotos, listVideos, bucketsCopy, result3, callback);
				}
			} else {
				LogUtils.i(logTag, "-------->loadImp 最后一段加载数量：listPhotos.size:" + listPhotos.size() + " listVideos.size:" + listVideos.size()
						+ " listBucket.size:" + listBucket.size() + " count:" + count + " callbackCount:" + index2);
				// The closing result uses the index held before this increment. After batches 0
				// and 1, it is sent with index 2 and loadIndex becomes 3.
				loadIndex++;
				List listtmp1 = new ArrayList(listPhotos);
				List listtmp2 = new ArrayList(listVideos);
				List listtmp3 = new ArrayList(listBucket);
				List listtmp4 = new ArrayList(listBucket2);
				QuavoLixMediaLoadCallbackResult result4 = new QuavoLixMediaLoadCallbackResult();
				result4.setPhotoBuckets(listtmp4);
				notifyLoadCallback(lastIndex, true, listtmp1, listtmp2, listtmp3, result4, callback);
			}
			cursor.close();
		} catch (Exception e) {
			LogUtils.e(logTag, "loadImp 异常：" + e.getMessage());
		}
	}

	public void registerChangeObserver(final QuavoLixMediaChangeCallback changeCallback) {
		try {
			if (contentObserver == null) {
				// The observer is built once and keeps the changeCallback of the first call. Later
				// callers should use registerChangeCallback. Handler() binds to the calling thread's
				// Looper, so the caller needs one.
				contentObserver = new ContentObserver(new Handler()) {

					@Override
					public void onChange(boolean arrayOfUri, final Uri uri) {
						// changing works as a debounce: the first change sets it, and events
						// arriving while it is set are dropped.
						if (!changing) {
							changing = true;
							// An ignored change clears the flag at once, so it opens no quiet
							// window.
							if (!PhotoController.getInstance().shouldIgnoreChange(uri)) {
								getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										LogUtils.i(logTag, "接收到相册改变 onChange2 uri:" + (uri != null ? uri + "" : ""));
										long changeTime = System.currentTimeMillis();
										if (changeCallback != null) {
											changeCallback.onMediaChange(uri, changeTime, null);
										}
										for (QuavoLixMediaChangeCallback callback2 : changeCallbacks) {
											try {
												callback2.onMediaChange(uri, changeTime, null);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								});
								// further changes are ignored for one second
								getMainHandler().postDelayed(new Runnable() {
									@Override
									public void run() {
										changing = false;
									}
								}, 1000);
							} else {
								changing = false;
							}
						}
					}

					// Left empty; events are handled in the Uri overload above.
					@Override
					public void onChange(boolean arrayOfUri) {
					}
				};
			}
			// The flag keeps the observer from being registered twice. Registration covers the
			// external and internal image URIs together with their descendants.
			if (observerRegistered) {
				LogUtils.i(logTag, "已经注册过，无需再注册");
				return;
			}
			LogUtils.i(logTag, "----registerPhotoObserver");
			getContentResolver2().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
			getContentResolver2().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, contentObserver);
			observerRegistered = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes effect both on the next loadMedia, which picks its mode from it, and on a batch loop
	 * already running.
	 */
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public void unregisterLoadCallback(QuavoLixMediaLoadCallback callback) {
		if (callback != null && loadCallbacks.contains(callback)) {
			loadCallbacks.remove(callback);
		}
	}

	public void unregisterChangeCallback(QuavoLixMediaChangeCallback callback) {
		if (callback != null && changeCallbacks.contains(callback)) {
			changeCallbacks.remove(callback);
		}
	}

	/**
	 * Clears the flag so a later registerChangeObserver registers the same observer instance
	 * again.
	 */
	public void unregisterChangeObserver() {
		try {
			LogUtils.i(logTag, "---unregisterContentObserver");
			getContentResolver2().unregisterContentObserver(contentObserver);
			getContentResolver2().unregisterContentObserver(contentObserver);
			observerRegistered = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the filtering through TaskManager and always answers on the main thread, so callback
	 * must not be null. A null controlblock means bucket id 0, both duration bounds 0 and no
	 * videos.
	 */
	public void filterShowList(final List<PhotoModel> listPhotoModel, final List<PhotoModel> videoList, final PhotoParamModel controlblock, final CommomCallBack callback) {
		LogUtils.i(logTag, "filterCategory");
		long selectBucketId = 0;
		if (controlblock != null && controlblock.bucketModel != null) {
			selectBucketId = controlblock.bucketModel.Id;
		}
		final long selectBucketId2 = selectBucketId;
		final long maxDuration = controlblock != null ? controlblock.maxVideoDuration : 0;
		final long minDuration = controlblock != null ? controlblock.minVideoDuration : 0;
		final boolean supportVideo = controlblock != null && controlblock.isSupportVideo;
		final List<PhotoModel> result = new ArrayList<PhotoModel>();
		// A missing photo list, or a missing video list when videos are wanted, answers at once
		// with an empty list.
		if (listPhotoModel == null || (supportVideo && videoList == null)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(result);
				}
			});
			return;
		}
		TaskManager.getInstance().submitLocal("filterCategory", new Runnable() {
			@Override
			public void run() {
				if (selectBucketId2 == PhotoController.BUCKET_ID_ALL) {
					result.addAll(listPhotoModel);
					if (supportVideo) {
						// Durations are filtered only when both bounds are positive and max
						// exceeds min. With min 3000 and max 60000, a video of 3000 is kept and
						// one of 60001 is dropped; with min 0, every video is kept.
						if (maxDuration > 0 && minDuration > 0 && maxDuration > minDuration) {
							for (PhotoModel PhotoModel : videoList) {
								if (PhotoModel.isVideo) {
									long videoDuration = PhotoModel.videoDuration;
									if (videoDuration >= minDuration && videoDuration <= maxDuration) {
										result.add(PhotoModel);
									}
								}
							}
						} else {
							result.addAll(videoList);
						}
					}
				} else {
					// The private and tag views are built from photos only, even when videos are
					// supported.
					if (selectBucketId2 == PhotoController.BUCKET_ID_PRIVATE) {
						List<PhotoModel> privateList = PhotoController.getInstance(null).filterPrivatePhotos(listPhotoModel);
						result.addAll(privateList);
					} else if (selectBucketId2 == PhotoController.BUCKET_ID_TAG) {
						List<PhotoModel> tagList = PhotoController.getInstance(QuavolixFramework.getContext()).filterTagPhotos(listPhotoModel);
						result.addAll(tagList);
					} else {
						result.addAll(PhotoController.getInstance(null).filterBucketPhotos(listPhotoModel, selectBucketId2));
						if (supportVideo) {
							List<PhotoModel> photoList = PhotoController.getInstance(null).filterBucketVideos(videoList, selectBucketId2);
							if (photoList != null) {
								if (maxDuration > 0 && minDuration > 0 && maxDuration > minDuration) {
									for (PhotoModel PhotoModel : photoList) {
										if (PhotoModel.isVideo) {
											long videoDuration = PhotoModel.videoDuration;
											if (videoDuration >= minDuration && videoDuration <= maxDuration) {
												result.add(PhotoModel);
											}
										}
									}
								} else {
									result.addAll(photoList);
								}
							}
						}
					}
				}
				// Sorts newest first by the time createPhotoModel set from DATE_ADDED.
				// Long.compare avoids the overflow that subtracting two longs could cause.
				Collections.sort(result, new Comparator<PhotoModel>() {
					@Override
					public int compare(PhotoModel p1, PhotoModel p2) {
						long r1 = p1.getTime();
						long r2 = p2.getTime();
						return Long.compare(r2, r1);
					}
				});
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * A linear scan that returns the first bucket with a matching Id, or null when none matches.
	 * buckets must not be null.
	 */
	public BucketModel findBucket(long bucketId, List<BucketModel> buckets) {
		int size = buckets.size();
		for (int index = 0; index < size; index++) {
			BucketModel bucket = buckets.get(index);
			if (bucket.Id == bucketId) {
				return bucket;
			}
		}
		return null;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Starts one load at a time; a call made while loading is true returns without ever calling
	 * its callback.
	 */
	public void loadMedia(final QuavoLixMediaLoadCallback callback) {
		try {
			LogUtils.i(logTag, "==>load isLoading:" + loading);
			if (loading) {
				return;
			}
			loading = true;
			loaded = false;
			loadIndex = 0;
			// Without either read permission, the per-call callback is called synchronously on the
			// calling thread with index 0 and empty lists, and registered callbacks are not
			// notified.
			if (!PhotoController.getInstance().hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
					&& !PhotoController.getInstance().hasPermission(Manifest.permission.READ_MEDIA_IMAGES)) {
				loaded = true;
				loading = false;
				if (callback != null) {
					callback.onLoadResult(0, true, new ArrayList<PhotoModel>(), new ArrayList<PhotoModel>(), new ArrayList<BucketModel>(), new QuavoLixMediaLoadCallbackResult());
				}
				return;
			}
			ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
				@Override
				public Object onExcute() {
					List<PhotoModel> listPhotos;
					List<PhotoModel> listVideos;
					List<BucketModel> listBucket;
					List<BucketModel> listBucket2;
					// The mode is chosen when the task runs, not when loadMedia is called.
					if (!stopped) {
						// Batched mode: intermediate results go out every time the doubling
						// threshold is crossed.
						pageSize = 150;
						listPhotos = new ArrayList<PhotoModel>();
						listVideos = new ArrayList<PhotoModel>();
						listBucket = new ArrayList<BucketModel>();
						listBucket2 = new ArrayList<BucketModel>();
						loadMediaBatches(externalFilesUri, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, listPhotos, listVideos, listBucket, listBucket2, false, callback);
						// Safe to clear, because every result in batched mode was sent as copies.
						listPhotos.clear();
						listVideos.clear();
						loaded = true;
						loading = false;
					} else {
						// With this page size the batch threshold is never reached, so only one
						// closing result is sent, and the lists are left intact because that
						// result holds them directly.
						pageSize = Integer.MAX_VALUE;
						listPhotos = new ArrayList<PhotoModel>();
						listVideos = new ArrayList<PhotoModel>();
						listBucket = new ArrayList<BucketModel>();
						listBucket2 = new ArrayList<BucketModel>();
						loadMediaBatches(externalFilesUri, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, listPhotos, listVideos, listBucket, listBucket2, true, callback);
						loaded = true;
						loading = false;
					}
					return null;
				}

				@Override
				public void onFinish(Object result) {
					loading = false;
					loaded = true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores null and callbacks already registered, so each callback is notified once per result.
	 */
	public void registerLoadCallback(QuavoLixMediaLoadCallback callback) {
		if (callback != null && !loadCallbacks.contains(callback)) {
			loadCallbacks.add(callback);
		}
	}

	/**
	 * Ignores null and callbacks already registered. These callbacks are notified only after
	 * registerChangeObserver has registered the observer.
	 */
	public void registerChangeCallback(QuavoLixMediaChangeCallback callback) {
		if (callback != null && !changeCallbacks.contains(callback)) {
			changeCallbacks.add(callback);
		}
	}
}
