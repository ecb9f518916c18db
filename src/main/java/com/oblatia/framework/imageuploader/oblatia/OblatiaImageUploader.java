/*
 * Uploads a local file in parts over three phases driven through OblatiaManager: a start request
 * that yields an upload id or an existing object key, part uploads submitted to the manager's
 * executor, and an end request that returns the object key. The calling thread, which must not be
 * the main thread, reads each part, submits it, then polls a shared synchronized map until every
 * part has a result. Progress goes to an optional listener on the main thread, rising from 0.1
 * after the start phase to 1 after all parts. The upload id and successful part indices are saved
 * through the manager so a later call for the same file key can resume, and they are cleared when
 * the server reports the id as invalid or the upload completes.
 */
package com.oblatia.framework.imageuploader.oblatia;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传 分片上传，主线程回调进度<br>
 */
public class OblatiaImageUploader {

	/**
	 * Performs the network calls, stores resume state keyed by file key and runs part tasks; the
	 * start and end results it keeps are read back after each phase to build error messages.
	 */
	private OblatiaManager manager;
	/**
	 * Created lazily by getMainHandler, so constructing the uploader needs no looper.
	 */
	private Handler mainHandler;

	public OblatiaImageUploader(VelmefenProtocol host){
		manager = new OblatiaManager(host);
	}


	/**
	 * 获取主线程handler
	 */
	private synchronized Handler getMainHandler() {
		// Synchronized because worker threads reporting progress may race here, and they must
		// share one handler bound to the main looper.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * 主线程回调进度
	 */
	private void notifyProgress(final OblatiaUploaderProgressListener listener,
								final float progress) {
		// A null listener skips posting; exceptions from posting or from the callback are printed
		// and not rethrown, so progress reporting does not abort an upload.
		if (listener == null) {
			return;
		}

		try {
			getMainHandler().post(new Runnable() {

				@Override
				public void run() {
					try {
						if (listener != null) {
							listener.onProgress(progress);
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

	private String TAG = OblatiaImageUploader.class.getSimpleName(); // 日志标记
	/**
	 * Counts retry attempts across all parts of the latest upload call; reset at its start and
	 * readable afterwards through getRetryCount.
	 */
	private int retryCount = 0; // 分片上传重试次数
	private static final int MAX_RETRY_COUNT = 3; // 分片上传 失败最大重试次数 默认3次
	/**
	 * Reset to empty at the start of each upload and set on each failure path, so after a null
	 * return it holds the reason.
	 */
	private String errorMessage = "";

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getRetryCount() {
		return retryCount;
	}


	/**
	 * 上传开始成功的进度 ，0.1
	 */
	private final static float START_GO_SUCCESS = 0.1f;
	// 自增，记录并发上传成功数
	private volatile int successCount = 0;
	/**
	 * Set by a worker when the server answers -2 for a part; it decides whether the failure path
	 * saves resume state.
	 */
	private volatile boolean uploadIdInvalid = false; // 记录上传id是否失效（分片上传返回-2）

	/**
	 * volatile alone does not make successCount++ atomic, so workers increment through this
	 * synchronized method.
	 */
	private synchronized void increaseSuccessCount() {
		successCount++;
	}

	/**
	 * 分片上传文件，成功返回上传结果，失败返回null
	 */
	public String upload(OblatiaUploadParams uploadParams) {
		// Both counters are reset per call so they reflect only this upload's retries and
		// successes.
		retryCount = 0;
		successCount = 0;
		RandomAccessFile raf = null;// 文件随机访问类
		try {
			errorMessage = "";
			// The blocking network calls and the polling loop below run on the calling thread, so
			// a main-thread call is refused with an error message.
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				errorMessage = "非法主线程调用,禁止上传";
				LogUtils.info(TAG, errorMessage);
				return null;
			}

			final String localPath = uploadParams.getLocalPath(); // 本地路径
			String filekey = uploadParams.getFileKey(); // 文件key
			final int pubtype = uploadParams.getPubType(); // 上传类型
			final File file = new File(localPath); // 要上传的文件

			if (!file.exists()) {
				errorMessage = "文件不存在,无法上传：" + localPath;
				LogUtils.info(TAG, errorMessage);
				return null;
			}

			LogUtils.info(TAG, "开始上传文件：" + localPath);

			// /////开始初始化分片信息
			OblatiaUploadStartParams startParams = new OblatiaUploadStartParams();
			startParams.setFileKey(filekey);
			startParams.setPubType(pubtype);
			// 分片大小处理
			final long blocksize = ImageUploaderUtil.getBlockSize();
			if (blocksize > 0) {
				startParams.setBlockSize(blocksize);
				// Integer division plus one: a 2500-byte file with 1024-byte blocks gives 2 + 1 =
				// 3 parts, the last one 2500 - 2 * 1024 = 452 bytes long.
				long blockcount = file.length() / blocksize;
				startParams.setBlockCount((int) blockcount +1);
			}
			startParams.setFileSize(file.length());
			// 设置md5值
			String md5 = MD5Utils.getFileMD5(file);
			startParams.setFileMd5(md5);
			// The type tied to the pubtype takes precedence; the file path is used only when that
			// lookup returns null.
			String mimeType = ImageUploaderUtil.getMimeType(pubtype);
			if (mimeType == null) {
				mimeType = FileUtils.getMimeType(localPath);
			}
			startParams.setMimeType(mimeType);

			// 设置参数
			startParams.setContentLength(file.length());
			startParams.setContentMd5(md5);
			startParams.setContentType(mimeType);

			// 上传进度监听器
			final OblatiaUploaderProgressListener listener = uploadParams.getProgressListener();

			// A non-empty stored upload id means an earlier call left resume state, so the start
			// request is skipped and progress jumps straight to the start milestone.
			String uploadId = manager.getUploadId(filekey);
			if(!StringUtils.isEmpty(uploadId)){
				LogUtils.info(TAG, "获取上次uploadId为：" + uploadId + " 继续上传");
				notifyProgress(listener, START_GO_SUCCESS);
			}else{
				// 从服务器获取
				OblatiaUploadStartResult startResult = manager.startUpload(uploadParams,startParams);
				String md5Result = manager.getStartMessage();
				// On a null start result the message is built from the manager's HTTP result when
				// present, otherwise from its recorded exception text, followed by the manager's
				// start message.
				if (startResult == null) {
					LogUtils.info(TAG, "获取分片信息失败，无法上传：" + localPath);

					// 拼接失败结果
					StringBuilder sb = new StringBuilder();
					try {
						HttpResult result = manager.getStartResult();
						if (result != null) {
							sb.append("statuscode:").append(result.getCode()).append("\n");
							sb.append("code:").append(result.getCode()).append("\n");
							sb.append("message:").append(result.getMessage()).append("\n");
							sb.append("content:").append(result.getContent());
						} else {
							if (!StringUtils.isEmpty(manager.getStartException())) {
								sb.append("exception:").append(manager.getStartException());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					errorMessage = "获取分片信息失败，无法上传：" + sb.toString()+"，M："+md5Result;
					return null;
				}

				// 服务端返回该文件已上传过的结果
				if(!StringUtils.isEmpty(startResult.getObjectKey())){
					LogUtils.info(TAG, "该文件已经上传过，不必重新上传："+startResult.getObjectKey());
					return startResult.getObjectKey();
				}
				LogUtils.info(TAG, "从网络获取分片信息成功，开始分片上传，uploadid为："+startResult.getUploadId() + "==》md5:" + md5);
				uploadId = startResult.getUploadId();
				// 第一部分上传完成
				notifyProgress(listener, START_GO_SUCCESS);
			}

			
			final long blockSize = blocksize;
			int blockCount = startParams.getBlockCount();
			// Keyed by zero-based part index, true for success; written by worker threads, and its
			// size reaching blockCount is what ends the wait loop below.
			final Map<Integer, Boolean> mapUploadRecoreds = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
			// Indices, as strings, of parts uploaded successfully during this call; saved as
			// resume records when the upload fails with a still-valid id.
			final List<String> uploadSuccessIds = Collections.synchronizedList(new ArrayList<String>());
			final String id = uploadId;
			// Parts share the remaining 0.9 equally: with 3 parts each adds 0.3, so after two
			// successes the listener gets 0.1 + 2 * 0.3 = 0.7.
			final float unitProgress = (1.f-START_GO_SUCCESS)/blockCount;
			final String finalMimeType = mimeType;
			final String finalFilekey = filekey;
			//分片上传
			for(int i=0;i<blockCount;i++){
				final OblatiaUploadDoParams doParams = new OblatiaUploadDoParams();
				doParams.setUploadId(id);
				// Part numbers sent to the server are one-based, while map keys and saved part
				// records use the zero-based index.
				doParams.setPartNumber(i + 1);
				
				//之前是否上传成功过
				if(manager.isPartUploaded(filekey, i)){
					increaseSuccessCount();
					notifyProgress(listener, START_GO_SUCCESS + successCount * unitProgress);
					LogUtils.info(TAG,i+"分片 之前已上传成功，直接上传下一个,mapUploadRecoreds.count:"+mapUploadRecoreds.size());
					mapUploadRecoreds.put(i, true);
					continue;
				}
				
				int length = (int) blockSize;// 分片大小为blockSize
				if (i == blockCount - 1) {
					// Only the last part differs from blockSize; its length is the remainder after
					// the full-size parts.
					length = (int) (file.length() - (blockCount - 1) * blockSize);
				}
				
				byte[] b = new byte[length]; // 保存读取的数据

				// Each part reopens the file after closing the previous handle; the last handle is
				// closed in finally.
				if (raf != null) {
					raf.close();
				}
				raf = new RandomAccessFile(localPath, "r");
				long start = i * blockSize;
				long end = start + length;
				raf.seek(start);
				raf.readFully(b, 0, length);
				// Each task gets its own byte array and params object, since tasks run after the
				// loop has moved on to later parts.
				doParams.setData(b);
				doParams.setDataLength(length);
				String md5value = MD5Utils.getMD5(b);
				doParams.setMd5(md5value);
				doParams.setMimeType(mimeType);
				LogUtils.debug(TAG, i + "分片 start:" + start + "--" + end + "==>mimeType:" + mimeType + "==>内容长度：" + length + "->md5:" + md5value);
				
				uploadIdInvalid = false;
				final int index = i;
				manager.execute(new Runnable() {
					
					@Override
					public void run() {
						//执行上传
						int result = manager.uploadPart(uploadParams,doParams);
						
						
						//先判断是不是上传失败，id需要清空
						if(result == -2){
							// -2 means the server no longer accepts this upload id: the part is
							// marked failed and the stored id and part records are wiped, so the
							// next call starts with a fresh start request.
							LogUtils.info(TAG, "直接清空分片："+finalFilekey);
							uploadIdInvalid = true;
							mapUploadRecoreds.put(index, false);
							manager.saveUploadId(finalFilekey, "");
							//同时清空异常分段
							manager.clearUploadedParts(finalFilekey);
						}else if(result == 0){
							//直接上传成功 记录
							if (!uploadSuccessIds.contains("" + index)) {
								uploadSuccessIds.add("" + index);
							}
							mapUploadRecoreds.put(index, true);
							//分片最终上传成功
							LogUtils.debug(TAG,index+"分片 最终上传成功！！"+"mapUploadRecoreds.count:"+mapUploadRecoreds.size());
							//上传完成
							increaseSuccessCount();
							
							notifyProgress(listener, START_GO_SUCCESS + successCount * unitProgress);
						}else{
							//重试MAX_RETRY_COUNT次
							for(int j=0;j<MAX_RETRY_COUNT;j++){
								// Any other result is retried up to MAX_RETRY_COUNT times with the
								// same params, so a part gets at most 4 requests; -2 or 0 ends
								// retrying as above, and failure on the last attempt marks the
								// part false so the wait loop can finish.
								LogUtils.info(TAG,index+"分片 上传失败,开始第"+j+"次重试");
								retryCount ++;
								//上传
								result = manager.uploadPart(uploadParams,doParams);
								
								//判断 结果
								if(result == -2){
									uploadIdInvalid = true;
									mapUploadRecoreds.put(index, false);
									manager.saveUploadId(finalFilekey, "");
									//同时清空异常分段
									manager.clearUploadedParts(finalFilekey);
									break;
								}else if(result == 0){
									if (!uploadSuccessIds.contains("" + index)) {
										uploadSuccessIds.add("" + index);
									}
									mapUploadRecoreds.put(index, true);
									
									//上传完成
									increaseSuccessCount();
									
									notifyProgress(listener, START_GO_SUCCESS + successCount * unitProgress);
									break;
								}else if(j==MAX_RETRY_COUNT-1){
									//最终失败
									mapUploadRecoreds.put(index, false);
									LogUtils.info(TAG,index+"分片 最终上传失败,mapUploadRecoreds.count:"+mapUploadRecoreds.size());
									break;
								}
							}
						}
						
					}
				});
 
			}
			
			LogUtils.debug(TAG, "开始等待并发的分片上传结果");
			boolean isSuccess = false;
			//[1]等待
			while(true){
				try {
					// Polls every 100 ms; the loop ends only once the map has an entry for every
					// part index, and isSuccess then holds the first false entry, or true when all
					// entries are true.
					Thread.sleep(100);
					if(mapUploadRecoreds.size() == blockCount){
						//判断所有的并发请求成功没有
						//[2]判断结果
						for(Map.Entry<Integer,Boolean> entry:mapUploadRecoreds.entrySet()){
							int index = entry.getKey();
							isSuccess = entry.getValue();
							LogUtils.debug(TAG, "分片："+index+"结果："+isSuccess);
							if(!isSuccess){
								//有分片失败
								break;
							}
						}
						break;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			//[3]判断最终结果
			if(isSuccess){
				LogUtils.debug(TAG, "分片全部成功！");
				// 分段全部成功回调进度
				try {
					if (listener != null) {
						// Like the part updates, this call is posted to the main thread.
						notifyProgress(listener, 1f);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				LogUtils.info(TAG, "分片未全部成功，上传失败");
			}

			// The end request repeats the start request's file metadata and adds the upload id
			// used for the parts.
			if(isSuccess){
				// 所有分段都上传完毕后，提交文件上传的结果
				OblatiaUploadEndParams endParams = new OblatiaUploadEndParams();
				endParams.setUploadId(id);// 上传id
				endParams.setPubType(pubtype);// 上传文件类型
				endParams.setFileKey(finalFilekey);
				endParams.setFileSize(file.length());// 文件长度
				endParams.setFileMd5(md5);
				endParams.setMimeType(finalMimeType);
				endParams.setContentLength(file.length());
				endParams.setContentMd5(md5);
				endParams.setContentType(finalMimeType);
				String objectKey = manager.endUpload(uploadParams, endParams);

				// A non-empty key completes the upload, so resume state is cleared; otherwise the
				// id and this call's successful parts are kept for a later retry.
				if (!StringUtils.isEmpty(objectKey)) {
					// 上传成功
					LogUtils.debug(TAG, "上传文件成功：" + localPath);

					manager.saveUploadId(finalFilekey, ""); // 上传完成，清除存储的uploadId
					manager.clearUploadedParts(finalFilekey); // 清空断点续传记录
				} else {
					// 上传失败，存储uploadid
					LogUtils.info(TAG, "上传文件失败：" + localPath);
					manager.saveUploadId(finalFilekey, id);

					// 存储上传成功的分片
					for (String index : uploadSuccessIds) {
						manager.saveUploadedPart(finalFilekey, StringUtils.toInt(index));
					}
					uploadSuccessIds.clear();
					// 拼接失败结果
					StringBuilder sb = new StringBuilder();
					try {
						HttpResult result = manager.getEndResult();
						// If getEndResult returns null the exception is caught and the message
						// carries no HTTP detail.
						sb.append("statuscode:").append(result.getCode()).append("\n");
						sb.append("code:").append(result.getCode()).append("\n");
						sb.append("message:").append(result.getMessage()).append("\n");
						sb.append("content:").append(result.getContent());
					} catch (Exception e) {
						e.printStackTrace();
					}
					errorMessage = "ecs文件上传失败：" + sb.toString();
					LogUtils.info(TAG, errorMessage);
				}
				//最终上传结果
				LogUtils.debug(TAG, "最终上传结果："+objectKey);
				return objectKey;
			}else{
				// After a -2 the worker has already wiped the stored id and part records, so only
				// the message is set; otherwise the id and successful parts are saved for resume.
				if(!uploadIdInvalid){//只有上传id也有效的时候才需要存储上次的分片上传记录
					//最终失败时，存储当前的uploadId和已成功的分片
					//[1]存储当前的uploadId
					manager.saveUploadId(finalFilekey, id);

					// [2]存储上传成功的分片
					for (String index : uploadSuccessIds) {
						manager.saveUploadedPart(finalFilekey, StringUtils.toInt(index));
					}
					uploadSuccessIds.clear();
					errorMessage = "分片上传失败,存储uploadid,等待下一次上传";
					LogUtils.info(TAG, "分片上传失败,存储uploadid,等待下一次上传");	
				}else{
					errorMessage = "分片上传失败,由于是服务端返回code不为0，清空uploadId,下一次直接上传";
					LogUtils.info(TAG, "分片上传失败,由于是服务端返回code不为0，清空uploadId,下一次直接上传");
				}
			}
			
		} catch (Exception e) {
			// 上传失败
			errorMessage = "uploadFileToOblaTiaDomain异常：" + e.getMessage();
			// Any exception from reading the file or from the manager calls ends up here, and the
			// method falls through to the null return.
			LogUtils.info(TAG, errorMessage);
		}finally{
			// Reset on every exit, including after an exception, so a later read of the count does
			// not carry this call's successes.
			successCount = 0;//重置成功数
			if(raf!=null){
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

}
