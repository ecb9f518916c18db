package com.oblatia.framework.ui.audio;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Keeps the last played position and total time for each play source, for the whole process, so a
 * view can resume a source where it stopped. Every method ignores a null or empty source and reads
 * back 0 or false. A negative stored total counts as unknown.
 */
public class AudioPlaySourceCacheManager {

	private HashMap<String, AudioInfo> cache = new HashMap<String, AudioInfo>();

	private AudioPlaySourceCacheManager() {
	}

	public static AudioPlaySourceCacheManager getInstance() {
		return Holder.instance;
	}

	/**
	 * The JVM loads Holder on the first getInstance call, so the single instance is created lazily
	 * at that point.
	 */
	static class Holder {
		static AudioPlaySourceCacheManager instance = new AudioPlaySourceCacheManager();
	}

	public boolean hasCache(String source) {
		if (!TextUtils.isEmpty(source)) {
			return cache.containsKey(source);
		}
		return false;
	}

	public long getPlayedTime(String source) {
		if (!TextUtils.isEmpty(source)) {
			AudioInfo audioInfo = cache.get(source);
			if (audioInfo != null) {
				return audioInfo.playedTime;
			}
		}
		return 0;
	}

	/**
	 * A negative stored total returns 0 here, the same result as a missing entry.
	 */
	public long getTotalTime(String source) {
		if (!TextUtils.isEmpty(source)) {
			AudioInfo audioInfo = cache.get(source);
			if (audioInfo != null) {
				long temp = audioInfo.totalTime;
				if (temp >= 0) {
					return temp;
				}
			}
		}
		return 0;
	}

	/**
	 * True for a stored total of 0 as well, since only negative totals count as missing.
	 */
	public boolean hasTotalTime(String source) {
		boolean hasTime = false;
		if (!TextUtils.isEmpty(source)) {
			AudioInfo audioInfo = cache.get(source);
			if (audioInfo != null) {
				if (audioInfo.totalTime >= 0) {
					hasTime = true;
				}
			}
		}
		return hasTime;
	}

	/**
	 * Creates the entry on the first save and overwrites both values on later saves.
	 */
	public void savePlayedInfo(String source, long playedTime, long totalTime) {
		if (TextUtils.isEmpty(source)) {
			return;
		}
		AudioInfo audio = cache.get(source);
		if (audio == null) {
			audio = new AudioInfo();
			cache.put(source, audio);
		}
		audio.playedTime = playedTime;
		audio.totalTime = totalTime;
	}

	public void removeCache(String source) {
		if (!TextUtils.isEmpty(source)) {
			cache.remove(source);
		}
	}

}
