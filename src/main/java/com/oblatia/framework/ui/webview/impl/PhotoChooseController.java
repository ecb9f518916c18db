/*
 * Lets a web page pick photos with the photo picker and returns them over the JS bridge, either as
 * Base64 images or after uploading them. A public handleChooseImage overload builds a PhotoConfig
 * from the fields set beforehand, preselects photos from PhotoTempManager by identifys, and opens
 * PhotoActivity with a listener. When compressed paths come back, the listener stores them in
 * PhotoTempManager and then either encodes them on a background task or uploads them through
 * ImageUploader. callbackInt picks the reply shape: 0 a list of URLs, 1 per-file objects with
 * thumbnails in path order, 2 an immediate thumbnail reply and then one bridge event per uploaded
 * or failed file. Style, texts, babyInfo and identifys are read when the picker opens, and
 * callbackInt is read again when results arrive.
 */
package com.oblatia.framework.ui.webview.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Base64;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderListResultListener;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.imageuploader.result.ImageUploaderListResult;
import com.oblatia.framework.imageuploader.result.ImageUploaderResult;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.helper.PhotoStaticHelper;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择图片逻辑处理类
 */
public class PhotoChooseController {
	private static final String TAG = "PhotoHandler";
	/**
	 * Passed as the first PhotoConfig argument each time the picker opens.
	 */
	private int maxCount;
	/**
	 * Collects uploaded URLs across every successful batch and is never cleared here, so
	 * callback.onResult also receives URLs from earlier batches of the same controller.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();
	private CustomWebView webView;// jsbridge相关
	private String uri;
	/**
	 * Reply format: 0 sends URLs, 1 sends per-file objects, 2 sends per-file events. For any other
	 * value, dispatchUploadResults sends nothing and getResult returns an empty object.
	 */
	private int callbackInt;
	private String mChooseText;
	private String babyInfo;

	/**
	 * File count of the current upload batch, which the upload result compares with its success
	 * count.
	 */
	private int total;
	/**
	 * A value above 0 builds OSS UploadParams with this upload type. Otherwise null params are
	 * passed to the uploader.
	 */
	private int uploadType = 0;
	/**
	 * JSON array string of compressed paths that PhotoTempManager uses to preselect photos when
	 * the picker opens.
	 */
	private String identifys;
	
	private String topTipText;
	private String topTipCropText;
	/**
	 * Optional. It gets the accumulated resultList after a failed upload, or after a successful
	 * one whose count matches.
	 */
	Callback callback;
	private Activity mActivity;
	/**
	 * Set from the progress dialog. A successful result that arrives after a cancel is dropped
	 * with no page reply and no callback. The failure branch does not check it.
	 */
	private boolean mIsCancle = false;
	/**
	 * 1 selects the new style, and 10001 turns both the default and the new style off. Any other
	 * value leaves the PhotoConfig defaults.
	 */
	private int style;

	public PhotoChooseController(Activity activity, CustomWebView webView,
			String uri, int maxCount, int uploadType) {
		mActivity = activity;
		this.webView = webView;
		this.uri = uri;
		this.maxCount = maxCount;
		this.uploadType = uploadType;
	}

	/**
	 * The flag is cleared when the next upload starts, so a cancel only affects the upload in
	 * progress.
	 */
	private void onProgressDialogCancel(DialogInterface dialog) {
		mIsCancle = true;
	}

	/**
	 * Sums the byte lengths of the paths that exist, treating missing files as zero, then converts
	 * to KiB by integer division. For example, 1500 + 2600 bytes gives 4100 / 1024 = 4. The result
	 * is reported as "size" in the callbackInt 2 events.
	 */
	private long biFileTotalSize(List<String> pathList) {
		long total = 0;
		for (String path : pathList) {
			File f = new File(path);
			if (f.exists()) {
				total += f.length();
			}
		}
		if (total > 0) {
			total = total / 1024l;
		}
		return total;
	}

	/**
	 * Formats 0 and 1 answer the page's pending uri with one dispatchWait carrying getResult.
	 * Format 2 sends one "album/selector/event" per file instead, and each event is built in its
	 * own try so one bad entry does not stop the rest.
	 */
	private void dispatchUploadResults(List<String> pathList, List<ImageUploaderResult> success, List<ImageUploaderResult> fails, long totalSize, long duration) {
		if (callbackInt == 0 || callbackInt == 1) {
				OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, uri,
						getResult(pathList, success, fails).toString());
		}else if(callbackInt == 2){
					for (ImageUploaderResult result : success) {
						try {
							JSONObject j = new JSONObject();
							j.put("code", 0);
							j.put("identify", result.getFilePath() + "");
							j.put("url", result.getUrl() + "");
							j.put("size", totalSize);
							j.put("duration", duration);
							// Success events carry the batch size in KiB, the elapsed milliseconds
							// and the success count, the same values in every event of the batch.
							j.put("photo_number", success.size());
							OblaTiaJSBridgeUtil.getInstance().dispatchEvent(webView, "album/selector/event", j);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					for (ImageUploaderResult result : fails) {
						try {
							JSONObject j = new JSONObject();
							int errorCode = StringUtils.toInt(result.getErrorCode());
							// An error code that converts to 0 is sent as -2, so a failure never
							// carries the success code 0.
							j.put("code", errorCode == 0 ? -2 : errorCode);
							j.put("errormessage", result.getErrorMessage() + "");
							j.put("identify", result.getFilePath() + "");
							j.put("url", result.getUrl() + "");
							OblaTiaJSBridgeUtil.getInstance().dispatchEvent(webView, "album/selector/event", j);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		}
	}

	/**
	 * Uses the first result whose file path equals filePath and adds a PNG Base64 thumbnail
	 * decoded at width by height when decoding succeeds. Returns null when nothing matches or an
	 * exception is thrown, and getResult reads null as "look in the other list".
	 */
	private JSONObject getFileResultJson(String filePath, List<ImageUploaderResult> details, int width, int height, boolean success) {
		try {
			for (ImageUploaderResult result : details) {
				if (result.getFilePath() != null && result.getFilePath().equals(filePath)) {
					JSONObject j = new JSONObject();
					if (success) {
						j.put("code", 0);
					} else {
						int errorCode = StringUtils.toInt(result.getErrorCode());
						j.put("code", errorCode == 0 ? -2 : errorCode);
						j.put("errormessage", result.getErrorMessage() + "");
					}
					Bitmap bitmap = BitmapUtil.decodeBitmap(QuavolixFramework.getContext(), filePath, width, height);
					if (bitmap != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
						j.put("thumb", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT) + "");
					}
					j.put("identify", filePath + "");
					j.put("url", result.getUrl() + "");
					return j;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	 /*
	 * 选中图片的结果按照传入路径的顺序返回
	 */
	private JSONObject getResult(List<String> pathList, List<ImageUploaderResult> success, List<ImageUploaderResult> fails) {
		JSONObject result = new JSONObject();
		try {
			if (callbackInt == 0) {
				List<String> urls = new ArrayList<String>();
				for (ImageUploaderResult model : success) {
					urls.add(model.getUrl());
				}
				JSONArray array = new JSONArray(urls);
				result.put("photos", array);
			} else if (callbackInt == 1) {
				// Thumbnails use a quarter of the screen, so 1080x1920 gives 270x480.
				int width = DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) / 4;
				int height = DeviceUtils.getScreenHeight(QuavolixFramework.getContext()) / 4;
				JSONArray array = new JSONArray();
				for (String filePath : pathList) {
					JSONObject j = getFileResultJson(filePath, success, width, height, true);
					if (j == null) {
						j = getFileResultJson(filePath, fails, width, height, false);
					}
					// A path missing from both lists is logged and left out, so the array can be
					// shorter than pathList.
					if (j == null) {
						LogUtils.error(TAG, "找不到对应的上传结果！！！请重点排查");
					} else {
						array.put(j);
					}
				}
				result.put("photos", array);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * handleGetImage方法主要用于返回编辑图片的base64字符串数组。
	 */
	private void handleGetImage(final List<String> pathList) {
		if (pathList == null) {
			return;
		}
		try {
			TaskManager.getInstance().submitLocal("handleGetImage", new Runnable() {

				@Override
				public void run() {
					try {
						JSONArray array = new JSONArray();
						// Images are decoded at half the screen size, so 1080x1920 gives 540x960.
						int windowWidth = DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) / 2;
						int windowHeight = DeviceUtils.getScreenHeight(QuavolixFramework.getContext()) / 2;
						for (String filePath : pathList) {
							Bitmap bitmap = BitmapUtil.decodeBitmap(QuavolixFramework.getContext(), filePath, windowWidth, windowHeight);
							// Files that fail to decode are skipped, so array positions can stop
							// lining up with pathList.
							if (bitmap != null) {
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
								array.put(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
							}
						}
						JSONObject data = new JSONObject();
						data.put("photos", array);
						OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, uri, data.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleUploadImage(List<String> pathList, int babyId, int category) {
		LogUtils.debug(TAG, "handleUploadImage");
		mIsCancle = false;
		// Formats other than 2 show a cancelable progress dialog, and only they dismiss it when
		// the result arrives.
		if (callbackInt != 2) {
			PhoneProgressDialog.show(mActivity, "正在上传", dialog -> onProgressDialogCancel(dialog));
		}
		ArrayList<UnUploadPicModel> upListPic = new ArrayList<UnUploadPicModel>();
		for (String filePath : pathList) {
			UnUploadPicModel m = new UnUploadPicModel();
			m.strFilePathName = filePath;
			m.strFileName = FileUtils.getFileName(filePath);
			upListPic.add(m);
		}
		total = upListPic.size();
		UploadParams uploadParams = null;
		// With a null UploadParams the uploader applies its own settings.
		if (uploadType > 0) {
			uploadParams = UploadParams.newBuilder().setServerType(ImageupLoaderType.OSS.value()).setUploadType(uploadType).setEnabled(true).build();
		}
		// Size and start time are taken before the upload starts, so duration covers the whole
		// upload.
		final long totalSize = biFileTotalSize(pathList);
		final long timeStart = System.currentTimeMillis();
		ImageUploader.getInstance().uploadFileListResults(upListPic, uploadParams, null, new ImageUploaderListResultListener() {
			@Override
			public void onResult(ImageUploaderListResult taskResults) {
				if (callbackInt != 2) {
					PhoneProgressDialog.dismiss(mActivity);
				}
				if (taskResults.isSuccess()) {
					LogUtils.debug(TAG, "上传成功");
					if (!mIsCancle) {
						List<ImageUploaderResult> success = taskResults.getSuccessList();
						for (ImageUploaderResult result : success) {
							String bucketName = result.getUrl();
							resultList.add(bucketName);
						}
						// The analytics event, the page reply and the callback happen only when
						// this batch's URL count equals total. Otherwise the mismatch is only
						// logged.
						if (success.size() == total) {
							onBiEvent(babyId, category);
							handleUploadImageCallBack(pathList, success, taskResults.getFailList(), totalSize, System.currentTimeMillis() - timeStart);
							if (callback != null) {
								callback.onResult(resultList);
							}
						}else{
							LogUtils.error(TAG, "上传成功，但数量不对,请重点排查");
						}
					}
				} else {
					LogUtils.debug(TAG, "上传失败");
					// After the toast, the partial success and fail lists are still sent to the
					// page and to callback.
					if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
						ToastUtils.showToast(mActivity.getApplicationContext(), "网络不见了，请检查网络");
					} else {
						ToastUtils.showToast(mActivity.getApplicationContext(), "上传失败");
					}
					List<ImageUploaderResult> success = taskResults.getSuccessList();
					List<ImageUploaderResult> fails = taskResults.getFailList();
					handleUploadImageCallBack(pathList, success, fails, totalSize, System.currentTimeMillis() - timeStart);
					if (callback != null) {
						callback.onResult(resultList);
					}
				}

			}

			@Override
			public void onProcess(String path, int index, int percent) {
			}
		});
	}

	/**
	 * Runs the dispatch on a TaskManager local task instead of the uploader's listener thread, so
	 * the format 1 thumbnail decoding happens there too.
	 */
	private void handleUploadImageCallBack(final List<String> pathList, final List<ImageUploaderResult> success, final List<ImageUploaderResult> fails, final long totalSize, final long duration) {
		try {
				TaskManager.getInstance().submitLocal("opt", new Runnable() {

					@Override
					public void run() {
						dispatchUploadResults(pathList, success, fails, totalSize, duration);
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only category 4 sends the "/event" analytics event, with fixed type 1 and is_identify 0.
	 * Other categories send nothing.
	 */
	private void onBiEvent(int babyId, int category) {
		if (category == 4) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("baby_id", babyId);
			hashMap.put("category", category);
			hashMap.put("type", 1);
			hashMap.put("is_identify", 0);
			GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event",
					hashMap);
		}
	}

	public String getBabyInfo() {
		return babyInfo;
	}

	public int getCallbackInt() {
		return callbackInt;
	}

	public String getChooseText() {
		return mChooseText;
	}

	public String getIdentifys() {
		return identifys;
	}

	public int getStyle() {
		return style;
	}

	public String getTopTipCropText() {
		return topTipCropText;
	}

	public String getTopTipText() {
		return topTipText;
	}

	/**
	 * Defaults babyId and category to 0, so no analytics event is sent, and leaves both tags null.
	 */
	@Deprecated
	public void handleChooseImage(String resumeText,
			final boolean isBase64, int cropCount) {
		handleChooseImage(resumeText,isBase64,cropCount,0,0,null,null);
	}

	public void setBabyInfo(String babyInfo) {
		this.babyInfo = babyInfo;
	}

	public void setCallbackInt(int callbackInt) {
		this.callbackInt = callbackInt;
	}

	public void setChooseText(String mChooseText) {
		this.mChooseText = mChooseText;
	}

	public void setIdentifys(String identify
			) {
		this.identifys = identify;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setTopTipCropText(String topTipCropText) {
		this.topTipCropText = topTipCropText;
	}

	public void setTopTipText(String topTipText) {
		this.topTipText = topTipText;
	}

	/**
	 * Same defaults as above but keeps the camera and storage tags.
	 */
	public void handleChooseImage(String text, final boolean base64, int cropCount,
			String cameraTag, String storageTag){
		handleChooseImage(text,base64,cropCount,0,0,cameraTag,storageTag);
	}

	/*
	 * base64：是否返回base64，true返回，false不返回
	 */
	public void handleChooseImage(String text, final boolean base64, int cropCount,
			int babyId, int category,String cameraTag, String storageTag){
		handleChooseImage(text,base64,cropCount,babyId,category,cameraTag,storageTag,null,null,false);
	}

	/**
	 * The local listener shadows the callback field. onResultSelect stores the chosen models, and
	 * fillSelectedPhotosCompressPath later pairs them by index with the compressed paths.
	 */
	public void handleChooseImage(String text, final boolean base64, int cropCount,
			int babyId, int category,String cameraTag, String storageTag,String otherParams,String cropSize,boolean canNotLightEdit) {
		OnSelectPhotoListener callback = new OnSelectPhotoListener() {

			@Override
			public void onCancel() {
				LogUtils.debug(TAG, "openFileChooser cancle or fail,the cancle flag is:"
						+ "isCancle");
			}

			@Override
			public void onResultSelect(List<PhotoModel> resultList) {
				PhotoTempManager.getInstance().setSelectedPhotos(resultList);
			}

			@Override
			public void onResultSelectCompressPath(List<String> selectPhotoList) {
				LogUtils.debug(TAG, "onResultSelectCompressPath");
				// A null or empty path list does nothing, so the page gets no reply and no upload
				// runs.
				if (selectPhotoList != null && selectPhotoList.size() > 0) {
					PhotoTempManager.getInstance().fillSelectedPhotosCompressPath(selectPhotoList);
					if (base64) {
						LogUtils.debug(TAG, "onResultSelectCompressPath base64");
						handleGetImage(selectPhotoList);
					} else {
						try {
							// Format 2 sends thumbnails keyed by local path before uploading. The
							// later per-file events also use the result's file path as identify,
							// so the page can match the two.
							if (callbackInt == 2) {
								LogUtils.debug(TAG, "onResultSelectCompressPath callbackInt==2");
								int width = DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) / 4;
								int height = DeviceUtils.getScreenHeight(QuavolixFramework.getContext()) / 4;
								JSONObject j = new JSONObject();
								JSONArray array = new JSONArray();
								for (String selectFile : selectPhotoList) {
									JSONObject jAlbumInfo = new JSONObject();
									jAlbumInfo.put("code", 0);
									Bitmap bitmap = BitmapUtil.decodeBitmap(QuavolixFramework.getContext(), selectFile, width, height);
									if (bitmap != null) {
										ByteArrayOutputStream baos = new ByteArrayOutputStream();
										bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
										jAlbumInfo.put("thumb", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT) + "");
									}
									jAlbumInfo.put("identify", selectFile );
									array.put(jAlbumInfo);
								}
 								j.put("photos", array);
								OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, uri, j.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The upload runs even if building the thumbnail reply threw.
						handleUploadImage(selectPhotoList, babyId, category);
					}
				}
			}
		};
		// cropCount 为1时表示单选并裁剪
 		boolean isCrop = cropCount == 1;
		PhotoConfig config = new PhotoConfig(maxCount , isCrop, 0);
		config.setResumeText(text);
		config.setChooseText(mChooseText);
		if (style == 1) {
			config.setDefaultStyle(false);
			config.setNewStyle(true);
		} else if (style == 10001) {
			config.setDefaultStyle(false);
			config.setNewStyle(false);
		}
		// The flag is inverted: canNotLightEdit true turns light editing off.
		config.canLightEdit = !canNotLightEdit;
		// The tags are written to the shared PhotoStaticHelper instance, so they stay in place for
		// later pickers until overwritten.
		PhotoStaticHelper.getInstance().cameraTag = cameraTag;
		PhotoStaticHelper.getInstance().storageTag = storageTag;
		config.setBabyInfo(babyInfo);
		config.setOtherParams(otherParams);
		config.setCropSize(cropSize);
		// identifys is read as a JSON array of compressed paths, and a null or empty value opens
		// the picker with nothing preselected.
		PhotoActivity.enterActivity(mActivity.getApplicationContext(),PhotoTempManager.getInstance().getListSelectedPhoto(identifys)
				,config,callback);
	}
	/**
	 * Receives the controller's whole accumulated URL list, not just the current batch.
	 */
	public interface Callback{
		void onResult(ArrayList<String> paths);
	}
}
