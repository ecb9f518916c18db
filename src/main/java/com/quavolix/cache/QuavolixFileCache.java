/*
 * Simple file-backed cache that reads and writes its contents through read and write on a single
 * file. The file is the name inside mPath, or inside the app files directory when no path is
 * given. Each method returns false without touching disk when no context is set.
 */
package com.quavolix.cache;

import android.content.Context;

import com.oblatia.sdk.core.StringUtils;

import java.io.File;

/**
 * 简单文件管理类
 */
public class QuavolixFileCache extends AbstractQuavolixCache {
	public QuavolixFileCache(Context context, String path, String name) {
		setContext(context);
		setName(name);
		setPath(path);
	}

	public QuavolixFileCache(Context context, String name) {
		// A null path makes getFile use the app files directory.
		this(context, null, name);
	}

	@Override
	public boolean delete() {
		if (mContext == null)
			return false;

		clear();
		// Deletes the file in mPath, or in the app's files directory when mPath is empty.
		return getFile().delete();
	}

	protected File getFile() {
		File f = null;
		if (StringUtils.isEmpty(mPath)) {
			f = mContext.getFilesDir();
		} else {
			f = new File(mPath);
			if (!f.exists()) {
				// The directories are created on demand, so the first save to a new path does not
				// fail for a missing folder.
				f.mkdirs();
			}
		}
		return new File(f, getName());
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getPath() {
		return mPath;
	}

	@Override
	public synchronized boolean restore() {
		if (mContext == null)
			return false;

		boolean result = true;
		try {
			read(getFile());

			// This runs only when read did not throw. Any exception makes restore return false
			// without a stack trace.
			processInfoCache("QuavolixCache.last_restore_time");

		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public synchronized boolean save() {
		if (mContext == null)
			return false;

		boolean result = true;
		try {
            File file=getFile();
			// The call sits between getFile, which may create directories, and write, so it runs
			// before the data is written.
			processInfoCache("QuavolixCache.last_save_time");

            write(file);
		} catch (Exception e) {
            e.printStackTrace();
            result = false;
		}
		return result;
	}

	@Override
	protected void setContext(Context context) {
		this.mContext = context;
	}

	@Override
	protected void setName(String name) {
		this.mName = name;
	}

	@Override
	protected void setPath(String path) {
		this.mPath = path;
	}

}
