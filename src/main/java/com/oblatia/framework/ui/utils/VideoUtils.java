package com.oblatia.framework.ui.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 获取原始视频信息
 *
 */
public class VideoUtils {

	/**
	 * 
	 * @param filPath
	 * @return Bitmap
	 */
	public static Bitmap getVideoFrame(String filPath) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		try {
			media.setDataSource(filPath);
			return media.getFrameAtTime();
		} finally {
			releaseQuietly(media);
		}
	}

	private static void releaseQuietly(MediaMetadataRetriever media) {
		try {
			media.release();
		} catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * 
	 * @param filPath
	 * @return int[] -->  0 视频宽度   1 视频高度
	 */
	public static int[] getVideoSize(String filPath) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		try {
			media.setDataSource(filPath);
			// A missing width or height makes Integer.valueOf throw NumberFormatException.
			int width = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			int height = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			// Android 处理90旋转角视频兼容,默认是0度旋转
			String rotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			// A rotation of "90" or "270" swaps the pair, so such videos report their displayed
			// width and height.
			if ("90".equals(rotation) || "270".equals(rotation)) {
				return new int[] { height, width };
			}
			
			return new int[]{width, height};
		} finally {
			releaseQuietly(media);
		}
	}
}
