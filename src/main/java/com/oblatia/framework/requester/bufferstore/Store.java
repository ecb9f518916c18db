/*
 * Persists Java-serialized objects as files in the framework's disk cache directory, and finds,
 * times and deletes them by key. Every lookup lists the directory afresh through getCacheDir,
 * which goes through getCacheDirPath and so creates the directory when it is missing. Key-based
 * lookups and removals match by substring containment, and findFileByParams also uses containment.
 * removeByParams and hasEntry instead require an exact file name.
 */
package com.oblatia.framework.requester.bufferstore;

import android.content.Context;

import com.oblatia.framework.biz.requester.utils.StoreUtil;
import com.oblatia.framework.util.FrameworkDiskCacheUtils;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 缓存类
 * {@link com.oblatia.framework.util.FrameworkDiskCacheUtils}
 */
public class Store {

	private Context context;

	public Store(Builder builder) {
		this.context = builder.context;
	}

	/**
	 * 清理缓存目录中的所有缓存文件
	 */
	public void clearAll() {
		// Only plain files are deleted; subdirectories and their contents stay.
		File[] files = getCacheDir().listFiles();
		for ( File file : files ) {
			if (file.exists()) {
				if (!file.isDirectory()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 根据key，删除缓存文件
	 */
	public void removeByKey(String key, int type) {
		String prefixKey = StoreUtil.fileKey(key, type);
		File[] files = getCacheDir().listFiles();
		for ( File file : files ) {
			if (file.exists()) {
				// Substring match: every file whose name contains the key prefix is deleted, so
				// one key can remove several entries.
				if (file.getName().contains(prefixKey)) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 根据url和参数删除缓存文件
	 */
	public void removeByParams(String url, int type, RequestParams params) {
		String prefixKey = StoreUtil.fileKey(url, type, params);
		File[] files = getCacheDir().listFiles();
		for ( File file : files ) {
			if (file.exists()) {
				// Exact name equality, unlike removeByKey, so at most the one matching file is
				// removed.
				if (StringUtils.isEqual(file.getName(), prefixKey)) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 缓存目录
	 */
	public String getCacheDirPath() {
		String result = FrameworkDiskCacheUtils.getCacheDirPath(context);
		File file = new File(result);
		if (!file.exists()) {
			file.mkdirs();
		}
		return result;
	}

	/**
	 * 根据key，跟type查找文件
	 */
	public File findFile(String key, int type) {
		String prefixKey = StoreUtil.fileKey(key, type);
		File[] files = getCacheDir().listFiles();
		// Returns the first match in listing order; File.listFiles guarantees no order, so with
		// several matches the file returned can vary.
		for ( File file : files ) {
			if (file.exists()) {
				if (file.getName().contains(prefixKey)) {
					return file;
				}
			}
		}
		return null;
	}

	public File findFileByParams(String key, int type, RequestParams params) {
		String prefixKey = StoreUtil.fileKey(key, type, params);
		File[] files = getCacheDir().listFiles();
		for ( File file : files ) {
			if (file.exists()) {
				if (file.getName().contains(prefixKey)) {
					return file;
				}
			}
		}
		return null;
	}

	/**
	 * 缓存存储目录
	 */
	public File getCacheDir() {
		return new File(getCacheDirPath());
	}

	/**
	 * 获取缓存最后修改时间
	 */
	public long getLastModified(String url, int type) {
		File file = findFile(url, type);
		if (file != null && file.exists()) {
			return file.lastModified();
		}
		// Returns 0 when no file matches.
		return 0;
	}

	/**
	 * 获取缓存最后修改时间，根据提交的参数
	 */
	public long getLastModifiedByParams(String url, int type, RequestParams params) {
		File file = findFileByParams(url, type, params);
		if (file != null && file.exists()) {
			return file.lastModified();
		}
		return 0;
	}

	/**
	 * 文件是否存在
	 */
	public boolean hasEntry(String url, int type, RequestParams params) {
		String prefixKey = StoreUtil.fileKey(url, type, params);
		File[] files = getCacheDir().listFiles();
		for ( File file : files ) {
			if (file.exists()) {
				if (StringUtils.isEqual(file.getName(), prefixKey)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 把对象取出来
	 */
	public Object read(String url) {
		// url is used directly as a file name relative to the cache directory, not passed through
		// StoreUtil.fileKey.
		String cachedPath = StringUtils.concat(getCacheDirPath(), File.separator, url);
		FileInputStream fis = null;
		try {
			Object object = new Object();
			File cachedFile = new File(cachedPath);
			// A missing file gives null, and so does any read or deserialization exception, after
			// its stack trace is printed.
			if ( ! cachedFile.exists())
				return null;
			fis = new FileInputStream(cachedFile);
			ObjectInputStream ois = new ObjectInputStream(fis);
			object =  ois.readObject();
			// A stored null comes back as a fresh Object, so callers can tell a cached null apart
			// from a missing entry.
			if(object == null) return new Object(); //一个用于标识的对象
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 把对象写到文件里面
	 *
	 * @param object 此对象需要实现序列化接口
	 */
	public void write(String url, Object object) {
		String cachedPath = StringUtils.concat(getCacheDirPath(), File.separator, url);
		File cachedFile = new File(cachedPath);
		// The old file is deleted first so the new serialized content replaces it entirely;
		// failures are printed and not rethrown.
		if (cachedFile.exists()) {
			cachedFile.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(cachedFile);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			fos.close();
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static final class Builder {

		private Context context;

		public Store build() {
			return new Store(this);
		}

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}
	}
}
